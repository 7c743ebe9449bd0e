/*
 * A listener with a single hook, run when an account logs out.
 */
package com.velvonex.sdk.iapi.account;

public interface IAccountActionCallback {
    void onAccountLogout();
}
