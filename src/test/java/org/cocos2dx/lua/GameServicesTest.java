/*
 * Drives the game's SDK features through SDKHelper messages and screens, then checks what reached
 * the SdkServer that WithServer starts before each test: orders and payments, role data and
 * tracked events. It also covers the back-key dialog, the storage permission prompt and screen
 * orientation. Requests arrive from other threads, so each check first waits with Harness.await,
 * which pumps the main looper. PlayBilling's paid answer is a static flag set by reflection, so it
 * is shared across tests and reset to unpaid after each one.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.ui.account.AccountIndexActivity;

import org.cocos2dx.utils.SDKHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.PlayBilling;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest extends WithServer {
    /**
     * Left without its closing brace so callers can append fields: ROLE + "}" is a whole role,
     * while the pay message adds product fields before closing it.
     */
    private static final String ROLE = "{\"roleId\":\"r7\",\"roleName\":\"Hana\",\"roleLevel\":\"12\",\"serverId\":\"s3\",\"serverName\":\"Seoul\"";
    /**
     * The flag is static and outlives a test, so resetting it keeps a paid answer from leaking
     * into the next test.
     */
    @After
    public void billingUnpaid() throws Exception {
        billingAnswersPaid(false);
    }

    /** The billing stand-in has no way to answer paid: the test sets its private state itself. */
    private static void billingAnswersPaid(boolean paid) throws Exception {
        // The field is static, so setBoolean takes null as its target; PlayBilling.purchase reads
        // it when called, so it must be set before the pay message is sent.
        Field answer = PlayBilling.class.getDeclaredField("sAnswerPaid");
        answer.setAccessible(true);
        answer.setBoolean(null, paid);
    }

    /**
     * Returns every recorded request for the path once there are at least count, so the list may
     * hold more than count.
     */
    private List<JSONObject> awaitRequests(String path, int count) {
        Harness.await(() -> server.requests(path).size() >= count);
        return server.requests(path);
    }

    @Test
    public void payCreatesTheOrderForTheGameUserAndIsPaidOnlyWhenBillingSaysSo() throws Exception {
        Harness.startGame();
        // Logs in as u42 first, so the order carries that uid.
        SDKHelper.invoke("{\"event\":\"loginRsp\",\"params\":{\"uid\":\"u42\",\"userName\":\"hana\",\"sessionId\":\"x\"}}");
        String pay = ROLE + ",\"proId\":\"gem_60\",\"proName\":\"60 gems\",\"amount\":\"1200\",\"cpUserInfo\":\"cp-1\",\"callBackUrl\":\"http://game/notify\"}";
        SDKHelper.sendDoPayMsg(pay);
        JSONObject order = awaitRequests("order", 1).get(0);
        // Currency KRW and count 1 are not in the pay message; the game adds them to the order.
        assertEquals("gem_60 60 gems 1200 KRW 1 cp-1 http://game/notify r7 s3 u42", String.join(" ",
                order.getString("product_id"), order.getString("product_name"), order.getString("amount"),
                order.getString("currency"), order.getString("count"), order.getString("cp_order_id"),
                order.getString("notify_url"), order.getString("role_id"), order.getString("server_id"), order.getString("uid")));
        // Pumps the main looper once so the unpaid answer that PlayBilling posted is handled
        // before the order's state is checked.
        Harness.await(() -> true);
        assertEquals("created", server.requests("order").get(0).getString("state"));
        assertTrue(server.requests("pay").isEmpty());

        // This purchase answers paid, so a pay request follows and the second order, at index 1,
        // is expected to reach paid.
        billingAnswersPaid(true);
        SDKHelper.sendDoPayMsg(pay);
        awaitRequests("pay", 1);
        Harness.await(() -> "paid".equals(server.requests("order").get(1).optString("state")));
    }

    @Test
    public void playerDataTypesReachTheServerAsActions() throws Exception {
        Harness.startGame();
        // Four types are sent, but the check below expects exactly three role requests, with
        // actions 8, 9 and 11, so one type sends none; sorting removes the dependence on arrival
        // order.
        for (int type : new int[]{2, 1, 3, 4}) {
            SDKHelper.sendPutPlayerDataMsg(ROLE + "}", type);
        }
        SDKHelper.invoke("{\"event\":\"koreaTrackEvent\",\"params\":{\"event\":\"tutorial_done\"}}");
        assertEquals("tutorial_done", awaitRequests("event", 1).get(0).getString("event"));
        List<JSONObject> roles = awaitRequests("role", 3);
        List<Integer> actions = new ArrayList<>();
        for (JSONObject role : roles) {
            actions.add(role.getInt("action"));
            assertEquals("r7 Hana s3 12", String.join(" ", role.getString("role_id"), role.getString("role_name"),
                    role.getString("server_id"), role.getString("role_rank")));
        }
        actions.sort(null);
        assertEquals("[8, 9, 11]", actions.toString());
        assertEquals("r7 s3", SDKHelper.getRoleId() + " " + SDKHelper.getServerId());
    }

    @Test
    public void loginScreenEventsReachTheEventLog() {
        Harness.startGame();
        SDKHelper.sendShowLoginMsg();
        AccountIndexActivity index = Harness.open(AccountIndexActivity.class);
        // Four clicks are made but five events are awaited, so this path records one event besides
        // the clicks; the codes sort as strings, so "100" would sort before "47".
        int[] buttons = {com.velvonex.sdk.fanti.R.id.fastlogin_btn, com.velvonex.sdk.fanti.R.id.facebook_btn,
                com.velvonex.sdk.fanti.R.id.google_btn, com.velvonex.sdk.fanti.R.id.account_login};
        for (int button : buttons) {
            Harness.click(index, button);
        }
        List<String> events = new ArrayList<>();
        for (JSONObject event : awaitRequests("event", 5)) {
            events.add(event.optString("event"));
        }
        events.sort(null);
        assertEquals("[1, 47, 48, 49, 55]", events.toString());
    }

    @Test
    public void backKeyAsksBeforeTheGameExits() {
        AppActivity game = Harness.startGame();
        // The back key first arrives as an SDK message; the negative button only closes the dialog
        // and leaves the game running.
        SDKHelper.sendBackKeyClickedMsg();
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(game.isFinishing());

        // The hardware back key is consumed by onKeyDown and shows a dialog whose positive button
        // finishes the game.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.await(game::isFinishing);
    }

    @Test
    public void storagePermissionsAreAskedAfterADeferredInitAndRefusalsShown() {
        // Storage is not granted here, so the game requests it after init; Robolectric records
        // that request as an activity started for a result, which the test waits for.
        AppActivity game = Harness.launch(true);
        Harness.await(() -> shadowOf(game).peekNextStartedActivityForResult().requestCode != -1);
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        String[] permissions = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(2, permissions.length);
        // Granting the first permission and denying the second is expected to show a toast and to
        // log both names under MySDKInterface.
        game.onRequestPermissionsResult(request.requestCode, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("读取内存权限：获取游戏信息", ShadowToast.getTextOfLatestToast());
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MySDKInterface")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.toString().contains("同意的权限 = " + permissions[0] + "\n拒绝的权限 = " + permissions[1]));
    }

    @Test
    public void sdkScreensFollowTheGamesOrientation() {
        Harness.startGame();
        SDKHelper.sendShowLoginMsg();
        // The first login screen opens in portrait; after setScreenPortrait(false) the next one
        // opens in landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Harness.open(AccountIndexActivity.class).getRequestedOrientation());
        VelvonexSDK.newInstance().setScreenPortrait(false);
        SDKHelper.sendShowLoginMsg();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Harness.open(AccountIndexActivity.class).getRequestedOrientation());
    }
}
