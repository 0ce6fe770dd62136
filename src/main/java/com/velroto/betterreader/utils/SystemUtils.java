/*
 * Tells whether this app's process is currently in the foreground.
 */
package com.velroto.betterreader.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

public class SystemUtils {

	// 本应用是否在前台
	public static boolean isTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			// The first running process named after the package decides; its importance must equal
			// IMPORTANCE_FOREGROUND exactly, and no match gives false.
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
