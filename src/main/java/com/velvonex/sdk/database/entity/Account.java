package com.velvonex.sdk.database.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An SDK account. User types: 0 email, 1 guest, 2 Facebook, 3 Google, 4 Naver, 5 Twitter.
 * The password is the hash that is sent to the server, except for a new guest, whose plain
 * password is shown once.
 */
public class Account implements Serializable {
    private int userType;
    private String nickName = "";
    private String userName = "";
    private String email = "";
    private String password = "";
    private String openId = "";
    private String tempToken = "";

    public int getUserType() {
        return userType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    /** Reads the account as the SDK server sends it and as AccountManager keeps it. */
    public static Account fromJson(JSONObject o) {
        Account a = new Account();
        a.userType = o.optInt("user_type");
        a.nickName = o.optString("nick_name");
        a.userName = o.optString("user_name");
        a.email = o.optString("email");
        a.password = o.optString("password");
        a.openId = o.optString("openid");
        a.tempToken = o.optString("temp_token");
        return a;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("user_type", userType).put("nick_name", nickName)
                .put("user_name", userName).put("email", email).put("password", password)
                .put("openid", openId).put("temp_token", tempToken);
    }

    @Override
    public String toString() {
        return "Account{type=" + userType + ", userName=" + userName + ", nickName=" + nickName + "}";
    }
}
