/*
 * A plain holder for the game user's uid, name and session id; VelvonexSDK keeps the one given to
 * onLoginRsp and adds these three fields to each request it posts.
 */
package com.velvonex.sdk.bean;

import java.io.Serializable;

/**
 * The game's own user, as its server answered the login.
 */
public class User implements Serializable {
    private String uid;
    private String name;
    private String sessionId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
