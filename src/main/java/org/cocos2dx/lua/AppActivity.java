/*
 * Game activity that registers itself with AppContext, builds a MySDKInterface, installs it in
 * SDKHelper and runs SDKHelper.init. Each lifecycle callback it overrides calls super first, then
 * forwards to SDKHelper. Permission results and key presses bypass SDKHelper and go straight to
 * the MySDKInterface.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.SDKHelper;

/**
 * The game's activity: it joins the SDK to the engine and forwards its lifecycle to SDKHelper.
 */
public class AppActivity extends Cocos2dxActivity {
    private MySDKInterface mSDKInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getInstance().addActivity(this);
        mSDKInterface = new MySDKInterface(this);
        // SDKHelper is given this activity's interface before init is called on it.
        SDKHelper.getInstance().setInterface(mSDKInterface);
        SDKHelper.getInstance().init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKHelper.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKHelper.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKHelper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKHelper.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().delActivity(this);
        SDKHelper.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKHelper.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKHelper.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKHelper.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started from this activity arrive here; in the tests these include
        // the SDK's login screens, passed back with Harness.returnResult.
        SDKHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the other callbacks, this one skips SDKHelper and calls the interface directly.
        mSDKInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: super.onKeyDown runs only when the SDK interface returns false, so a key
        // the SDK handles never reaches Cocos2dxActivity.
        return mSDKInterface.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
