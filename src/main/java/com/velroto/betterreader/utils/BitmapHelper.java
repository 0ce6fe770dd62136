/*
 * Holds one lazily created, application-wide BitmapUtils, and shows a cover image given an empty,
 * absolute or relative address.
 */
package com.velroto.betterreader.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;

/**
 * 全局共用一个BitmapUtils
 */
public class BitmapHelper {
	/**
	 * Created on the first request, under the class lock.
	 */
	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(ViewUtils.getContext());
		}
		return bitmapUtils;
	}

	// 封面：为空显示默认图，含http直接加载，否则拼上资源服务器地址
	public static void diaplayImg(BitmapUtils bitmapUtils, ImageView imageView, String url) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(R.drawable.chinese_book3);
		} else if (url.contains("http")) {
			bitmapUtils.display(imageView, url);
		} else {
			bitmapUtils.display(imageView, GlobalConstants.RESOURCE_URL_HOST + url);
		}
	}
}
