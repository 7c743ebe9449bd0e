/*
 * Abstract base that holds the Cocos2dxActivity given to its constructor and declares the
 * operations a concrete SDK binding must supply. These cover setup, login and relogin, payment,
 * logout, user and game info strings, extra views, exit handling, the activity lifecycle, and
 * generic invoke calls that take a JSON event string. It has no behaviour of its own; subclasses
 * reach the activity through the protected field. Every member is protected, so only subclasses
 * and code in org.cocos2dx.utils, such as SDKHelper, can call them.
 */
package org.cocos2dx.utils;

import android.content.Intent;
import android.content.res.Configuration;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * What SDKHelper asks of a channel's SDK; MySDKInterface is the one this game ships.
 */
public abstract class SDKInterface {
    /**
     * Set by the constructor; nothing in this class reassigns it.
     */
    protected Cocos2dxActivity activity;

    public SDKInterface(Cocos2dxActivity activity) {
        this.activity = activity;
    }

    protected abstract void showExitAlert(String content);
    protected abstract void init();
    protected abstract void initSdk();
    protected abstract void showToolBar(int id);
    protected abstract boolean isHasPlatform();
    protected abstract boolean isHasSwitchAccount();
    protected abstract void showLogin();
    protected abstract void showReLogin();
    protected abstract void goGmPage(String mac);
    protected abstract void doPay(String payData);
    protected abstract void logout();
    protected abstract String getGameInfo();
    protected abstract String getApiFlag();
    protected abstract String getUserAge();
    protected abstract void checkBindPhone();
    protected abstract void showBindPhoneView();
    protected abstract void showPersonView();
    protected abstract void putPlayerData(String playerInfo, int action);
    protected abstract void showUserCenter();
    protected abstract void onBackKeyClicked();
    protected abstract void onExitGame();
    protected abstract void onConfigurationChanged(Configuration newConfig);
    protected abstract void onWindowFocusChanged(boolean hasFocus);
    protected abstract void onResume();
    protected abstract void onRestart();
    protected abstract void onStop();
    protected abstract void onPause();
    protected abstract void onDestroy();
    protected abstract void onNewIntent(Intent intent);
    protected abstract void onStart();
    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * invokeOnGLThread returns nothing, while invoke returns a String, so only invoke can answer
     * its caller directly.
     */
    protected abstract void invokeOnGLThread(String eventJson);
    protected abstract String invoke(String eventJson);
    protected abstract String getChannelID();
    protected abstract String getKKKChanleId();
    protected abstract String getKKKDispatchId();
    protected abstract String getPlatform();
}
