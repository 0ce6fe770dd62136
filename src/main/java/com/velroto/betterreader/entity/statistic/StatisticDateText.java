/*
 * Read-only row of the reading-detail page; pass its date to StatisticTimeFormat.format to show it
 * in another layout.
 */
package com.velroto.betterreader.entity.statistic;

/**
 * 阅读详细页的一行：date 为 yyyyMMdd
 */
public class StatisticDateText {
	private String date;
	private String time;
	private String text;

	public String getDate() {
		return date;
	}
	public String getTime() {
		return time;
	}
	public String getText() {
		return text;
	}
}
