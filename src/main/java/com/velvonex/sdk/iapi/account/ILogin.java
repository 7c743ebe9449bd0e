package com.velvonex.sdk.iapi.account;

import android.content.Intent;

/**
 * A platform sign-in under way; it takes the sign-in screen's result.
 */
public interface ILogin {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
