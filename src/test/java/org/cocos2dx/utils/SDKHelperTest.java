/*
 * Tests SDKHelper's bridge between Java and Lua. Callbacks go through runOnGLThread, which here
 * queues them on the main looper, so results appear only after Harness.await pumps it. Harness.lua
 * reads each function id's last value back from the log. invoke answers synchronously with a
 * string, and the info getters fall back to fixed values when no game interface is set.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Harness;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {

    @Test
    public void callbacksReachRegisteredLuaFunctionsOnTheGlThread() {
        Harness.launchGame();
        Harness.registerLua();
        SDKHelper helper = SDKHelper.getInstance();
        helper.initCallback("i");
        helper.loginCallback("l");
        helper.switchCallback("s");
        helper.payCallback("p");
        helper.logoutCallback("o");
        helper.backKeyClickedCallback();
        helper.pushBindCallback("b");
        helper.adultCallback(18);
        helper.realNameCallback(20);
        helper.bindPhoneCallback("ph");
        // Each call above is posted, not run, so nothing has reached Lua yet; waiting for
        // onSDKCallback, the last one queued, lets all of them run in order.
        helper.callToLua("login", "{\"a\":1}");
        assertNull(Harness.lua("loginCallback"));
        Harness.await(() -> Harness.lua("onSDKCallback") != null);
        // backKeyClickedCallback sends success, and the int callbacks reach Lua as strings such as
        // 18.
        assertEquals("i l s p o success b 18 20 ph", String.join(" ", Harness.lua("initCallback"),
                Harness.lua("loginCallback"), Harness.lua("switchCallback"), Harness.lua("payCallback"),
                Harness.lua("logoutCallback"), Harness.lua("backKeyCallback"), Harness.lua("pushBindCallback"),
                Harness.lua("adultCallback"), Harness.lua("realNameCallback"), Harness.lua("bindPhoneCallback")));
        // callToLua wraps the event name and its params, kept as a JSON string, into one object
        // for onSDKCallback.
        assertEquals("{\"event\":\"login\",\"params\":\"{\\\"a\\\":1}\"}", Harness.lua("onSDKCallback"));

        // With the registered functions cleared, later callbacks reach no Lua function, so the
        // last values stay l and 18.
        SDKHelper.luaCallback.clear();
        helper.loginCallback("again");
        helper.adultCallback(1);
        Harness.await(() -> true);
        assertEquals("l", Harness.lua("loginCallback"));
        assertEquals("18", Harness.lua("adultCallback"));
    }

    @Test
    public void pauseAndResumeOfTheGameReachLua() {
        // Built directly rather than through the welcome screen; setup resumes the activity before
        // registerLua runs, so resumeCallback stays null until the explicit resume.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Harness.registerLua();
        controller.pause();
        Harness.await(() -> "".equals(Harness.lua("pauseCallback")));
        assertNull(Harness.lua("resumeCallback"));
        controller.resume();
        Harness.await(() -> "".equals(Harness.lua("resumeCallback")));
    }

    @Test
    public void invokeAnswersAsTheGameDefinesIt() throws Exception {
        AppActivity game = Harness.launchGame();
        assertEquals(Build.SUPPORTED_ABIS[0], SDKHelper.invoke("{\"event\":\"getCpuAbi\",\"params\":{}}"));
        JSONObject info = new JSONObject(SDKHelper.invoke("{\"event\":\"getDeviceInfo\",\"params\":{}}"));
        Point size = new Point();
        game.getWindowManager().getDefaultDisplay().getRealSize(size);
        assertEquals(size.x, info.getInt("screen_width"));
        assertEquals(size.y, info.getInt("screen_height"));
        assertEquals("android", info.getString("os_type"));
        assertEquals(game.getPackageName(), info.getString("package_name"));
        assertFalse(info.getString("android_imei").isEmpty());
        for (String key : new String[]{"device_name", "net_type", "os_ver", "user_agent"}) {
            assertTrue(key, info.has(key));
        }
        // An unknown event and a message whose JSON does not parse both answer an empty string.
        assertEquals("", SDKHelper.invoke("{\"event\":\"noSuchEvent\",\"params\":{}}"));
        assertEquals("", SDKHelper.invoke("{\"event\":\"getCpuAbi\""));

        // This event runs on the GL path and opens a view intent for a fixed web address.
        SDKHelper.invokeOnGLThread("{\"event\":\"openNaverBBS\",\"params\":{}}");
        Harness.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent bbs = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bbs.getAction());
        assertEquals("https://m.cafe.naver.com/wdsmkr", bbs.getDataString());
    }

    @Test
    public void infoGettersAnswerTheGameOrTheirFallbacks() {
        // With no interface set, each getter gives its fallback; after launchGame the same getters
        // answer with the game's values.
        SDKHelper.interfaceInstance = null;
        assertEquals("10000 0 0 jf 0 {} false false", String.join(" ", SDKHelper.getChannelID(),
                SDKHelper.getKKKChanleId(), SDKHelper.getKKKDispatchId(), SDKHelper.getPlatform(),
                SDKHelper.getUserAge(), SDKHelper.getApiFlag(), "" + SDKHelper.isHasSwitchAccount(), "" + SDKHelper.isHasPlatform()));
        assertTrue(SDKHelper.getGameInfo().contains("\"gameName\":\"cjzza\""));

        Harness.launchGame();
        // getApiFlag is left out of this line because its JSON is checked by content below.
        assertEquals("10087 0 87 wdsm 30 true true", String.join(" ", SDKHelper.getChannelID(),
                SDKHelper.getKKKChanleId(), SDKHelper.getKKKDispatchId(), SDKHelper.getPlatform(),
                SDKHelper.getUserAge(), "" + SDKHelper.isHasSwitchAccount(), "" + SDKHelper.isHasPlatform()));
        assertTrue(SDKHelper.getGameInfo().contains("\"gameName\":\"wdsm\""));
        assertTrue(SDKHelper.getApiFlag().contains("\"han_google\":true"));
    }
}
