// Stand-in for Google Sign-In's client (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import standin.SignInActivity;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return SignInActivity.intent(activity, "Google");
    }

    /**
     * Returns void here; Play services' signOut returns a Task.
     */
    public void signOut() {
        GoogleSignIn.sLastAccount = null;
    }
}
