/*
 * Pairs a message with the Account that logged in, both final. Being Serializable, the pair can be
 * put into an Intent extra, as AccountLoginAndRegistActivity does under user_info. Serializing it
 * works only if the Account it holds is serializable too.
 */
package com.velvonex.sdk.iapi.callback;

import com.velvonex.sdk.database.entity.Account;

import java.io.Serializable;

/**
 * Travels in Intents from the login screens back to the game's activity.
 */
public class LoginResult implements Serializable {
    private final String message;
    private final Account account;

    public LoginResult(String message, Account account) {
        this.message = message;
        this.account = account;
    }

    public String getMessage() {
        return message;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "LoginResult{message=" + message + ", account=" + account + "}";
    }
}
