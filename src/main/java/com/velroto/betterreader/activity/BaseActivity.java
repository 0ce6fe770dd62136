/*
 * Base for the app's activities. Every live instance is tracked in a shared static list, and the
 * resumed one is recorded in a static field. Subclasses get loadData and initView hooks, which run
 * in that order at the end of onCreate. onStop scans the running processes to clear isActive once
 * the whole app leaves the foreground. killAllActivities finishes each listed activity and then
 * ends the process.
 */
package com.velroto.betterreader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velroto.betterreader.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Shared by all subclasses. It is locked on itself wherever it is changed or copied, since
	 * onCreate, onDestroy and killAllActivities all touch it.
	 */
	static List<Activity> activitiesList = new LinkedList<Activity>();
	public static BaseActivity activity;
	/**
	 * Set per instance in onResume and cleared in onStop only when no foreground process of the
	 * app remains.
	 */
	public boolean isActive = false;//程序是否在前端

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any setContentView, so it runs before the initView
		// hook.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 在5.0以上设置透明状态栏。
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// The translucent flags are cleared and the bar-background flag is added because
			// setStatusBarColor takes effect only under that combination. The layout flags let
			// content extend under the bars.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.tab_bg_dark));
		} else if (android.os.Build.VERSION.SDK_INT >= 19) {

		}
		synchronized (activitiesList) {
			activitiesList.add(this);
		}
		// This runs after the activity is registered, with data loading before view setup so views
		// can use what loadData prepared.
		loadData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseActivity.activity = this;
		if (!isActive) {
			isActive = true;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// onStop of the old activity follows the new one becoming visible, so switching between
		// the app's own activities still finds the app in the foreground and keeps isActive true.
		if (!isAppOnForeground()) {
			//app 进入后台
			
			//全局变量isActive = false 记录当前已经进入后台
			isActive = false;
		}
		// 新页面已在onResume里登记自己时不清掉
		if (activity == this) {
			activity = null;
		}
	}

	public void loadData() {
	}



	public void initView() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (activitiesList) {
			activitiesList.remove(this);
		}
	}

	/** 退出app调用 */
	protected void killAllActivities() {
		// finish() removes from the list only later in onDestroy, so finish a snapshot
		synchronized (activitiesList) {
			for (Activity item : new ArrayList<Activity>(activitiesList)) {
				item.finish();
			}
		}
		// The process is killed right after the finish requests, so pending onDestroy callbacks
		// may never run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}




	/**
	 * 程序是否在前台运行
	 * 
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
