/*
 * Answers two connectivity questions: whether the device has a network, which NetworkUtils
 * decides, and whether the service site answers one HTTP request within the timeouts.
 */
package com.velroto.betterreader;

import android.content.Context;

import com.velroto.betterreader.utils.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络是否可用、服务器是否可达
 */
public class GlobalNetwork {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkConnected(context);
	}

	// 服务器能应答一次HTTP请求即为可达（需在子线程调用）
	public static boolean ping() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(GlobalConstants.SERVICE_SITE).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			// Any response code counts as reachable. Only an IOException, such as running past the
			// 3000 ms limit, gives false.
			conn.getResponseCode();
			conn.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
