/*
 * Gives the SDK's screens a shared base. On creation it picks a screen orientation, fetches the
 * account action from ActionClassConfiguration and hides the system bars. Subclasses implement
 * initVariable, initView and initListener and may override handlerResult; this class never calls
 * them itself. Progress-dialog calls go to DialogHelper, and permission results are passed on to
 * VelvonexSDK. The finish method drops the exit transition unless setHasAnimtion(true) was called
 * first.
 */
package com.velvonex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.common.IDialog;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.widget.DialogHelper;

public abstract class BaseActivity extends AppCompatActivity implements IDialog {

    /**
     * Key for the parameter bundle that startActivityForResult(Class, Bundle) attaches; subclasses
     * read it back with getBundleExtra.
     */
    protected static final String ACTION_PARAMS = "action_params";
    /**
     * Filled in onCreate after super.onCreate, so a subclass can use it once its own call to
     * super.onCreate returns.
     */
    protected IAction action;
    /**
     * Reset to false on every onCreate; while false, finish passes 0 and 0 to
     * overridePendingTransition.
     */
    private boolean hasAnimtion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasAnimtion = false;
        //设置屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(DensityUtil.isScreenPortrait(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        action = ActionClassConfiguration.newInstance().getAccountAction(this);
        //隐藏navigation bar
        hideBottomUIMenu();
    }

    protected void hideBottomUIMenu() {
        // Levels above Honeycomb and below KitKat pass View.GONE as the visibility flags. KitKat
        // and later set sticky immersive flags that hide the navigation and status bars and lay
        // content out behind them. Honeycomb and older are left unchanged.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 通过游戏的Activity启动界面，并关闭当前界面
     *
     * @param cls    activity
     * @param params 启动参数
     */
    public void startActivityForResult(Class cls, Bundle params) {
        try {
            // The target is launched from the game's context, so the result returns to the game
            // activity. If that context is not an Activity, the cast throws, the catch below
            // swallows it, nothing is launched and this screen stays open.
            Context context = ActionClassConfiguration.newInstance().getAccountAction(this).getGameContext();
            Intent intent = new Intent();
            intent.setClass(context, cls);
            intent.putExtra(BaseActivity.ACTION_PARAMS, params);
            ((Activity) context).startActivityForResult(intent, action.getActionRequestCode());
            // Runs only after a successful launch, closing this screen.
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void initVariable();

    public abstract void initView();

    public abstract void initListener();

    /**
     * Does nothing by default; subclasses override it to turn a login result into their activity
     * result.
     */
    public <T> void handlerResult(int statusCode, T t) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showMyDialog(String message) {
        DialogHelper.showProgressDialog(this, message);
    }

    @Override
    public void showMyDialog(int strRsId) {
        DialogHelper.showProgressDialog(this, strRsId);
    }

    @Override
    public void hideMyDialog() {
        DialogHelper.hideProgressDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // When the flag is false, both animations are 0, so the screen closes without a
        // transition.
        if (!hasAnimtion) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the SDK after the framework has handled it.
        VelvonexSDK.newInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setHasAnimtion(boolean hasAnimtion) {
        this.hasAnimtion = hasAnimtion;
    }
}
