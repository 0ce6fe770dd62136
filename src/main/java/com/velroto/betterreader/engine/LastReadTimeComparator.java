/*
 * Sorts books newest first. Each date string is parsed with DateUtils.formatType into a long, and
 * the order of the two values is reversed.
 */
package com.velroto.betterreader.engine;

import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.utils.DateUtils;

import java.util.Comparator;

/**
 * 按上次阅读时间排序，最近的在前（本地书的date即最近阅读时间）
 */
public class LastReadTimeComparator implements Comparator<BookInfo> {

	@Override
	public int compare(BookInfo lhs, BookInfo rhs) {
		long date1 = DateUtils.stringToLong(lhs.getDate(), DateUtils.formatType);
		long date2 = DateUtils.stringToLong(rhs.getDate(), DateUtils.formatType);
		// Comparing instead of subtracting avoids cutting a long difference down to int. For
		// example, 2000 against 1000 returns -1, so the later lhs sorts first.
		return date1 > date2 ? -1 : date1 < date2 ? 1 : 0;
	}
}
