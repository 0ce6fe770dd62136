/*
 * Sorts reading-detail entries by date, latest date first, breaking ties between equal dates on
 * their time.
 */
package com.velroto.betterreader.engine.statistic;

import com.velroto.betterreader.entity.statistic.StatisticDateText;

import java.util.Comparator;

/**
 * 
 * <p>Title: 阅读详细页按照日期时间降序排列的比较器</p>
 * <p>Description: 阅读详细页按照日期时间降序排列的比较器</p>
 */
public class StatisticDateComparator implements Comparator<StatisticDateText>{

	/**
	 * 日期时间降序排列
	 */
	@Override
	public int compare(StatisticDateText lhs, StatisticDateText rhs) {
		
		// rhs.getDate().compareTo(lhs.getDate()) puts later dates first; on equal dates the
		// negated time comparison puts the smaller time first.
		return rhs.getDate().compareTo(lhs.getDate())==0?-rhs.getTime().compareTo(lhs.getTime()):rhs.getDate().compareTo(lhs.getDate());
	}

}
