/*
 * Orders books by title with a Collator for Locale.CHINA, so Chinese titles follow that locale's
 * collation rules instead of raw char codes.
 */
package com.velroto.betterreader.engine;

import com.velroto.betterreader.entity.BookInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按书名的中文拼音顺序排序
 */
public class ChineseSortComparator implements Comparator<BookInfo> {
	private Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(BookInfo lhs, BookInfo rhs) {
		return collator.compare(lhs.getTitle(), rhs.getTitle());
	}
}
