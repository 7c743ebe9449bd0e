/*
 * Fronts the SDK for the game. It keeps the activity given to init, opens the account screens for
 * login, and turns their activity result into a status code for the game's callback. It also sends
 * orders, role data and events to the SDK server through post, which adds the game user set by
 * onLoginRsp. The game calls init before the other calls, since login, pay, exit and post all use
 * mActivity, and onDestroy clears it. Payment runs in order: a server order, then the store
 * purchase, then a server check of its token. A permission request keeps its params and Action
 * until the matching result arrives.
 */
package com.velvonex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.ApiClient;
import com.velvonex.sdk.iapi.account.IAccountActionCallback;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.ExitResult;
import com.velvonex.sdk.iapi.callback.InitResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.permission.api.Action;
import com.velvonex.sdk.permission.entity.PermissionParam;
import com.velvonex.sdk.ui.account.AccountAutoLoginActivity;
import com.velvonex.sdk.ui.account.AccountIndexActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import standin.PlayBilling;

/**
 * The SDK's entry point for the game. Status codes: init 100 / 101, login 0, logout 20,
 * exit 14 (confirmed) / 15 (canceled), pay 0 (paid) / 1 (not paid).
 */
public class VelvonexSDK implements Observer {
    /**
     * Request code for permission requests; onRequestPermissionsResult ignores any other code. It
     * differs from AccountAction's 0x7e1 and 0x7e3.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x7e2;
    /**
     * Made by newInstance on the first call; every later caller gets this same object.
     */
    private static VelvonexSDK sInstance;
    private Activity mActivity;
    /**
     * Set by each login call, so onActivityResult answers only the latest caller; results that
     * arrive before any login are ignored.
     */
    private ApiCallBack<LoginResult> mLoginCallBack;
    private IAccountActionCallback mAccountActionCallback;
    /**
     * Starts as an empty User so post can read it before onLoginRsp is called; its uid, name and
     * session id go into every posted body.
     */
    private User mUser = new User();
    private boolean mScreenPortrait;
    /**
     * True after logout and false after a successful login; it is passed to the login screens as
     * from_index_protocol.
     */
    private boolean mFromIndexProtocol;
    /**
     * The params and Action of the pending permission request, read when its result arrives.
     */
    private List<PermissionParam> mPermissionParams;
    private Action mPermissionAction;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static VelvonexSDK newInstance() {
        if (sInstance == null) {
            sInstance = new VelvonexSDK();
        }
        return sInstance;
    }

    /** The game's activity given to init. */
    public Activity getActivity() {
        return mActivity;
    }

    public boolean isScreenPortrait() {
        return mScreenPortrait;
    }

    public void setScreenPortrait(boolean screenPortrait) {
        mScreenPortrait = screenPortrait;
    }

    public void setAccountActionCallback(IAccountActionCallback callback) {
        mAccountActionCallback = callback;
    }

    /** 100 when the server knows the app id, else 101 with the reason. */
    public void init(Activity activity, ApiCallBack<InitResult> callBack) {
        mActivity = activity;
        // The Facebook SDK is set up with the application context here, before any login, so a
        // later Facebook sign-in can use it.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // Posted straight through ApiClient rather than post, so no game user fields are added;
        // the answer arrives on the main thread.
        ApiClient.post(activity, "init", new JSONObject(), (code, data, message) ->
                callBack.onFinished(code == ApiClient.OK ? 100 : 101, new InitResult(message)));
    }

    public void onCreate(Bundle savedInstanceState) {
        // Registers with the shared EventObservable; without this call, screen events are not
        // tracked. onDestroy removes the registration.
        EventObservable.getInstance().addObserver(this);
    }

    /** Each EventMessage from the SDK screens goes to the server's event log. */
    @Override
    public void update(Observable observable, Object message) {
        // Only EventMessage objects may be sent through EventObservable, since the cast assumes
        // one. Its code is posted as text, so code 5 becomes the event "5".
        trackEvent(String.valueOf(((EventMessage) message).getCode()));
    }

    public void login(ApiCallBack<LoginResult> callBack) {
        // Replaces any earlier callback, so only the latest login caller hears the result.
        mLoginCallBack = callBack;
        // With a stored account the auto-login screen opens, and otherwise the index screen opens.
        openLogin(AccountManager.newInstance().getAccount() != null ? AccountAutoLoginActivity.class : AccountIndexActivity.class);
    }

