/*
 * Runs the account requests the login screens need. Email, guest, register and platform logins are
 * posted to the SDK server, while Facebook or Google sign-in is started from the activity. A
 * server login that succeeds saves its account through AccountManager with the password from the
 * request. A platform sign-in only builds an Account holding the platform id, names and token, and
 * the ILogin that login returns must be given the activity result to finish it. The one shared
 * instance also supplies the game context and the request code VelvonexSDK uses for its login
 * screens.
 */
package com.velvonex.sdk.action;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.http.ApiClient;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Account requests with the SDK server and the platforms' sign-in. Status codes: 0 logged in,
 * 1 refused by the server, 2 server unreachable, 3 / 4 guest made / not made, 16 / 17 Facebook
 * signed in / failed, 18 / 19 Google signed in / failed.
 */
public class AccountAction implements IAction {
    /**
     * Request code of the SDK login screens; VelvonexSDK's openLogin and onActivityResult use it.
     */
    private static final int REQUEST_CODE = 0x7e1;
    /**
     * Request code of the Google sign-in screen; the Google ILogin ignores results with any other
     * code.
     */
    private static final int GOOGLE_SIGN_IN = 0x7e3;
    private static AccountAction sInstance;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static AccountAction getInstance() {
        if (sInstance == null) {
            sInstance = new AccountAction();
        }
        return sInstance;
    }

    @Override
    public Context getGameContext() {
        // The activity VelvonexSDK got in init, so it is null before init and after onDestroy.
        return VelvonexSDK.newInstance().getActivity();
    }

    @Override
    public int getActionRequestCode() {
        return REQUEST_CODE;
    }

    /**
     * Type 1: email or guest login with the server; returns null. Types 2 and 3: starts the
     * Facebook or Google sign-in from the activity and returns the ILogin that takes its result.
     */
    public ILogin login(Context context, Model model, int type, ApiCallBack<LoginResult> callBack) {
        // For types 2 and 3 the context must be an Activity, or the cast throws
        // ClassCastException.
        if (type == 2) {
            return facebookLogin((Activity) context, callBack);
        }
        if (type == 3) {
            return googleLogin((Activity) context, callBack);
        }
        // Every other type, not just 1, goes to the server's login path.
        accountRequest(context, "login", model, callBack);
        return null;
    }

    /** Third-party login with the server by user_from and openid: found or made. */
    public void otherPlatformLogin(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        accountRequest(context, "platform", model, callBack);
    }

    /** Registers an email account; it is then logged in. */
    public void register(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        accountRequest(context, "register", model, callBack);
    }

    /** The server makes a new guest: 3 with the account and its plain password, else 4. */
    public void guestLogin(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        // Unlike accountRequest, the account is not saved here; a refused or unreachable server
        // answers 4 with a null account.
        post(context, "guest", model, (code, data, message) -> callBack.onFinished(
                code == ApiClient.OK ? 3 : 4, new LoginResult(message, code == ApiClient.OK ? Account.fromJson(data) : null)));
    }

    /**
     * Signs out of Facebook for type 2 or Google for type 3; any other type does nothing.
     */
    public void signOut(Context context, int type) {
        if (type == 2) {
            LoginManager.getInstance().logOut();
        } else if (type == 3) {
            GoogleSignIn.getClient((Activity) context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        }
    }

    /**
     * Passes the server's code through unchanged: 0 OK, 1 refused, 2 unreachable. On OK, the
     * account from the answer takes the request's password and is saved before the callback runs.
     */
    private void accountRequest(Context context, String path, Model model, ApiCallBack<LoginResult> callBack) {
        post(context, path, model, (code, data, message) -> {
            Account account = null;
            if (code == ApiClient.OK) {
                account = Account.fromJson(data);
                // The password as the request sent it replaces whatever the answer held.
                account.setPassword(model.getUser().getPassword());
                AccountManager.newInstance().saveAccount(account);
            }
            callBack.onFinished(code, new LoginResult(message, account));
        });
    }

    private void post(Context context, String path, Model model, ApiClient.Callback callback) {
        try {
            ApiClient.post(context, path, model.toJson(), callback);
        } catch (JSONException e) {
            // A body that cannot be built answers UNREACHABLE at once, on the calling thread and
            // not through ApiClient.
            callback.onResponse(ApiClient.UNREACHABLE, new JSONObject(), e.getMessage());
        }
    }

    private ILogin facebookLogin(Activity activity, ApiCallBack<LoginResult> callBack) {
        // A new CallbackManager is made for each login. The returned ILogin passes activity
        // results to it, which is how onSuccess or onCancel is reached.
        CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult result) {
                AccessToken token = result.getAccessToken();
                // If the profile is not loaded yet, the nick and user names are empty.
                String name = Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getName() : "";
                // The Facebook user id becomes the openid and the access token becomes the temp
                // token; the server is not called here.
                callBack.onFinished(16, new LoginResult("", platformAccount(token.getUserId(), name, name, token.getToken())));
            }

            @Override
            public void onCancel() {
                callBack.onFinished(17, new LoginResult("Facebook login canceled", null));
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        // The callback fires only after the caller passes the activity result to this ILogin.
        return callbackManager::onActivityResult;
    }

    private ILogin googleLogin(Activity activity, ApiCallBack<LoginResult> callBack) {
        // The sign-in screen opens at once, and its result comes back through the returned ILogin.
        activity.startActivityForResult(GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent(), GOOGLE_SIGN_IN);
        return (requestCode, resultCode, data) -> {
            if (requestCode != GOOGLE_SIGN_IN) {
                return;
            }
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A null account answers 19. Otherwise it answers 18 with the Google id as openid, the
            // display name as nick, the email as user name and the id token as temp token.
            if (account == null) {
                callBack.onFinished(19, new LoginResult("Google login failed", null));
            } else {
                callBack.onFinished(18, new LoginResult("", platformAccount(account.getId(),
                        account.getDisplayName(), account.getEmail(), account.getIdToken())));
            }
        };
    }

    /**
     * Builds an unsaved Account with only the platform fields; the user type stays 0, and the
     * email and password stay empty.
     */
    private static Account platformAccount(String openId, String nickName, String userName, String token) {
        Account account = new Account();
        account.setOpenId(openId);
        account.setNickName(nickName);
        account.setUserName(userName);
        account.setTempToken(token);
        return account;
    }
}
