/*
 * One HttpUtils for the whole app, created on the first call; the synchronized getter keeps two
 * threads from building separate ones.
 */
package com.velroto.betterreader.utils;

import com.lidroid.xutils.HttpUtils;

/**
 * 全局共用一个HttpUtils
 */
public class HttpHelper {
	private static HttpUtils httpUtils;

	public static synchronized HttpUtils getInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
}