    /**
     * Starts the given screen for a result with from_index_protocol inside an action_params
     * bundle; onActivityResult matches the result by the same request code.
     */
    private void openLogin(Class<?> cls) {
        Bundle params = new Bundle();
        params.putBoolean("from_index_protocol", mFromIndexProtocol);
        Intent intent = new Intent(mActivity, cls);
        intent.putExtra("action_params", params);
        mActivity.startActivityForResult(intent, AccountAction.getInstance().getActionRequestCode());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no login callback set, are left alone.
        if (requestCode != AccountAction.getInstance().getActionRequestCode() || mLoginCallBack == null) {
            return;
        }
        // Success needs RESULT_OK and a status_code extra of 0; the user_info extra then holds the
        // LoginResult.
        if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("status_code", -1) == 0) {
            LoginResult result = (LoginResult) data.getSerializableExtra("user_info");
            // Reset so that later login screens no longer see from_index_protocol as true.
            mFromIndexProtocol = false;
            // The welcome toast shows only when the screen asks for it through
            // show_auto_login_dialog.
            if (data.getBooleanExtra("show_auto_login_dialog", false)) {
                ToastUtil.showShortToast(mActivity, mActivity.getString(R.string.velvonex_welcome, result.getAccount().getNickName()));
            }
            mLoginCallBack.onFinished(0, result);
        } else if (resultCode == Activity.RESULT_OK || resultCode == AccountAutoLoginActivity.AUTO_LOGIN_CANCELED) {
            // the auto login was canceled or refused: the person logs in on the index screen
            openLogin(AccountIndexActivity.class);
        } else {
            // Every other result code answers 1 with a null account. For example, RESULT_OK with
            // status_code 2 reopens the index screen, while a code that is neither RESULT_OK nor
            // AUTO_LOGIN_CANCELED ends here.
            mLoginCallBack.onFinished(1, new LoginResult("login canceled", null));
        }
    }

    /** Clears the stored account, answers 20 and tells the game, which reopens login. */
    public void logout(ApiCallBack<LoginResult> callBack) {
        AccountManager.newInstance().clearAllUserInfo();
        // The next login screens open with from_index_protocol set, until a login succeeds.
        mFromIndexProtocol = true;
        // The caller's callback answers before the game's account callback does. mUser is left as
        // it is, so posts carry the last user given to onLoginRsp.
        callBack.onFinished(20, new LoginResult("logout", null));
        // The account callback is optional; without one, only the caller's callback hears of the
        // logout.
        if (mAccountActionCallback != null) {
            mAccountActionCallback.onAccountLogout();
        }
    }

    /** The game's own user from its login answer; it goes with payments, roles and events. */
    public void onLoginRsp(User user) {
        mUser = user;
    }

    /**
     * Each step runs only after the one before it succeeds: the order is posted, the store
     * purchase runs for the product id, and the purchase token is posted with the server's order
     * number. Any failure answers 1 with its message, and only an OK on the last step answers 0.
     */
    public void pay(PayInfo payInfo, ApiCallBack<PayResult> callBack) {
        JSONObject order;
        try {
            // A JSON error while building the order answers 1 at once, before anything is sent.
            order = payInfo.toJson();
        } catch (JSONException e) {
            callBack.onFinished(1, new PayResult(e.getMessage()));
            return;
        }
        post("order", order, (code, data, message) -> {
            if (code != ApiClient.OK) {
                callBack.onFinished(1, new PayResult(message));
                return;
            }
            // The server's order number; it ties the purchase token back to this order in the pay
            // request.
            String orderNo = data.optString("order_no");
            // The purchase is made for the product id alone; its callback reports whether it was
            // paid and gives the token.
            PlayBilling.purchase(mActivity, payInfo.getVelvonexProductId(), (paid, purchaseToken) -> {
                if (!paid) {
                    callBack.onFinished(1, new PayResult("not paid"));
                    return;
                }
                Map<String, String> purchase = new HashMap<>();
                purchase.put("order_no", orderNo);
                purchase.put("purchase_token", purchaseToken);
                // The pay check also goes through post, so it carries the game user as well.
                post("pay", new JSONObject(purchase), (payCode, payData, payMessage) ->
                        callBack.onFinished(payCode == ApiClient.OK ? 0 : 1, new PayResult(payMessage)));
            });
        });
    }

    /** Sends the role fields and the action (8 login, 9 level up, 11 created). */
    public void uploadUserData(Bundle bundle) {
        Map<String, Object> role = new HashMap<>();
        // Each bundle key is copied as it is and becomes a JSON field name. Post then adds uid,
        // user_name and session_id, replacing any game keys with the same names.
        for (String key : bundle.keySet()) {
            role.put(key, bundle.get(key));
        }
        // A null callback selects the default one, which only logs a failed post.
        post("role", new JSONObject(role), null);
    }

    /**
     * Posts {"event": name} together with the game user; a failure is only logged.
     */
    public void trackEvent(String name) {
        post("event", new JSONObject(Collections.singletonMap("event", name)), null);
    }

    /** Posts with the game user; a null callback only logs a failure. */
    private void post(String path, JSONObject body, ApiClient.Callback callback) {
        try {
            // Changes the caller's body in place. JSONObject.put with a null value removes the
            // key, so before onLoginRsp the body carries no uid, user_name or session_id.
            body.put("uid", mUser.getUid()).put("user_name", mUser.getName()).put("session_id", mUser.getSessionId());
        } catch (JSONException e) {
            // A put failure is only logged, and the request is still sent.
            Log.e(path + ": " + e.getMessage());
        }
        // ApiClient adds app_id to this same body on its worker thread.
        ApiClient.post(mActivity, path, body, callback != null ? callback : (code, data, message) -> {
            if (code != ApiClient.OK) {
                Log.e(path + " failed: " + message);
            }
        });
    }

    /** Asks the person to confirm: 14 when they leave, 15 when they stay. */
    public void exit(ApiCallBack<ExitResult> callBack) {
        // setCancelable(false) keeps back presses and outside taps from closing the dialog, so the
        // callback hears from one of the two buttons.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.velvonex_exit_title)
                .setCancelable(false)
                .setPositiveButton(R.string.velvonex_exit_confirm, (dialog, which) -> callBack.onFinished(14, new ExitResult("exit")))
                .setNegativeButton(R.string.velvonex_exit_cancel, (dialog, which) -> callBack.onFinished(15, new ExitResult("cancel")))
                .show();
    }

    public void openNaverBBS() {
        // Opens the board URL from the manifest meta-data in whichever app handles ACTION_VIEW; it
        // needs the activity set by init.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CoreConfig.getInstance(mActivity).getNaverBbsUrl())));
    }

    /** Asks for the permissions not yet granted; with none missing, answers at once. */
    public void requestPermission(Activity activity, List<PermissionParam> params, Action action) {
        List<String> missing = new ArrayList<>();
        for (PermissionParam param : params) {
            // Only permissions not yet granted are asked for, yet every param, granted or not,
            // goes into mPermissionParams.
            if (ContextCompat.checkSelfPermission(activity, param.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(param.getPermission());
            }
        }
        // Stored before asking, because the answer comes later through onRequestPermissionsResult.
        mPermissionParams = params;
        mPermissionAction = action;
        if (missing.isEmpty()) {
            // With nothing missing, an empty result is passed straight in; each param then finds
            // no index and counts as granted.
            onRequestPermissionsResult(PERMISSION_REQUEST_CODE, new String[0], new int[0]);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    /** Shows the text of each refused permission and hands the answer to the Action. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result with another request code, or a second result after the Action has answered, is
        // ignored.
        if (requestCode != PERMISSION_REQUEST_CODE || mPermissionAction == null) {
            return;
        }
        List<PermissionParam> granted = new ArrayList<>();
        List<PermissionParam> denied = new ArrayList<>();
        for (PermissionParam param : mPermissionParams) {
            // A param missing from the asked list (index -1) was already granted. For example,
            // with camera and storage asked and only storage missing, permissions is [storage], so
            // camera goes to granted without reading grantResults.
            int i = Arrays.asList(permissions).indexOf(param.getPermission());
            if (i < 0 || grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(param);
            } else {
                denied.add(param);
                // A necessary permission shows its necessary text and any other shows its denied
                // text, as one long toast each.
                ToastUtil.showLongToast(mActivity, param.isNecessary() ? param.getNecessaryText() : param.getDeniedText());
            }
        }
        Action action = mPermissionAction;
        // The Action is cleared before it runs, so an Action that starts a new request keeps the
        // new Action it stored.
        mPermissionAction = null;
        action.onAction(requestCode, granted, denied);
    }

    /**
     * Lifecycle hooks the game forwards; this one and the next three do nothing.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Stops event tracking. With mActivity null, calls that open screens or post need init
        // again.
        EventObservable.getInstance().deleteObserver(this);
        mActivity = null;
    }
}
