/*
 * Supplies the account action through one shared instance and returns the shared AccountAction
 * whatever context is passed.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;

import com.velvonex.sdk.action.AccountAction;

public class ActionClassConfiguration {
    private static ActionClassConfiguration sInstance;

    public static ActionClassConfiguration newInstance() {
        if (sInstance == null) {
            sInstance = new ActionClassConfiguration();
        }
        return sInstance;
    }

    public AccountAction getAccountAction(Context context) {
        return AccountAction.getInstance();
    }
}
