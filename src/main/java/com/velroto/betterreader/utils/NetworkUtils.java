/*
 * Reports whether the active network is connected and, if so, whether it is Wi-Fi or another type.
 */
package com.velroto.betterreader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// With no active network the info is null, which gives false.
		return info != null && info.isConnected();
	}

	// 0：无网络 1：WIFI 2：移动数据
	public static int getAPNType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than TYPE_WIFI, such as mobile or Ethernet, yields 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
