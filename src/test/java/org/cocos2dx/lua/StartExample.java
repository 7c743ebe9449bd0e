package org.cocos2dx.lua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/**
 * The start (see README): the server stand-in, the launch as Android does it, and the game's Lua
 * start: callbacks registered and init asked for. Not a test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        SdkServer server = Harness.startServer();
        try {
            AppActivity game = Harness.startGame();
            System.out.println("Lua initCallback received: " + Harness.lua("initCallback"));
            System.out.println("showing: " + game.getLocalClassName() + (game.isFinishing() ? " (finishing)" : ""));
        } finally {
            server.stop();
        }
    }
}
