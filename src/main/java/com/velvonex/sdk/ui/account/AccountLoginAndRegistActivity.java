/*
 * Screen where a person types an email and password and then either logs in or registers. Both
 * buttons build a Model whose user is type 0 from email, with the email as name, nick name and
 * email, and only StringUtil's hash of the password. Each shows the progress dialog and hands
 * mApiCallBack to AccountAction. On status 0 the callback finishes the screen with RESULT_OK and
 * the LoginResult in an Intent. Any other status shows the result's message as a toast and leaves
 * the screen open.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.ToastUtil;

/**
 * Email login and registration. Opened through BaseActivity.startActivityForResult with the
 * params src_activity and login_from; back reopens src_activity the same way.
 */
public class AccountLoginAndRegistActivity extends BaseActivity implements View.OnClickListener {
    private Bundle mParams;
    private EditText mEmail;
    private EditText mPassword;

    /**
     * Both login and register report here, so one handler serves both buttons. The dialog is
     * hidden before any branch, so it closes on success and on failure alike.
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult result) {
            Log.d("AccountLoginAndRegistActivity mApiCallBack, statusCode = " + statusCode + ", loginResult = " + result);
            hideMyDialog();
            if (statusCode == 0) {
                handlerResult(statusCode, result);
                return;
            }
            // Every non-zero status relies on result being non-null, because its message is shown.
            ToastUtil.showShortToast(AccountLoginAndRegistActivity.this, result.getMessage());
            // Status 1 also removes the stored account; the email test expects getAccount to
            // return null after a wrong password.
            if (statusCode == 1) {
                AccountManager.newInstance().clearAllUserInfo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_account_login_regist);
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void initVariable() {
        // handlerResult and onBackPressed read login_from and src_activity from this bundle.
        mParams = getIntent().getBundleExtra(ACTION_PARAMS);
        mEmail = findViewById(R.id.email_edit);
        mPassword = findViewById(R.id.password_edit);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.regist_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the email is trimmed. The password is hashed exactly as typed, so leading or
        // trailing spaces change the hash.
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Either field empty stops here with a toast and no request; the email test checks that no
        // register call reaches the server.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(this, getString(R.string.velvonex_input_empty));
            return;
        }
        Model model = new Model(this);
        model.getUser().setUser_from("email");
        model.getUser().setUser_type(0);
        model.getUser().setNick_name(email);
        model.getUser().setUser_name(email);
        model.getUser().setEmail(email);
        // generatePassword turns the typed text into a 32-character lower-case hex MD5 hash, and
        // only that hash goes into the model.
        model.getUser().setPassword(StringUtil.generatePassword(password));
        if (v.getId() == R.id.login_btn) {
            showMyDialog(R.string.velvonex_login_process);
            AccountAction.getInstance().login(this, model, 1, mApiCallBack);
        } else {
            showMyDialog(R.string.velvonex_regist_process);
            AccountAction.getInstance().register(this, model, mApiCallBack);
        }
    }

    @Override
    public <T> void handlerResult(int statusCode, T t) {
        Intent i = new Intent();
        i.putExtra("user_info", (LoginResult) t);
        i.putExtra("status_code", statusCode);
        i.putExtra("show_auto_login_dialog", true);
        i.putExtra("show_update_account_dialog", false);
        i.putExtra("login_from", mParams.getSerializable("login_from"));
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back restarts the screen named by src_activity with the same params. It falls back to a
        // plain back only when that class cannot be loaded.
        try {
            startActivityForResult(Class.forName(mParams.getString("src_activity")), mParams);
        } catch (ClassNotFoundException e) {
            super.onBackPressed();
        }
    }
}
