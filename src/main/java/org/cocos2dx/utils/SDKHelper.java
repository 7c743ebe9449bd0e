/*
 * Bridges a Lua game layer and a platform SDK reached through an SDKInterface. Lua-facing static
 * methods either read values straight from the interface, with fixed defaults when none is set, or
 * post a Message whose what code selects one SDK call. SDKHelperHandler later runs that call on
 * the looper of the thread that built the helper. Results flow back the other way: the instance
 * callback methods wrap a result in a Runnable and queue it with runOnGLThread, and that Runnable
 * looks up a Lua function id that Lua registered earlier through callbackLua under a fixed name.
 * setInterface has to run first, and getInstance has to run before any message is posted; until
 * then calls only log, drop their work or return defaults.
 */
package org.cocos2dx.utils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {

	/**
	 * Created by the constructor, so it stays null until getInstance first runs, and every send
	 * method checks it before posting. As a Handler built with no arguments, it delivers on the
	 * looper of the thread that ran the constructor.
	 */
	static SDKHelperHandler handler;
	
	/**
	 * Shared by every static and instance method. While it is null, lifecycle calls log and
	 * return, getters return defaults and the Lua callbacks do nothing.
	 */
	static SDKInterface interfaceInstance;
	
	private static SDKHelper instance;
	/**
	 * Key names under which Lua registers function ids in luaCallback; each callback Runnable
	 * below reads exactly one of these keys.
	 */
	private final static String toLuaCallbackName = "onSDKCallback"; 
	private final static String InitCallbackName = "initCallback"; 
	private final static String loginCallbackName = "loginCallback"; 
	private final static String logoutCallbackName = "logoutCallback"; 
	private final static String payCallbackName = "payCallback";
	private final static String backKeyCallbackName = "backKeyCallback";
	private final static String switchCallbackName = "switchCallback";
	private final static String pauseCallbackName = "pauseCallback";
	private final static String resumeCallbackName = "resumeCallback";
	private final static String pushBindCallbackName = "pushBindCallback";
	private final static String adultCallbackName = "adultCallback";
	
	private final static String realNameCallbackName = "realNameCallback";
	private final static String bindPhoneCallbackName = "bindPhoneCallback";
	/**
	 * Maps a callback name to the Lua function id given to callbackLua. A later registration under
	 * the same name replaces the earlier id, and a missing key means the matching result never
	 * reaches Lua.
	 */
	static Map<String, Integer> luaCallback = new HashMap<String, Integer>();
	/**
	 * Written only through setInitSuccess and read only by isInitSDKSuccess; initCallback does not
	 * touch it.
	 */
	static boolean isInitSuccess = false;

	/**
	 * The first call decides which thread's looper runs queued SDK requests, because the
	 * constructor creates the handler.
	 */
	public static SDKHelper getInstance(){
		if(instance == null)
			instance = new SDKHelper();
		return instance;
	}
	
	/**
	 * Reassigns the static handler, so every static send method posts through whichever instance
	 * was built last.
	 */
	SDKHelper(){
		handler = new SDKHelperHandler();
	}
	
	public void setInterface(SDKInterface _instance) {
		interfaceInstance = _instance;
	}
	
	/**
	 * Calls the interface's init directly on the calling thread, whereas sendInitSDKMsg queues
	 * initSdk through the handler.
	 */
	public void init() {
		if(interfaceInstance == null) {
			Log.v("cocos2dx", "sdk interface instance is null ,now return");
			return;
		}
		interfaceInstance.init();
	}

	public void setInitSuccess(boolean _isInitSuccess) {
		isInitSuccess = _isInitSuccess;
	}

	/**
	 * Cached from the last player-data JSON passed to sendPutPlayerDataMsg; stays "unknown" until
	 * a payload with these keys parses.
	 */
	private static String mRoleId = "unknown";
	private static String mServerId = "unknown";

	public static String getRoleId(){ return mRoleId; };
	public static String getServerId(){ return mServerId; };

	/**
	 * Activity lifecycle forwarders from here to onConfigurationChanged each pass straight through
	 * on the calling thread, and only log when no interface is set.
	 */
	public void onResume(){
		if(interfaceInstance == null) {
			Log.v("cocos2dx", "sdk interface instance is null ,now return");
			return;
		}
		interfaceInstance.onResume();
	}
	public void onStop(){
		if(interfaceInstance == null) {
			Log.v("cocos2dx", "sdk interface instance is null ,now return");
			return;
		}
		interfaceInstance.onStop();
	}
	public void onPause(){
		if(interfaceInstance == null) {
			Log.v("cocos2dx", "sdk interface instance is null ,now return");
			return;
		}
		interfaceInstance.onPause();
	}
	public void onDestroy(){
		if(interfaceInstance == null) {
			Log.v("cocos2dx", "sdk interface instance is null ,now return");
			return;
		}
		interfaceInstance.onDestroy();
	}
	public void onRestart(){
		if(interfaceInstance == null) {
			Log.v("cocos2dx", "sdk interface instance is null ,now return");
			return;
		}
		interfaceInstance.onRestart();
	}
	public void onStart(){
		if(interfaceInstance == null) {
			Log.v("cocos2dx", "sdk interface instance is null ,now return");
			return;
		}
		interfaceInstance.onStart();
	}
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		if(interfaceInstance == null) {
			Log.v("cocos2dx", "sdk interface instance is null ,now return");
			return;
		}
		interfaceInstance.onActivityResult(requestCode,resultCode,data);
	}
	public void onNewIntent (Intent intent){
		if(interfaceInstance == null) {
			Log.v("cocos2dx", "sdk interface instance is null ,now return");
			return;
		}
		interfaceInstance.onNewIntent(intent);
	}
	public void onWindowFocusChanged (boolean hasFocus){
		if(interfaceInstance == null) {
			Log.v("cocos2dx", "sdk interface instance is null ,now return");
			return;
		}
		interfaceInstance.onWindowFocusChanged(hasFocus);
	}
	public void onConfigurationChanged (Configuration config){
		if(interfaceInstance == null) {
			Log.v("cocos2dx", "sdk interface instance is null ,now return");
			return;
		}
		interfaceInstance.onConfigurationChanged(config);
	}

	
	/**
	 * Message what codes: the handler's switch maps each code to one SDKInterface call, and any
	 * other value is only logged, so codes must stay distinct.
	 */
	private final static int SDKInit = 1;
	private final static int SDKShowLogin = 2;
	private final static int SDKLogout = 3;
	private final static int SDKShowUserCenter = 4;
	private final static int SDKSavePlayerData = 5;
	private final static int SDKDoPay = 6;
	private final static int SDKKeyBackClicked = 7;
	private final static int SDKShowToolBar = 8;
	private final static int SDKExitGame = 9;
	private final static int SDKShowExitAlert = 10;
	private final static int SDKShowReLogin = 11;
	private final static int SDKGoGmPage = 12;
	private final static int SDKCheckBindPhone = 13;
	private final static int SDKShowBindPhoneView = 14;
	private final static int SDKShowPersonView = 15;
	private final static int SDKInvokeOnGLThread = 16;
	
	/**
	 * Queues initSdk for the handler thread. The message is built even when handler is null, and
	 * is then only logged and discarded.
	 */
	public static void sendInitSDKMsg(){
	Message msg = new Message();
	msg.what = SDKInit;
	if(handler != null)
	  handler.sendMessage(msg);
	else
	  Log.v("cocos2dx", "handler is null");
	}
	
	public static void sendShowLoginMsg(){
	Message msg = new Message();
	msg.what = SDKShowLogin;
	if(handler != null)
	  handler.sendMessage(msg);
	else
	  Log.v("cocos2dx", "handler is null");
	}
	
	public static void sendShowReLoginMsg(){
	Message msg = new Message();
	msg.what = SDKShowReLogin;
	if(handler != null)
	  handler.sendMessage(msg);
	else
	  Log.v("cocos2dx", "handler is null");
	}
	public static void sendLogoutMsg(){
	Message msg = new Message();
	msg.what = SDKLogout;
	if(handler != null)
	  handler.sendMessage(msg);
	else
	  Log.v("cocos2dx", "handler is null");
	}
	
	public static void sendShowUserCenterMsg(){
	Message msg = new Message();
	msg.what = SDKShowUserCenter;
	if(handler != null)
	  handler.sendMessage(msg);
	else
	  Log.v("cocos2dx", "handler is null");
	}
	
	/**
	 * Queues putPlayerData with the raw string and layerType, then parses the same string here to
	 * cache the ids. For example, {"serverId":"3","roleId":"77"} sets mServerId to "3" and mRoleId
	 * to "77". If the text is not JSON or lacks serverId, both stay as they were and the stack
	 * trace prints. If only roleId is missing, serverId has already been updated. The message is
	 * posted whether or not parsing succeeds.
	 */
	public static void sendPutPlayerDataMsg(String msgStr, int layerType){
		Message msg = new Message();
		msg.what = SDKSavePlayerData;
		msg.arg1 = layerType;
		msg.obj = msgStr;
		if(handler != null)
		  handler.sendMessage(msg);
		try {
			JSONObject ob = new JSONObject(msgStr);
			mServerId = ob.getString("serverId");
			mRoleId = ob.getString("roleId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The pay payload travels unparsed in msg.obj. From here on, the send methods drop the message
	 * with no log when handler is null.
	 */
	public static void sendDoPayMsg(String msgStr){
		Message msg = new Message();
		msg.what = SDKDoPay;
		msg.obj = msgStr;
		if(handler != null)
		  handler.sendMessage(msg);
	}
	
	public static void sendBackKeyClickedMsg(){
		Message msg = new Message();
		msg.what = SDKKeyBackClicked;
		if(handler != null)
		  handler.sendMessage(msg);
	}
	
	public static void sendShowToolBar(int type){
		Message msg = new Message();
		msg.what = SDKShowToolBar;
		msg.arg1 = type;
		if(handler != null)
		  handler.sendMessage(msg);
	}
	
	public static void sendExitGame(){
		Message msg = new Message();
		msg.what = SDKExitGame;
		if(handler != null)
		  handler.sendMessage(msg);
	}
	
	public static void sendShowExitAlert(String msgStr){
		Message msg = new Message();
		msg.what = SDKShowExitAlert;
		msg.obj = msgStr;
		if(handler != null)
		  handler.sendMessage(msg);
	}
	
	/**
	 * The getters below run synchronously on the caller's thread and fall back to fixed values
	 * with no interface, so Lua can call them before setInterface. For example, getChannelID gives
	 * "10000" and getPlatform gives "jf".
	 */
	public static String getKKKChanleId(){
		if(interfaceInstance == null) { return "0"; }
		return interfaceInstance.getKKKChanleId();
		
	}
	
	public static String getKKKDispatchId(){
		if(interfaceInstance == null) { return "0"; }
		return interfaceInstance.getKKKDispatchId();
		
	}

	public static String getChannelID(){
		if(interfaceInstance == null) { return "10000"; }
		return interfaceInstance.getChannelID();

	}

	public static String getPlatform(){
		if(interfaceInstance == null) { return "jf"; }
		return interfaceInstance.getPlatform();

	}
	
	/**
	 * The fallback is a fixed JSON object with the same shape as the game info, so a caller that
	 * parses the result as JSON still gets an object.
	 */
	public static String getGameInfo(){
		if(interfaceInstance == null) {return "{\"appId\":\"YOUR_APP_ID\",\"appKey\":\"YOUR_APP_KEY\",\"gameId\":\"YOUR_GAME_ID\",\"gameName\":\"cjzza\",\"secret\":\"YOUR_APP_SECRET\"}";}
		return interfaceInstance.getGameInfo();
		
	}	

	public static  String getUserAge() {
		if(interfaceInstance == null) {return "0";}
		return interfaceInstance.getUserAge();
	}

	/**
	 * Defaults to an empty JSON object, which keeps the result parseable.
	 */
	public static  String getApiFlag() {
		if(interfaceInstance == null) {return "{}";}
		return interfaceInstance.getApiFlag();
	}	

	public static void goGmPage(String msgStr){
		Message msg = new Message();
		msg.what = SDKGoGmPage;
		msg.obj = msgStr;
		if(handler != null)
			handler.sendMessage(msg);
	}

	public static void checkBindPhone(){
		Message msg = new Message();
		msg.what = SDKCheckBindPhone;
		if(handler != null)
			handler.sendMessage(msg);
	}

	public static void showBindPhoneView(){
		Message msg = new Message();
		msg.what = SDKShowBindPhoneView;
		if(handler != null)
			handler.sendMessage(msg);
	}

	public static void showPersonView(){
		Message msg = new Message();
		msg.what = SDKShowPersonView;
		if(handler != null)
			handler.sendMessage(msg);
	}

	/**
	 * Reports only what setInitSuccess last stored, and is false until that is called with true.
	 */
	public static boolean isInitSDKSuccess(){
		return isInitSuccess;
	}

	public static boolean isHasSwitchAccount() {
		if(interfaceInstance == null) {return false;}
		return interfaceInstance.isHasSwitchAccount();
	}

	public static boolean isHasPlatform() {
		if(interfaceInstance == null) {return false;}
		return interfaceInstance.isHasPlatform();
	}

	/**
	 * Called from Lua to register a function id under a callback name. The Runnables read the map
	 * when they run, not when they are queued, so a re-registration in between takes effect.
	 */
	public static void callbackLua(String type, int functionId) {
		luaCallback.put(type, functionId);
	}
	
	/**
	 * The SDK side calls the callbacks from here to callToLua with its results. Each hops to the
	 * GL thread with runOnGLThread so the Lua function runs there, and does nothing when there is
	 * no interface or activity.
	 */
	public void loginCallback(String result) {
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) interfaceInstance.activity.runOnGLThread(new LoginCallbackRunnable(result));
	}
	
	public void initCallback(String result) {
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) interfaceInstance.activity.runOnGLThread(new InitCallbackRunnable(result));
	}
	
	public void switchCallback(String result) {
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) interfaceInstance.activity.runOnGLThread(new switchCallbackRunnable(result));
	}
	
	public void payCallback(String result) {
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) interfaceInstance.activity.runOnGLThread(new PayCallbackRunnable(result));
	}
	
	public void logoutCallback(String result) {
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) interfaceInstance.activity.runOnGLThread(new LogoutCallbackRunnable(result));
	}
	
	public void backKeyClickedCallback() {
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) interfaceInstance.activity.runOnGLThread(new BackKeyClickedRunnable());
	}
	
	/**
	 * Unlike the login, init, switch, pay and logout callbacks, this one and those after it check
	 * the registration before queuing, so nothing is posted when Lua never registered. The
	 * Runnable checks the registration again when it runs.
	 */
	public void pauseCallback() {
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) {
			if(luaCallback.get(pauseCallbackName) != null) {
				interfaceInstance.activity.runOnGLThread(new PauseCallbackRunnable());
			}			
		}
	}

	public void resumeCallback() {
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) {
			if(luaCallback.get(resumeCallbackName) != null) {
				interfaceInstance.activity.runOnGLThread(new ResumeCallbackRunnable());
			}
		} 
	}
	public void pushBindCallback(String result) {
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) {
			if(luaCallback.get(pushBindCallbackName) != null) {
				interfaceInstance.activity.runOnGLThread(new PushBindCallbackRunnable(result));
			}
		} 
	}	
	/**
	 * The int becomes its decimal string before it goes to Lua; for example, 18 arrives as "18".
	 */
	public void adultCallback(int msgStr){
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) {
			if(luaCallback.get(adultCallbackName) != null) {
				interfaceInstance.activity.runOnGLThread(new AdultCallbackRunnable(String.valueOf(msgStr)));
			}			
		}
	}

	/**
	 * The age is passed on as a string in the same way, so 16 reaches Lua as "16".
	 */
	public void realNameCallback(int age){
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) {
			if(luaCallback.get(realNameCallbackName) != null) {
				interfaceInstance.activity.runOnGLThread(new RealNameCallbackRunnable(String.valueOf(age)));
			}			
		}
	}

	public void bindPhoneCallback(String result) {
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) {
			if(luaCallback.get(bindPhoneCallbackName) != null) {
				interfaceInstance.activity.runOnGLThread(new BindPhoneCallbackRunnable(result));
			}
		} 
	}

	/**
	 * A synchronous pass-through on the caller's thread that returns an empty string with no
	 * interface. invokeOnGLThread instead posts its string to the handler, whose thread then calls
	 * the interface method of the same name, and returns nothing.
	 */
	public static String invoke(String param) {
		if(interfaceInstance == null) { return ""; }
		return interfaceInstance.invoke(param);
	}

	public static void invokeOnGLThread(String result) {
		Message msg = new Message();
		msg.obj = result;
		msg.what = SDKInvokeOnGLThread;
		if(handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * The Runnables below are inner classes, so each holds the SDKHelper that created it. Each
	 * sends one string to the Lua function registered under its own key and does nothing if none
	 * is registered at run time.
	 */
	class LoginCallbackRunnable implements Runnable {
		
		private String mResult;
		
		public LoginCallbackRunnable(String result) {
			mResult = result;
		}
		
		@Override
		public void run() {
			if(luaCallback.get(loginCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(loginCallbackName), mResult);							
			}			
		}
	}

	class InitCallbackRunnable implements Runnable {

		private String mResult;

		public InitCallbackRunnable(String result) {
			mResult = result;
		}

		@Override
		public void run() {
		    if(luaCallback.get(InitCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(InitCallbackName), mResult);							
			}			
		}
	}
	
	class switchCallbackRunnable implements Runnable {
		
		private String mResult;
		
		public switchCallbackRunnable(String result) {
			mResult = result;
		}
		
		@Override
		public void run() {
			if(luaCallback.get(switchCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(switchCallbackName), mResult);							
			}			
		}
	}
	
	class PayCallbackRunnable implements Runnable {
		
		private String mResult;
		
		public PayCallbackRunnable(String result) {
			mResult = result;
		}
		
		@Override
		public void run() {
			if(luaCallback.get(payCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(payCallbackName), mResult);							
			}
		}
	}
	
	class LogoutCallbackRunnable implements Runnable {
		
		private String mResult;
		
		public LogoutCallbackRunnable(String result) {
			mResult = result;
		}
		
		@Override
		public void run() {
			if(luaCallback.get(logoutCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(logoutCallbackName), mResult);							
			}
		}
	}
	
	/**
	 * Always passes the literal "success", because the back-key path carries no result of its own.
	 */
	class BackKeyClickedRunnable implements Runnable {
		@Override
		public void run() {
			if(luaCallback.get(backKeyCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(backKeyCallbackName), "success");							
			}
		}
	}
	/**
	 * The pause and resume Runnables pass an empty string, since these events carry no data.
	 */
	class PauseCallbackRunnable implements Runnable {
		
		public PauseCallbackRunnable() {
		}
		
		@Override
		public void run() {
			if(luaCallback.get(pauseCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(pauseCallbackName), "");							
			}
		}
	}
	class ResumeCallbackRunnable implements Runnable {
		
		public ResumeCallbackRunnable() {
		}
		
		@Override
		public void run() {
			if(luaCallback.get(resumeCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(resumeCallbackName), "");							
			}
		}
	}	
	class PushBindCallbackRunnable implements Runnable {
		private String mResult;
		public PushBindCallbackRunnable(String result) {
			mResult = result;
		}
		
		@Override
		public void run() {
			if(luaCallback.get(pushBindCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(pushBindCallbackName), mResult);							
			}			
		}
	}	
	class AdultCallbackRunnable implements Runnable {
		
		private String mResult;
		public AdultCallbackRunnable(String result) {
			mResult = result;
		}
		
		@Override
		public void run() {
			if(luaCallback.get(adultCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(adultCallbackName), mResult);							
			}
		}
	}

	class RealNameCallbackRunnable implements Runnable {
		
		private String mAge;
		public RealNameCallbackRunnable(String result) {
			mAge = result;
		}
		
		@Override
		public void run() {
			if(luaCallback.get(realNameCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(realNameCallbackName), mAge);							
			}
		}
	}

	class BindPhoneCallbackRunnable implements Runnable {
		
		private String mResult;
		public BindPhoneCallbackRunnable(String result) {
			mResult = result;
		}
		
		@Override
		public void run() {
			if(luaCallback.get(bindPhoneCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(bindPhoneCallbackName), mResult);							
			}
		}
	}

	/**
	 * Wraps any event in one JSON object so that a single Lua function can dispatch on it. For
	 * example, op "share" with result "ok" gives {"event":"share","params":"ok"}. params is stored
	 * as a string, so a JSON result reaches Lua as an escaped string inside the object. If put
	 * throws, the stack trace prints and the partly filled object is still sent.
	 */
	class ToLuaCallbackRunnable implements Runnable {
		
		private String mOp;
		private String mResult;

		public ToLuaCallbackRunnable(final String op, final String result) {
			mOp = op;
			mResult = result;
		}
		
		@Override
		public void run() {
			JSONObject retParam = new JSONObject();
			try {
				retParam.put("event", mOp);
				retParam.put("params", mResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    if(luaCallback.get(toLuaCallbackName)!= null){
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(toLuaCallbackName), retParam.toString());							
			}
		}
	}


	
	/**
	 * A generic route to Lua for events with no callback name of their own. Nothing is queued when
	 * no onSDKCallback function is registered.
	 */
	public void callToLua(String op, String result) {
		if(interfaceInstance == null) { return; }
		if(interfaceInstance.activity != null) {
			if(luaCallback.get(toLuaCallbackName) != null) {
				interfaceInstance.activity.runOnGLThread(new ToLuaCallbackRunnable(op, result));
			}
		}
	}

	// Forwards queued requests to the SDK interface on the handler's thread.
	class SDKHelperHandler extends Handler{
		/**
		 * Runs on the handler's looper, not the GL thread. The interface is read again here, so a
		 * message still queued when no interface is set is logged and dropped rather than held.
		 * For the payload codes, msg.obj is cast to String to match what the send methods stored.
		 */
		public void handleMessage(Message msg) {
			if(interfaceInstance == null) { Log.v("cocos2dx", "sdk interface instance is null ,now return"); return; }
			switch(msg.what){
				case SDKInit:
					interfaceInstance.initSdk();
					Log.v("cocos2dx", "init finish");
					break;
				case SDKShowLogin:
					interfaceInstance.showLogin();
					break;
				case SDKShowReLogin:
					interfaceInstance.showReLogin();
					break;
				case SDKLogout:
					interfaceInstance.logout();					
					break;
				case SDKShowUserCenter:
					interfaceInstance.showUserCenter();	
					break;
				// arg1 carries the layerType given to sendPutPlayerDataMsg.
				case SDKSavePlayerData:
					interfaceInstance.putPlayerData((String)msg.obj, msg.arg1);
					break;
				case SDKDoPay:
					interfaceInstance.doPay((String) msg.obj);
					break;
				case SDKKeyBackClicked:
					interfaceInstance.onBackKeyClicked();
					break;
				case SDKShowToolBar:
					// arg1 carries the type given to sendShowToolBar.
					interfaceInstance.showToolBar(msg.arg1);
					break;		
				case SDKExitGame:
					interfaceInstance.onExitGame();
					break;
				case SDKShowExitAlert:
					interfaceInstance.showExitAlert((String) msg.obj);
					break;
				case SDKGoGmPage:
					interfaceInstance.goGmPage((String) msg.obj);
					break;
				case SDKCheckBindPhone:
					interfaceInstance.checkBindPhone();
					break;
				case SDKShowBindPhoneView:
					interfaceInstance.showBindPhoneView();
					break;
				case SDKShowPersonView:
					interfaceInstance.showPersonView();
					break;
				case SDKInvokeOnGLThread:
					interfaceInstance.invokeOnGLThread((String) msg.obj);
					break;
				// Unknown codes are only logged, so a new request needs both a constant above and
				// a case here.
				default:
					Log.v("cocos2dx", "unknow msg what : " + msg.what);
					break;
			}
		}
	}
	

}
