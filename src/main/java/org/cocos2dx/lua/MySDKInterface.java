/*
 * Bridges the Lua game layer to a third-party account and payment SDK, receiving calls through the
 * SDKInterface hooks and answering through SDKHelper callbacks. init starts the SDK and records
 * the outcome in mHasInitSdk. initSdk, called from Lua, answers at once if that outcome is known,
 * or else sets mNeedCallToLua so the init callback answers later. Login results reach Lua as
 * loginCallback for the first token and switchCallback afterwards. Lifecycle hooks pass through to
 * the SDK only once init has been invoked, and Lua events arrive as JSON and are routed by name in
 * onInvoke.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.iapi.account.IAccountActionCallback;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.ExitResult;
import com.velvonex.sdk.iapi.callback.InitResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.permission.api.Action;
import com.velvonex.sdk.permission.entity.PermissionParam;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.SDKHelper;
import org.cocos2dx.utils.SDKInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class MySDKInterface extends SDKInterface {
    private final String mTAG = "MySDKInterface";
    /**
     * Set when init runs; the lifecycle and activity-result forwarders check it so the SDK is not
     * called before its init call.
     */
    private Boolean mHasInvokeSdkInit = false;
    /**
     * Three states: null while the SDK init callback has not reported yet, true after code 100,
     * false after code 101.
     */
    private Boolean mHasInitSdk = null;
    /**
     * Set by initSdk when Lua asks before the init outcome is known, so the init callback delivers
     * the result and runs the permission request.
     */
    private Boolean mNeedCallToLua = false;
    /**
     * Set to true by showLogin and never reset here; the login callback checks it before
     * forwarding anything to Lua.
     */
    private Boolean mHasInvokeShowLoginView = false;
    /**
     * Token from the last successful login, empty until the first one; this is how a first login
     * is told apart from a later account switch.
     */
    private String mTempToken = "";

    public MySDKInterface(Cocos2dxActivity activity){
        super(activity);
    }


    @Override
    protected void showExitAlert(String content){
        try {
            JSONObject exitObj = new JSONObject(content);
            new AlertDialog.Builder(activity)
                .setTitle(exitObj.getString("title"))
                .setCancelable(false)
                .setMessage(exitObj.getString("content"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //退出游戏
                        onExitGame();
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // the main function present sdk init, real sdk init
    @Override
    protected void init() {
        // The SDK reports through the callback: code 100 calls the SDK's onCreate and records
        // success, code 101 records failure, and any other code leaves result as an empty string.
        // The outcome is pushed to Lua only if initSdk has already asked.
        Log.w(mTAG,"sdk init");
        mHasInvokeSdkInit = true;
        VelvonexSDK.newInstance().init(activity, new ApiCallBack<InitResult>() {
            String result = "";
            @Override
            public void onFinished(int retCode, InitResult initResult) {
                Log.d(mTAG,"initSdk retCode = " + retCode);
                switch (retCode) {
                    case 100: //海外SDK初始化成功
                        VelvonexSDK.newInstance().onCreate(null);
                        mHasInitSdk = true;
                        SDKHelper.getInstance().setInitSuccess(true);
                        result = "success";
                        break;

                    case 101: //海外SDK初始化失败
                        mHasInitSdk = false;
                        SDKHelper.getInstance().setInitSuccess(false);
                        result = "failed";
                        break;
                }
                // When Lua asked early, the storage permission request runs here, before the init
                // callback; if Lua asks after the outcome is known, initSdk answers directly and
                // checkPermission is not reached from this path.
                if (mNeedCallToLua) {
                    checkPermission();
                    SDKHelper.getInstance().initCallback(result);
                }
            }
        });
        /*
         * 海外SDK 注册监听
         */
        VelvonexSDK.newInstance().setAccountActionCallback(new IAccountActionCallback() {
            /*
             * 账号登出回调（切换账号，注销账号，账号被顶号）
             * 需要显示登陆界面
             */
            @Override
            public void onAccountLogout() {
                // After an SDK-side logout the login flow is shown again; mTempToken still holds
                // the old token, so the next success reaches Lua as switchCallback.
                showLogin();
            }
        });
        VelvonexSDK.newInstance().setScreenPortrait(true);
    }

    // lua call this function to if sdk init finished
    @Override
    protected void initSdk() {
        // Example: if Lua calls this before the SDK callback, mHasInitSdk is still null, so only
        // mNeedCallToLua is set; if the callback already returned 100, Lua gets "success" right
        // away.
        if (this.mHasInitSdk == null) {
            Log.v(mTAG,"mHasInitSdk == null");
            this.mNeedCallToLua = true;
        }
        else
        {
            Log.v(mTAG,"mHasInitSdk == " + this.mHasInitSdk);
            if (this.mHasInitSdk) {
                SDKHelper.getInstance().initCallback("success");
            } else {
                SDKHelper.getInstance().initCallback("failed");
            }
        }
    }   

    @Override
    protected void showToolBar(int id){

    }

    @Override
    protected boolean isHasPlatform(){
        return true;
    }

    @Override
    protected boolean isHasSwitchAccount(){
        return true;
    }

    // function name showLogin
    @Override
    protected void showLogin() {
        Log.w(mTAG,"showLogin");
        mHasInvokeShowLoginView = true;
        // Only code 0 is handled, and other codes produce no callback to Lua. The payload carries
        // the configured app id and the one-time token from the returned account.
        VelvonexSDK.newInstance().login(new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int code, LoginResult loginResult) {
                if (code == 0) {
                    
                    Account account = loginResult.getAccount();
                    JSONObject loginParams = new JSONObject();
                    try {
                        loginParams.put("jh_app_id", CoreConfig.getInstance(activity).getAppId());
                        loginParams.put("authorize_code", account.getTempToken());
                        if(mHasInvokeShowLoginView){
                            // Example: on the first login mTempToken is "", so loginCallback runs
                            // and token A is stored; a later login with token B sees A, stores B
                            // and calls switchCallback instead.
                            String preToken = mTempToken;
                            mTempToken = account.getTempToken();
                            if(preToken.isEmpty()){
                                SDKHelper.getInstance().loginCallback(loginParams.toString());
                            }else{
                                SDKHelper.getInstance().switchCallback(loginParams.toString());
                            }
                        }
                        Log.d(mTAG, loginParams.toString());
                       
                    } catch (JSONException e) {
        
                    }
                }
            }
        });

    }

    @Override
    protected void showReLogin(){
        Log.d(mTAG, "showReLogin");
        // Reuses showLogin, so its result also goes through the first-login or switch check on
        // mTempToken.
        showLogin();
    }

    @Override
    protected void goGmPage(String mac){
    }

    @Override
    protected void doPay(String payData) {
        Log.w(mTAG, "doPay, payData : " + payData);
        try {
            JSONObject object = new JSONObject(payData);
            PayInfo payInfo = new PayInfo();
            payInfo.setProductDescribe(object.optString("desc"));
            payInfo.setVelvonexProductId(object.optString("proId"));
            payInfo.setProductName(object.optString("proName"));
            // The game's cpUserInfo value is sent as the order id, while the count is fixed at one
            // and the currency code is fixed.
            payInfo.setOrderId(object.optString("cpUserInfo"));
            payInfo.setRate(object.optString("rate"));
            payInfo.setNotifyUrl(object.optString("callBackUrl"));
            payInfo.setAmount(object.optString("amount"));
            payInfo.setCount("1");
            payInfo.setCurrencyCode("KRW");
        
            RoleInfo info = new RoleInfo();
            info.setRoleId(object.optString("roleId"));
            info.setRoleName(object.optString("roleName"));
            info.setRoleLevel(object.optString("roleLevel"));
            info.setServerId(object.optString("serverId"));
            info.setServerName(object.optString("serverName"));
            payInfo.setRoleInfo(info);
            
        
            // The payment callback forwards nothing to Lua.
            VelvonexSDK.newInstance().pay(payInfo, new ApiCallBack<PayResult>() {
                @Override
                public void onFinished(int code, PayResult result) {
                }
            });
        

        } catch (JSONException e) {
            
        }
    	
        
    }

    //login or logout callback use one delegate name switchCallback
	@Override
	protected void logout(){
        // Only status code 20 is forwarded, and it goes through switchCallback with the SDK's
        // message, the same delegate used for account switches.
        VelvonexSDK.newInstance().logout(new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int code, LoginResult result) {
                if(code == 20){
                    SDKHelper.getInstance().switchCallback(result.getMessage());
                }
            }
        });
    }

    @Override
    protected String getGameInfo(){
        Log.v("jufeng", "getGameInfo!!");
        return "{\"appId\":\"YOUR_APP_ID\",\"appKey\":\"YOUR_APP_KEY\",\"gameId\":\"2\",\"gameName\":\"wdsm\",\"secret\":\"YOUR_APP_SECRET\"}";
    }



    @Override
    protected String getApiFlag(){
        Log.v("jufeng", "getApiFlag");
        // Fixed JSON object whose keys name optional calls, each set to true; nothing here is read
        // from the SDK.
        String apiFlag = "{\"getGameInfo\":true, \"getUserAge\":true, \"getPkgList\":true, \"goGmPage\":true, \"getKKKChanleId\":true, \"getDeviceId\":true, \"setStrPartyId\":true, \"checkBindPhone\":true, \"showPersonView\":true, \"recordPermission\":true, \"fantiShareFb\":true, \"gameResInit\":true, \"bit64\":true, \"flowButtonStatus\":true, \"han_google\":true}";
        Log.v("jufeng", "apiFlag = " + apiFlag);
        return apiFlag;
    }

    @Override
    protected String getUserAge(){
        return "30";
    }



    @Override
    protected void checkBindPhone(){
        Log.v("Jufeng", "checkBindPhone");
    }
    
    @Override
    protected void showBindPhoneView(){
        Log.v("Jufeng", "showBindPhoneView");
    }

    @Override
    protected void showPersonView(){
        Log.v("Jufeng", "showPersonView");
    }

    /*
     * 角色创建，角色登陆，角色升级统一接口
     * action 调用类型, 1 角色升级， 2 角色登陆， 3 角色创建
     */
    @Override
    protected void putPlayerData(String playerInfo, int action){
        // Game action codes 1, 2 and 3 map to SDK codes 9, 8 and 11, and any other action uploads
        // nothing. roleLevel is sent under role_rank. If the JSON fails to parse, the bundle is
        // still uploaded, carrying only the fields put before the failure plus the action.
        Log.w("jufeng", "putPlayerData playerData:" + playerInfo + ",putType:" + action);
        Bundle bundle = new Bundle();
        try {
            JSONObject object = new JSONObject(playerInfo);
            bundle.putString("role_id", object.optString("roleId"));
            bundle.putString("role_name", object.optString("roleName"));
            bundle.putString("server_id", object.optString("serverId"));
            bundle.putString("role_rank", object.optString("roleLevel"));
        } catch (JSONException e) {
            Log.e(mTAG, "putPlayerData execption , reason = " + e.getMessage());
        }
        if (action == 2) {//角色登陆(进入游戏上报)
            bundle.putInt("action", 8);
            VelvonexSDK.newInstance().uploadUserData(bundle);
        } else if (action == 1) {//角色升级
            bundle.putInt("action", 9);
            VelvonexSDK.newInstance().uploadUserData(bundle);
        } else if (action == 3) {//角色创建
            bundle.putInt("action", 11);
            VelvonexSDK.newInstance().uploadUserData(bundle);
        }
    }
    
    @Override
    protected void showUserCenter(){
        Log.v(mTAG, "showUserCenter");
    }
    @Override
    protected void onBackKeyClicked(){


        // The SDK's exit flow decides: only status 14 finishes the activity, and any other code
        // leaves the game running.
        VelvonexSDK.newInstance().exit(new ApiCallBack<ExitResult>() {
            @Override
            public void onFinished(int statusCode, ExitResult result) {
                Log.d(mTAG, "exit statusCode = "+statusCode);
                if (statusCode == 14) {
                    onExitGame();
                }
            }
        });


    }

    @Override
    protected void onExitGame(){
      	activity.finish();
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig){
        
    }
    @Override
    protected void onWindowFocusChanged(boolean hasFocus){
        
    }

    @Override
    protected void onResume() {
        // Resume and pause also notify Lua, but only after init was invoked, so lifecycle events
        // before init reach neither the SDK nor Lua.
        if(mHasInvokeSdkInit){
            VelvonexSDK.newInstance().onResume();
            SDKHelper.getInstance().resumeCallback();
        }
    } 
    @Override
    protected void onRestart(){

    }
    @Override
    protected void onStop(){
        if(mHasInvokeSdkInit){
            VelvonexSDK.newInstance().onStop();
        }
        
    }
    
    @Override
    protected void onPause(){
        if(mHasInvokeSdkInit){
            VelvonexSDK.newInstance().onPause();
            SDKHelper.getInstance().pauseCallback();
        }
    }
    @Override
    protected void onDestroy() {
        if(mHasInvokeSdkInit){
            VelvonexSDK.newInstance().onDestroy();
        }

        // The process exits after the optional SDK teardown, whether or not init ran.
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent){

    }

    @Override
    protected void onStart(){
        if(mHasInvokeSdkInit){
            VelvonexSDK.newInstance().onStart();
        }
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(mHasInvokeSdkInit){
            VelvonexSDK.newInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults){
        if(mHasInvokeSdkInit){
            VelvonexSDK.newInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }


    /**
     * Consumes the back key by returning true and hands the decision to the SDK exit flow, as
     * onBackKeyClicked does; other keys return false so the caller handles them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VelvonexSDK.newInstance().exit(new ApiCallBack<ExitResult>() {
                @Override
                public void onFinished(int statusCode, ExitResult result) {
                    Log.d(mTAG, "exit statusCode = "+statusCode);
                    if (statusCode == 14) {
                        onExitGame();
                    }
                }
            });
            result = true;
        }

        return result;
    }

    /* @param eventJson json format string {"event":name , "params":{...}}, dispatched to onInvoke(event, params)
    * */
    @Override
    protected void invokeOnGLThread(String eventJson) {
        // A missing "event" key, or a "params" value that is not an object, throws here, and the
        // call is dropped after the trace is printed.
        Log.d(mTAG, eventJson);
        try {
            JSONObject object = new JSONObject(eventJson);
            onInvoke(object.getString("event"), object.getJSONObject("params"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // same as invokeOnGLThread, but returns the result of onInvoke
    @Override
    protected String invoke(String eventJson) {
        Log.d(mTAG, eventJson);
        // Returns "" when parsing fails or when the event yields no value.
        String res = "";
        try {
            JSONObject object = new JSONObject(eventJson);
            res = onInvoke(object.getString("event"), object.getJSONObject("params"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Unknown names fall through and return "". An exception inside a branch is logged with the
     * event name and also yields "". Only getCpuAbi and getDeviceInfo return data, and the other
     * names forward to the SDK.
     */
    protected String onInvoke(String name, JSONObject params) throws JSONException {
        String res = "";
        try {
            if (name.equals("getCpuAbi")) {
                String cpuAbi;
                // SUPPORTED_ABIS exists from Lollipop and lists ABIs in preference order, so index
                // 0 is the preferred one; older devices use the single CPU_ABI field.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    cpuAbi = Build.CPU_ABI;
                } else {
                    cpuAbi = Build.SUPPORTED_ABIS[0];
                }
                Log.v("Jufeng","getCpuAbi " + cpuAbi);
                res = cpuAbi;
            }
            else if(name.equals("loginRsp")){
                // Lua's login response fields uid, userName and sessionId are wrapped in a User
                // and handed back to the SDK.
                User user = new User();
                user.setUid(params.optString("uid"));
                user.setName(params.optString("userName"));
                user.setSessionId(params.optString("sessionId"));
                VelvonexSDK.newInstance().onLoginRsp(user);
            }
            else if(name.equals("koreaTrackEvent")){
                VelvonexSDK.newInstance().trackEvent(params.optString("event"));
            }
            else if(name.equals("openNaverBBS")){
                VelvonexSDK.newInstance().openNaverBBS();
            }
            else if(name.equals("getDeviceInfo")){
                res = getDeviceInfo();
            }
        } catch (Exception e) {
            Log.i("Event", "onInvoke exception, event = " + name);
        }
        return res;
    }


    /**
     * getRealSize gives the full display size including system bars, so width and height can
     * exceed the app window. If a put throws, the trace is printed and the fields added so far are
     * still returned.
     */
    private String getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        Point pt = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(pt);
        try {
            deviceInfo.put("device_name", DeviceInfo.getInstance(activity).getDeviceName());
            deviceInfo.put("os_type", "android");
            deviceInfo.put("net_type",getNetworkState(activity));
            deviceInfo.put("os_ver", Build.VERSION.RELEASE);
            deviceInfo.put("android_imei",DeviceInfo.getInstance(activity).getDeviceUUID(activity));
            deviceInfo.put("package_name", activity.getPackageName());
            deviceInfo.put("screen_width", pt.x);
            deviceInfo.put("screen_height", pt.y);
            deviceInfo.put("user_agent","");
           
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }

    /**
     * Returns "" when there is no active or available network, "WIFI" for Wi-Fi, a generation
     * label or subtype name for mobile, and "" for any other connection type.
     */
    public String getNetworkState(Context context){
        String netType = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            // The subtype name is the fallback. Example: an LTE subtype becomes "4G", while an
            // unlisted subtype keeps its name unless that name is TD-SCDMA, WCDMA or CDMA2000,
            // which become "3G".
            netType = networkInfo.getSubtypeName();
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    netType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = "4G";
                    break;
                default:
                    if (netType.equalsIgnoreCase("TD-SCDMA") || netType.equalsIgnoreCase("WCDMA") || netType.equalsIgnoreCase("CDMA2000")) {
                        netType = "3G";
                    }
                    break;
            }
        }
        return netType;
    }

    /**
     * The channel, dispatch and platform values below are fixed strings returned to the shared
     * layer.
     */
    @Override
    protected String getChannelID(){
        //后台渠道ID
        return "10087";
    }

    @Override
    protected String getKKKChanleId(){
        //KKK聚合包使用
        return "0";
    }

    @Override
    protected String getKKKDispatchId(){

        return "87";
    }

    @Override
    protected String getPlatform(){
        //后台渠道
        return "wdsm";
    }

    /**
     * Asks the SDK to request both storage permissions, each marked necessary with its prompt
     * texts. The callback only logs which permissions were granted or denied, and nothing flows
     * back to Lua.
     */
    protected void checkPermission(){
        List<PermissionParam> permissionList = new ArrayList<>();

        PermissionParam writePerm = new PermissionParam();
        writePerm.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writePerm.setDeniedText("写入内存权限：获取游戏信息");
        writePerm.setNecessary(true);
        writePerm.setNecessaryText("写入内存权限：获取游戏信息");
        permissionList.add(writePerm);

        PermissionParam readPerm = new PermissionParam();
        readPerm.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        readPerm.setDeniedText("读取内存权限：获取游戏信息");
        readPerm.setNecessary(true);
        readPerm.setNecessaryText("读取内存权限：获取游戏信息");
        permissionList.add(readPerm);
        VelvonexSDK.newInstance().requestPermission(this.activity, permissionList, new Action() {
            @Override
            public void onAction(int code, List<PermissionParam> granted, List<PermissionParam> denied) {
                Log.d(mTAG, "RequestCallback resultCode == " + code);
                if (granted != null) {
                    for (PermissionParam launchPermission : granted) {
                        Log.d(mTAG, "同意的权限 = " + launchPermission.getPermission());
                    }
                }
                if (denied != null) {
                    for (PermissionParam launchPermission : denied) {
                        Log.d(mTAG, "拒绝的权限 = " + launchPermission.getPermission());
                    }
                }
            }
        });
    }
}
