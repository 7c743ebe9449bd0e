/*
 * Replays the saved account's login without showing any screen content. If AccountManager has no
 * usable account, the activity returns AUTO_LOGIN_CANCELED and finishes. Otherwise continueGame
 * builds a Model from the account's user type and sends either an email/guest login or a
 * third-party login through AccountAction. The answer arrives in mApiCallBack, which hides this
 * activity's own ProgressDialog. For status 0 or 1, handlerResult packs the LoginResult into a
 * RESULT_OK intent and finishes. Its dialog methods replace the base DialogHelper versions.
 */
package com.velvonex.sdk.ui.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ToastUtil;

public class AccountAutoLoginActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private Account mAccount;
    private ProgressDialog mDialog;
    /**
     * Result code returned when the auto login is abandoned, either for lack of a usable account
     * or after an exception in continueGame.
     */
    public static final int AUTO_LOGIN_CANCELED = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        // True when initVariable already cancelled, so no request is sent in that case.
        if (!isFinishing()) {
            continueGame();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initVariable() {
        mContext = this;
        mAccount = AccountManager.newInstance().getAccount();
        // Cancels when no account is stored, AccountManager rejects it, or its nickname is empty.
        // onCreate then skips continueGame, so no login is sent for it.
        if (mAccount == null || !AccountManager.newInstance().judgeAccountAvailable(this) || TextUtils.isEmpty(mAccount.getNickName())) {
            Log.d("Account is null, auto login cancel");
            setResult(AUTO_LOGIN_CANCELED, new Intent());
            finish();
        }
        // Also runs on the cancel path, so mDialog is set before any showMyDialog call.
        initDialog();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public <T> void handlerResult(int statusCode, T t) {
        // The cast assumes a LoginResult; mApiCallBack is the only caller here.
        LoginResult loginResult = (LoginResult) t;
        Intent i = new Intent();
        i.putExtra("user_info", loginResult);
        i.putExtra("status_code", statusCode);
        // True only for status 0. For example, status 1 gives false, so the caller is told not to
        // show the auto-login prompt. LoginFrom 2 here differs from the 1 that
        // AccountIndexActivity uses.
        i.putExtra("show_auto_login_dialog", statusCode == 0);
        LoginFrom loginFrom = new LoginFrom(2);
        i.putExtra("login_from", loginFrom);
        setResult(RESULT_OK, i);
        finish();
    }

    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult loginResult) {
            Log.d("AccountAutoLoginActivity mApiCallBack, statusCode = " + statusCode + ", loginResult = " + loginResult);
            // Statuses 0 and 1 end the activity with RESULT_OK. Status 2 only shows the message,
            // and the activity stays open with no result set. Any other code is ignored and the
            // dialog stays up.
            switch (statusCode) {
                case 0:
                    hideMyDialog();
                    handlerResult(statusCode, loginResult);
                    break;
                case 1:
                    hideMyDialog();
                    ToastUtil.showShortToast(mContext.getApplicationContext(), loginResult.getMessage());
                    handlerResult(statusCode, loginResult);
                    break;
                case 2:
                    hideMyDialog();
                    ToastUtil.showShortToast(mContext.getApplicationContext(), loginResult.getMessage());
                    break;
            }
        }
    };

    @Override
    public void showMyDialog(int strRsId) {
        // A finishing activity shows no dialog.
        if (isFinishing()) {
            return;
        }
        // Recreates the dialog if it was never built.
        if (mDialog == null) {
            initDialog();
        }
        mDialog.setMessage(getString(strRsId));
        // A repeated call only changes the message, so the second call in the third-party branch
        // does not stack dialogs.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void hideMyDialog() {
        try {
            // Skips the dismiss once the activity is closing; any exception from the dialog is
            // swallowed.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void initDialog() {
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        // Non-cancelable, so the user cannot dismiss it while the request is running.
        mDialog.setCancelable(false);
    }

    private void continueGame() {
        try {
            showMyDialog(R.string.velvonex_login_process);
            int userType = mAccount.getUserType();
            // Type 0 logs in by email, using the email as the user name, with the saved password.
            // Type 1 logs in as a guest with the saved user name. Every other type takes the
            // third-party path. Types 0 and 1 both pass 1 as the login mode.
            if (userType == 0) {
                // 邮箱登陆
                Model model = new Model(this);
                model.getUser().setUser_from("email");
                model.getUser().setUser_type(userType);
                model.getUser().setNick_name(mAccount.getNickName());
                model.getUser().setUser_name(mAccount.getEmail());
                model.getUser().setEmail(mAccount.getEmail());
                model.getUser().setPassword(mAccount.getPassword());
                AccountAction.getInstance().login(this, model, 1, mApiCallBack);
            } else if (userType == 1) {
                // 游客登陆
                Model model = new Model(this);
                model.getUser().setUser_from("tourist");
                model.getUser().setUser_type(userType);
                model.getUser().setNick_name(mAccount.getNickName());
                model.getUser().setUser_name(mAccount.getUserName());
                model.getUser().setPassword(mAccount.getPassword());
                AccountAction.getInstance().login(mContext, model, 1, mApiCallBack);
            } else {
                Model model = new Model(this);
                if (userType == 2) {
                    Log.d("facebook login request");
                    // The Facebook token is added only if the Facebook SDK currently holds one;
                    // otherwise the request goes out without it.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        model.getFacebook().setAccess_token(AccessToken.getCurrentAccessToken().getToken());
                    }
                    model.getUser().setUser_type(2);
                    model.getUser().setUser_from("facebook");
                } else if (userType == 3) {
                    Log.d("google login request");
                    model.getUser().setUser_type(3);
                    model.getUser().setUser_from("google");
                } else if (userType == 4) {
                    Log.d("naver login request");
                    model.getUser().setUser_type(4);
                    model.getUser().setUser_from("naver");
                } else if (userType == 5) {
                    Log.d("twitter login request");
                    model.getUser().setUser_type(5);
                    model.getUser().setUser_from("twitter");
                }
                model.getUser().setNick_name(mAccount.getNickName());
                model.getUser().setUser_name(mAccount.getUserName());
                model.getUser().setOpenid(mAccount.getOpenId());
                // 第三方平台登陆
                showMyDialog(R.string.velvonex_login_process);
                AccountAction.getInstance().otherPlatformLogin(mContext, model, mApiCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception cancels the auto login.
            setResult(AUTO_LOGIN_CANCELED, new Intent());
            finish();
        }
    }
}
