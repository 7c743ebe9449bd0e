/*
 * Keeps the running application reachable through a static instance set in onCreate, and tracks
 * open activities in a list that callers fill with addActivity and delActivity so restart can
 * finish them all before relaunching AppActivity.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;

public class AppContext extends MultiDexApplication {

	private static AppContext instance;
	private ArrayList<Activity> activitys=null;
	public static AppContext getInstance(){
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		activitys = new ArrayList<>();
	}

	public void addActivity(Activity act){
		activitys.add(act);
	}

	public void delActivity(Activity act){
		activitys.remove(act);
	}

	public ArrayList<Activity> getActivitys(){
		return activitys;
	}

	/**
	 * Finishes each tracked activity, clears the list, starts AppActivity in a new task, then
	 * kills the current process.
	 */
	public void restart(Activity act) {
		for(Activity activity:activitys){
			activity.finish();
		}
		Intent intent = new Intent(instance, AppActivity.class);
		activitys.clear();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		Process.killProcess(Process.myPid());
	}
}
