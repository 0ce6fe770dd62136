/*
 * Replaces every yyyy, MM and dd in the pattern with characters 0-3, 4-5 and 6-7 of the date. A
 * date shorter than eight characters throws StringIndexOutOfBoundsException.
 */
package com.velroto.betterreader.entity.statistic;

/**
 * 把 yyyyMMdd 形式的日期按给定格式输出，格式中的 yyyy、MM、dd 被替换
 */
public class StatisticTimeFormat {
	public static String format(String pattern, String date) {
		return pattern.replace("yyyy", date.substring(0, 4)).replace("MM", date.substring(4, 6))
				.replace("dd", date.substring(6, 8));
	}
}
