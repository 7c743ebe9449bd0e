/*
 * Login chooser screen with guest quick login, Facebook, Google and account-login buttons. Each
 * button triggers an AccountAction call that reports through the single mApiCallBack. Status 0
 * returns a RESULT_OK intent holding the LoginResult and finishes; other codes show a message,
 * retry a third-party login, or log an account in again. For a guest account, status 3 opens
 * AccountMemoryActivity; its TAG_SELECT_LOGIN result returns to onActivityResult and starts a
 * guest login. Other results go to the ILogin kept from the Facebook or Google login. EventMessage
 * notifications go to EventObservable on creation and on each button press.
 */
package com.velvonex.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.ToastUtil;

public class AccountIndexActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private Button mFastLogin;
    private Button mGoogleLogin;
    private Button mFacebookLogin;
    private TextView mAccountLogin;
    /**
     * Set only by the Facebook and Google clicks; while it is null, onActivityResult forwards
     * nothing.
     */
    private ILogin mILogin;
    private RelativeLayout mRootView;
    /**
     * Read from the launch bundle. When true, Facebook and Google clicks sign that platform out
     * before logging in.
     */
    private boolean mFromIndexProtocol;

    /**
     * 回调
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult result) {
            Log.d("AccountIndexActivity mApiCallBack, statusCode = " + statusCode + ", loginResult = " + result);
            // 16 and 18 retry as a Facebook or Google login with the account carried in the
            // result. 17 and 19 rerun this method as status 1, which shows the message and clears
            // all stored user info. Unlisted codes do nothing.
            switch (statusCode) {
                case 0:
                    hideMyDialog();
                    handlerResult(statusCode, result);
                    break;
                case 1:
                    hideMyDialog();
                    ToastUtil.showShortToast(mContext, result.getMessage());
                    AccountManager.newInstance().clearAllUserInfo();
                    break;
                case 2:
                    hideMyDialog();
                    ToastUtil.showShortToast(mContext, result.getMessage());
                    break;
                case 16:
                    otherPlatformLogin(result, 2);
                    break;
                case 17:
                    this.onFinished(1, result);
                    break;
                case 18:
                    otherPlatformLogin(result, 3);
                    break;
                case 19:
                    this.onFinished(1, result);
                    break;
                // The fast-login button was disabled on click; only statuses 3 and 4 enable it
                // again.
                case 4:
                    mFastLogin.setEnabled(true);
                    hideMyDialog();
                    Log.e("AccountIndexActivity receive register fail callback, the error msg is " + result.toString());
                    ToastUtil.showLongToast(mContext, result.getMessage());
                    break;
                case 3:
                    mFastLogin.setEnabled(true);
                    // A guest account hides this screen and opens AccountMemoryActivity. Any other
                    // account type is sent straight back through login.
                    if (result.getAccount().getUserType() == 1) {
                        hideMyDialog();
                        mRootView.setVisibility(View.INVISIBLE);
                        mRootView.setBackgroundResource(R.drawable.velvonex_activity_transparent);
                        screenShots(result);
                    } else {
                        // 非游客账号直接重新登陆
                        Account account = result.getAccount();
                        login(account);

                    }
                    break;
                default:
                    //do nothing
            }
        }
    };

    private void screenShots(LoginResult loginResult) {
        // "user_info" carries the Account here, not the LoginResult. This framework call launches
        // from this activity with request code 0, so the result returns to onActivityResult below.
        Intent intent = new Intent(this, AccountMemoryActivity.class);
        intent.putExtra("user_info", loginResult.getAccount());
        startActivityForResult(intent, 0);
    }

    /**
     * 以游客方式登陆指定账号
     *
     * @param account
     */
    private void login(Account account) {
        // Always sends a guest login, with user_type 1 and "tourist", whatever the account's own
        // type. The user name also fills the nickname field. The password goes through
        // StringUtil.generatePassword, whereas AccountAutoLoginActivity sends the stored password
        // unchanged.
        Model domain = new Model(this);
        // 游客登陆处理方式
        domain.getUser().setUser_from("tourist");
        domain.getUser().setNick_name(account.getUserName());
        domain.getUser().setUser_name(account.getUserName());
        domain.getUser().setPassword(StringUtil.generatePassword(account.getPassword()));
        domain.getUser().setUser_type(1);

        AccountAction.getInstance().login(mContext, domain, 1, mApiCallBack);
    }

    private void otherPlatformLogin(LoginResult result, int loginFrom) {
        Model domain = new Model(this);
        // 2 adds the account's temporary token as the Facebook access token, and 3 sends Google
        // with no token. Any other value leaves type and source unset.
        if (loginFrom == 2) {
            Log.d("facebook login request");
            domain.getUser().setUser_type(2);
            domain.getUser().setUser_from("facebook");
            domain.getFacebook().setAccess_token(result.getAccount().getTempToken());
        } else if (loginFrom == 3) {
            Log.d("google login request");
            domain.getUser().setUser_type(3);
            domain.getUser().setUser_from("google");
        }
        domain.getUser().setNick_name(result.getAccount().getNickName());
        domain.getUser().setUser_name(result.getAccount().getUserName());
        domain.getUser().setOpenid(result.getAccount().getOpenId());
        // 第三方平台登陆
        showMyDialog(R.string.velvonex_login_process);
        AccountAction.getInstance().otherPlatformLogin(mContext, domain, mApiCallBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initVariable, because findViewById needs it.
        setContentView(R.layout.velvonex_account_index);
        initIntent();
        initVariable();
        initView();
        initListener();
        // Posts event id 1 with this activity once the views and listeners are ready.
        EventMessage message = new EventMessage(1, this);
        EventObservable.getInstance().notifyObservers(message);
    }

    private void initIntent() {
        // Requires the launching intent to carry a bundle under ACTION_PARAMS, as
        // BaseActivity.startActivityForResult(Class, Bundle) supplies; a missing key leaves the
        // flag false.
        Bundle bundle = getIntent().getBundleExtra(ACTION_PARAMS);
        boolean fromIndex = bundle.getBoolean("from_index_protocol", false);
        if (fromIndex) {
            mFromIndexProtocol = true;
        }
    }

    @Override
    public void initVariable() {
        mContext = this;
        mFastLogin = findViewById(R.id.fastlogin_btn);
        mRootView = findViewById(R.id.root_view);
        mFacebookLogin = findViewById(R.id.facebook_btn);
        mGoogleLogin = findViewById(R.id.google_btn);
        mAccountLogin = findViewById(R.id.account_login);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mFastLogin.setOnClickListener(this);
        mFacebookLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
    }

    // 登录成功
    @Override
    public <T> void handlerResult(int statusCode, T t) {
        // Unlike AccountAutoLoginActivity, this always asks for the login prompt, whatever the
        // status, and tags the result with LoginFrom 1.
        LoginResult loginResult = (LoginResult) t;
        Intent i = new Intent();
        i.putExtra("user_info", loginResult);
        i.putExtra("status_code", statusCode);
        // 是否展示登录成功提示
        i.putExtra("show_auto_login_dialog", true);
        i.putExtra("show_update_account_dialog", false);
        LoginFrom loginFrom = new LoginFrom(1);
        i.putExtra("login_from", loginFrom);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * 游客快速登陆
     */
    private void fastLogin() {
        // The reply comes to mApiCallBack: status 0 finishes, 3 leads to the saved-account flow
        // and 4 shows the registration error.
        showMyDialog(R.string.velvonex_regist_process);
        Model model = new Model(this);
        AccountAction.getInstance().guestLogin(this, model, mApiCallBack);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fastlogin_btn) {
            mFastLogin.setEnabled(false);
            fastLogin();
            EventObservable.getInstance().notifyObservers(new EventMessage(47, this));
        } else if (id == R.id.facebook_btn) {
            if (mFromIndexProtocol) {
                AccountAction.getInstance().signOut(this, 2);
            }
            // Type 2 selects Facebook. The returned ILogin is kept so that onActivityResult can
            // pass the platform's result back to it.
            mILogin = AccountAction.getInstance().login(this, new Model(this), 2, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(49, this));
        } else if (id == R.id.google_btn) {
            if (mFromIndexProtocol) {
                AccountAction.getInstance().signOut(this, 3);
            }
            mILogin = AccountAction.getInstance().login(this, new Model(this), 3, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(48, this));
        } else if (id == R.id.account_login) {
            Bundle params = new Bundle();
            params.putString("src_activity", getClass().getName());
            params.putSerializable("login_from", new LoginFrom(1));
            // Uses the base overload, so the login screen is launched from the game's context and
            // this screen closes; the result does not return here.
            startActivityForResult(AccountLoginAndRegistActivity.class, params);
            EventObservable.getInstance().notifyObservers(new EventMessage(55, this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The account chosen in AccountMemoryActivity is logged in again as a guest.
        if (resultCode == AccountMemoryActivity.TAG_SELECT_LOGIN) {
            Account account = (Account) data.getSerializableExtra("user_info");
            login(account);
        } else {
            if (mILogin != null) {
                mILogin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
