// Stand-in for Facebook Login, which signs in with Facebook's servers and cannot be used here.
// It opens the plain sign-in screen standin.SignInActivity and, with the name typed there, sets
// the real facebook-core AccessToken and Profile; backing out of the screen cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

import standin.SignInActivity;

public class LoginManager {
    private static final int REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    private static LoginManager sInstance;

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(SignInActivity.intent(activity, "Facebook"), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return true;
            }
            String id = data.getStringExtra(SignInActivity.EXTRA_ID);
            AccessToken token = new AccessToken(data.getStringExtra(SignInActivity.EXTRA_TOKEN), FacebookSdk.getApplicationId(),
                    id, null, null, null, AccessTokenSource.WEB_VIEW, null, null, null);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(id, null, null, null, data.getStringExtra(SignInActivity.EXTRA_NAME), null));
            callback.onSuccess(new LoginResult(token));
            return true;
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
