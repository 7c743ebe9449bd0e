package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.indie.wdsm.google.kr.R;
import com.velvonex.sdk.configuration.CoreConfig;

import org.cocos2dx.utils.SDKHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/** What the tests and the start share: the server stand-in, the launch, Lua's side. */
public class Harness {
    /** Lua's callbacks; each is registered under its index + 1 as function id. */
    public static final List<String> CALLBACKS = Arrays.asList("initCallback", "loginCallback",
            "switchCallback", "payCallback", "logoutCallback", "backKeyCallback", "pauseCallback",
            "resumeCallback", "pushBindCallback", "adultCallback", "realNameCallback",
            "bindPhoneCallback", "onSDKCallback");

    public static SdkServer startServer() throws IOException {
        CoreConfig config = CoreConfig.getInstance(RuntimeEnvironment.getApplication());
        return SdkServer.start(Uri.parse(config.getServerUrl()).getPort(), config.getAppId());
    }

    /** Launches the game with storage granted. */
    public static AppActivity launchGame() {
        grantStorage();
        return launch(false);
    }

    /** Launches the game with storage granted, and Lua asks for init until it has its answer. */
    public static AppActivity startGame() {
        grantStorage();
        AppActivity game = launch(true);
        await(() -> lua("initCallback") != null);
        return game;
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Launches WelcomeActivity, taps its button when it shows, and opens the game's activity it
     * starts. With askInit, Lua registers its callbacks and asks for init as the engine starts,
     * before the SDK can have answered.
     */
    public static AppActivity launch(boolean askInit) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        if (welcome.findViewById(R.id.nextStep) != null) {
            click(welcome, R.id.nextStep);
        }
        if (askInit) {
            registerLua();
            SDKHelper.getInstance();
            SDKHelper.sendInitSDKMsg();
        }
        return Robolectric.buildActivity(AppActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    public static void registerLua() {
        for (int i = 0; i < CALLBACKS.size(); i++) {
            SDKHelper.callbackLua(CALLBACKS.get(i), i + 1);
        }
    }

    /** The last value Lua's callback received, or null. */
    public static String lua(String callback) {
        String prefix = "lua " + (CALLBACKS.indexOf(callback) + 1) + " <- ";
        String value = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.startsWith(prefix)) {
                value = item.msg.substring(prefix.length());
            }
        }
        return value;
    }

    /** Runs the main looper until the condition holds (server answers come from other threads). */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < deadline);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The screen that was started for a result, built and shown as Android would. */
    public static <T extends Activity> T open(Class<T> cls) {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the screen to finish and hands its result to the activity that opened it. */
    public static void returnResult(Activity screen, Activity to) {
        await(screen::isFinishing);
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }
}
