/*
 * Robolectric tests that drive the account screens from the game activity against WithServer's
 * test server. Harness opens screens, clicks buttons, passes results back and reads what Lua
 * received. The tests cover guest creation and later auto login, stored accounts that the server
 * refuses or that lack a nick name, email register, login and wrong password, a stopped server,
 * and logout. Each test starts a fresh game in startGame, and tests that need a stored account
 * save one first.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Harness;
import org.cocos2dx.lua.WithServer;
import org.cocos2dx.utils.SDKHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends WithServer {
    private AppActivity game;

    @Before
    public void startGame() {
        game = Harness.startGame();
    }

    /** Lua's login answer, checked against the account the SDK stored. */
    private void assertLoginReached(String callback) throws Exception {
        // Waits until Lua has a value under the callback name, then ties it to storage: jh_app_id
        // must be the configured app id, and authorize_code must be the stored account's temp
        // token.
        Harness.await(() -> Harness.lua(callback) != null);
        JSONObject login = new JSONObject(Harness.lua(callback));
        assertEquals(CoreConfig.getInstance(game).getAppId(), login.getString("jh_app_id"));
        assertEquals(AccountManager.newInstance().getAccount().getTempToken(), login.getString("authorize_code"));
    }

    private static void type(Activity screen, String email, String password) {
        ((TextView) screen.findViewById(R.id.email_edit)).setText(email);
        ((TextView) screen.findViewById(R.id.password_edit)).setText(password);
    }

    @Test
    public void guestIsMadeShownLoggedInAndLaterAutoLoggedInAsASwitch() throws Exception {
        // With no stored account, show-login opens the index screen. Fast login makes a guest and
        // shows it on the memory screen before logging it in.
        SDKHelper.sendShowLoginMsg();
        AccountIndexActivity index = Harness.open(AccountIndexActivity.class);
        Harness.click(index, R.id.fastlogin_btn);
        AccountMemoryActivity memory = Harness.open(AccountMemoryActivity.class);
        String userName = ((TextView) memory.findViewById(R.id.memory_user_name)).getText().toString();
        assertTrue(userName.startsWith("guest"));
        assertFalse(((TextView) memory.findViewById(R.id.memory_password)).getText().toString().isEmpty());
        Harness.click(memory, R.id.memory_confirm_btn);
        // Results go back one screen at a time: from memory to index, then from index to the game,
        // which passes them on to Lua.
        Harness.returnResult(memory, index);
        Harness.returnResult(index, game);
        assertLoginReached("loginCallback");
        String firstToken = AccountManager.newInstance().getAccount().getTempToken();
        assertEquals(userName, AccountManager.newInstance().getAccount().getUserName());

        // A second show-login with the guest stored goes through the auto-login screen, answers on
        // switchCallback and gets a new temp token.
        SDKHelper.sendShowLoginMsg();
        AccountAutoLoginActivity auto = Harness.open(AccountAutoLoginActivity.class);
        Harness.returnResult(auto, game);
        assertLoginReached("switchCallback");
        assertNotEquals(firstToken, AccountManager.newInstance().getAccount().getTempToken());
    }

    @Test
    public void storedAccountTheServerRefusesOpensTheIndex() throws Exception {
        // A type 1 account that the test server does not know: auto login ends with the "Unknown
        // account" toast, the index opens and Lua gets no login.
        AccountManager.newInstance().saveAccount(Account.fromJson(new JSONObject(
                "{\"user_type\":1,\"user_name\":\"guest1\",\"nick_name\":\"guest1\",\"password\":\"x\"}")));
        SDKHelper.sendShowLoginMsg();
        AccountAutoLoginActivity auto = Harness.open(AccountAutoLoginActivity.class);
        Harness.returnResult(auto, game);
        assertEquals("Unknown account", ShadowToast.getTextOfLatestToast());
        Harness.open(AccountIndexActivity.class);
        assertNull(Harness.lua("loginCallback"));
    }

    @Test
    public void storedAccountWithoutANickNameOpensTheIndexAndSendsNoLogin() throws Exception {
        // Same account with an empty nick name: no login request is expected, and the fast-login
        // tap reaches the guest endpoint exactly once.
        AccountManager.newInstance().saveAccount(Account.fromJson(new JSONObject(
                "{\"user_type\":1,\"user_name\":\"guest1\",\"nick_name\":\"\",\"password\":\"x\"}")));
        SDKHelper.sendShowLoginMsg();
        Harness.returnResult(Harness.open(AccountAutoLoginActivity.class), game);
        Harness.click(Harness.open(AccountIndexActivity.class), R.id.fastlogin_btn);
        Harness.await(() -> server.requests("guest").size() == 1);
        assertEquals(0, server.requests("login").size());
    }

    @Test
    public void emailAccountRegistersLogsInAndAutoLogsIn() throws Exception {
        SDKHelper.sendShowLoginMsg();
        AccountIndexActivity index = Harness.open(AccountIndexActivity.class);
        // Kept so the index can be rebuilt later from the same intent after it has finished.
        Intent indexIntent = index.getIntent();
        Harness.click(index, R.id.account_login);
        assertTrue(index.isFinishing());
        AccountLoginAndRegistActivity regist = Harness.open(AccountLoginAndRegistActivity.class);
        // Empty password: the input-empty toast appears and no register request is sent.
        type(regist, "kim@example.com", "");
        Harness.click(regist, R.id.regist_btn);
        assertEquals(regist.getString(R.string.velvonex_input_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("register").size());

        type(regist, "kim@example.com", "secret1");
        Harness.click(regist, R.id.regist_btn);
        Harness.returnResult(regist, game);
        assertLoginReached("loginCallback");
        // Email accounts are stored as user type 0, which judgeAccountAvailable checks by name and
        // password.
        assertEquals(0, AccountManager.newInstance().getAccount().getUserType());

        SDKHelper.sendShowLoginMsg();
        Harness.returnResult(Harness.open(AccountAutoLoginActivity.class), game);
        assertLoginReached("switchCallback");

        // The index finished when the email screen opened, so a new one is built from the saved
        // intent.
        index = org.robolectric.Robolectric.buildActivity(AccountIndexActivity.class, indexIntent).setup().get();
        Harness.click(index, R.id.account_login);
        regist = Harness.open(AccountLoginAndRegistActivity.class);
        type(regist, "kim@example.com", "wrong");
        Harness.click(regist, R.id.login_btn);
        // A wrong password leaves no stored account and keeps the email screen open; back then
        // returns to the index through src_activity.
        Harness.await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountManager.newInstance().getAccount());
        assertFalse(regist.isFinishing());
        regist.onBackPressed();
        Harness.open(AccountIndexActivity.class);
    }

    @Test
    public void serverDownIsAToastAndTheScreenStays() throws Exception {
        // With the server stopped, fast login disables its button during the request and enables
        // it again with a network-error toast. Email login also ends in a toast, and the screen
        // stays open.
        server.stop();
        SDKHelper.sendShowLoginMsg();
        AccountIndexActivity index = Harness.open(AccountIndexActivity.class);
        Harness.click(index, R.id.fastlogin_btn);
        assertFalse(index.findViewById(R.id.fastlogin_btn).isEnabled());
        Harness.await(() -> index.findViewById(R.id.fastlogin_btn).isEnabled());
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());

        Harness.click(index, R.id.account_login);
        AccountLoginAndRegistActivity regist = Harness.open(AccountLoginAndRegistActivity.class);
        type(regist, "kim@example.com", "secret1");
        // Reset so that the await below sees only a toast made by this login tap.
        ShadowToast.reset();
        Harness.click(regist, R.id.login_btn);
        Harness.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(regist.isFinishing());
    }

    @Test
    public void logoutClearsTheAccountTellsLuaAndReopensLogin() throws Exception {
        // Logout with any stored account clears it, sends "logout" to Lua on switchCallback, and
        // reopens the index with from_index_protocol set.
        AccountManager.newInstance().saveAccount(new Account());
        SDKHelper.sendLogoutMsg();
        Harness.await(() -> Harness.lua("switchCallback") != null);
        assertEquals("logout", Harness.lua("switchCallback"));
        assertNull(AccountManager.newInstance().getAccount());
        Bundle params = Harness.open(AccountIndexActivity.class).getIntent().getBundleExtra("action_params");
        assertTrue(params.getBoolean("from_index_protocol"));
    }
}
