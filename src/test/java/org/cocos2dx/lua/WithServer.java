package org.cocos2dx.lua;

import org.junit.After;
import org.junit.Before;

import standin.SdkServer;

/** Tests whose game talks to the server stand-in, started before each test and stopped after. */
public abstract class WithServer {
    protected SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
