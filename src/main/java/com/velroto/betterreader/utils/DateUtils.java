/*
 * Converts between date strings and epoch milliseconds through SimpleDateFormat. A default
 * "yyyy-MM-dd HH:mm:ss" pattern is used, and helpers split such a string into its date or time
 * part.
 */
package com.velroto.betterreader.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与字符串的转换
 */
public class DateUtils {
	public static final String formatType = "yyyy-MM-dd HH:mm:ss";

	// 解析失败或为空时返回0
	public static long stringToLong(String date, String pattern) {
		if (date == null) {
			return 0;
		}
		try {
			// A new formatter is made per call; only ParseException maps to 0.
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static String longToString(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	public static String getCurrentTime() {
		return longToString(System.currentTimeMillis(), formatType);
	}

	// 下拉刷新的更新时间
	public static String formatDateTime() {
		return longToString(System.currentTimeMillis(), "MM-dd HH:mm");
	}

	public static String getYMD(String dateTime) {
		// A null or unparsable input yields the date of epoch 0 in the device's time zone.
		return longToString(stringToLong(dateTime, formatType), "yyyy-MM-dd");
	}

	public static String getHMS(String dateTime) {
		return longToString(stringToLong(dateTime, formatType), "HH:mm:ss");
	}
}
