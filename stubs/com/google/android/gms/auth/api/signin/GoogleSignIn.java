// Stand-in for Google Sign-In (Play services), which signs in with Google's servers and cannot be
// used here. The sign-in intent opens the plain screen standin.SignInActivity. Unlike the real
// one, getSignedInAccountFromIntent answers the account itself, or null when the sign-in failed
// or was backed out of, instead of a Task.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import standin.SignInActivity;

public class GoogleSignIn {
    static GoogleSignInAccount sLastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }

    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInActivity.EXTRA_ID) == null) {
            return null;
        }
        sLastAccount = new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_ID),
                data.getStringExtra(SignInActivity.EXTRA_NAME), data.getStringExtra(SignInActivity.EXTRA_TOKEN));
        return sLastAccount;
    }
}
