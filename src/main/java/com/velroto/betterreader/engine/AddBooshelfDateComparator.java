/*
 * Orders books by their date string parsed with DateUtils.formatType, newest first. For example,
 * when lhs parses to the larger value the result is -1, so lhs sorts ahead; explicit comparisons
 * avoid overflow from subtracting two longs.
 */
package com.velroto.betterreader.engine;

import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.utils.DateUtils;

import java.util.Comparator;

public class AddBooshelfDateComparator implements Comparator<BookInfo> {

	@Override
	public int compare(BookInfo lhs, BookInfo rhs) {
		String bt1date=lhs.getDate();
		long date1 = DateUtils.stringToLong(bt1date, DateUtils.formatType);
		String bt2date=rhs.getDate();
		long date2 = DateUtils.stringToLong(bt2date, DateUtils.formatType);
		
        return date1 > date2 ? -1 : date1 < date2 ? 1 : 0; 
	}

}
