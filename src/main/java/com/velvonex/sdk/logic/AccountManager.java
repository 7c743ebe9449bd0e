/*
 * Keeps one Account as JSON in a private SharedPreferences file named velvonex_account. The file
 * is looked up afresh on every call through the activity that VelvonexSDK holds, so that activity
 * must be set before any method here runs. saveAccount writes the entry, getAccount parses it back
 * and turns an unreadable entry into null, and clearAllUserInfo removes it. judgeAccountAvailable
 * checks that the stored account has the credentials its user type needs. One lazily made instance
 * is shared by all callers.
 */
package com.velvonex.sdk.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last account that logged in, kept on the device so that it outlives a restart.
 */
public class AccountManager {
    private static final String KEY_ACCOUNT = "account";
    private static AccountManager sInstance;

    public static AccountManager newInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return VelvonexSDK.newInstance().getActivity().getSharedPreferences("velvonex_account", Context.MODE_PRIVATE);
    }

    /** The stored account, or null when none. */
    public Account getAccount() {
        String json = prefs().getString(KEY_ACCOUNT, null);
        try {
            return json == null ? null : Account.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            Log.e("stored account unreadable: " + e.getMessage());
            return null;
        }
    }

    public void saveAccount(Account account) {
        try {
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value, so a getAccount right after this sees it.
            prefs().edit().putString(KEY_ACCOUNT, account.toJson().toString()).apply();
        } catch (JSONException e) {
            Log.e("account not stored: " + e.getMessage());
        }
    }

    /** True when the stored account holds what its type logs in with. */
    public boolean judgeAccountAvailable(Context context) {
        Account account = getAccount();
        if (account == null) {
            return false;
        }
        // Types 0 and 1 need both a user name and a password, and every other type needs only an
        // openid. For example, a type 2 account with an openid and no password counts as
        // available.
        if (account.getUserType() == 0 || account.getUserType() == 1) {
            return !TextUtils.isEmpty(account.getUserName()) && !TextUtils.isEmpty(account.getPassword());
        }
        return !TextUtils.isEmpty(account.getOpenId());
    }

    public void clearAllUserInfo() {
        prefs().edit().remove(KEY_ACCOUNT).apply();
    }
}
