/*
 * Checks the game's shell around the SDK: the welcome screen that waits on storage permission,
 * Lua's init answer with and without a reachable server, the two ways to exit, and AppContext's
 * restart. Lua's side is read back with Harness.lua, which scans the logged bridge calls.
 * Permissions granted on the shared application stay granted for the rest of a test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.indie.wdsm.google.kr.R;

import org.cocos2dx.utils.SDKHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    @Test
    public void launchShowsWelcomeUntilStorageIsGrantedThenOpensTheGame() {
        // With only read access, the welcome screen stays and starts nothing until its button is
        // tapped; once write access is also granted below, the screen has no button and opens the
        // game at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        welcome.findViewById(R.id.nextStep).performClick();
        assertEquals(AppActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(welcome.findViewById(R.id.nextStep));
        assertEquals(AppActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initAnswersLuaBeforeAndAfterTheSdkAnswered() throws Exception {
        SdkServer server = Harness.startServer();
        try {
            Harness.startGame();
            assertEquals("success", Harness.lua("initCallback"));
            assertTrue(SDKHelper.isInitSDKSuccess());
            assertTrue(initLogged("mHasInitSdk == null"));
            // Harness.lua returns the last logged value, so clearing the log makes the wait below
            // see only the answer to the second init request, which comes after the SDK answered.
            ShadowLog.clear();
            SDKHelper.sendInitSDKMsg();
            Harness.await(() -> "success".equals(Harness.lua("initCallback")));
            assertTrue(initLogged("mHasInitSdk == true"));
        } finally {
            server.stop();
        }
    }

    private static boolean initLogged(String message) {
        return ShadowLog.getLogsForTag("MySDKInterface").stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void initFailsWhenTheServerCannotBeReached() {
        Harness.startGame();
        assertEquals("failed", Harness.lua("initCallback"));
        assertFalse(SDKHelper.isInitSDKSuccess());
    }

    @Test
    public void exitGameAndExitAlertFinishTheGame() {
        AppActivity game = Harness.launchGame();
        // This message lacks its closing brace and shows no dialog; await(() -> true) pumps the
        // looper once so that a posted dialog would have appeared.
        SDKHelper.sendShowExitAlert("{\"title\":\"Bye\"");
        Harness.await(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        SDKHelper.sendShowExitAlert("{\"title\":\"Bye\",\"content\":\"Leave now?\"}");
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave now?", shadowOf(dialog).getMessage());
        assertFalse(game.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.await(game::isFinishing);

        // A fresh launch checks the exit message on its own.
        AppActivity second = Harness.launchGame();
        SDKHelper.sendExitGame();
        Harness.await(second::isFinishing);
    }

    @Test
    public void appContextKeepsTheGameAndRestartsIt() {
        AppActivity game = Harness.launchGame();
        assertTrue(AppContext.getInstance().getActivitys().contains(game));
        // restart is expected to finish the activity, drop it from the tracked list and start a
        // new AppActivity from the application.
        AppContext.getInstance().restart(game);
        assertTrue(game.isFinishing());
        assertTrue(AppContext.getInstance().getActivitys().isEmpty());
        Intent restarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), restarted.getComponent().getClassName());
    }
}
