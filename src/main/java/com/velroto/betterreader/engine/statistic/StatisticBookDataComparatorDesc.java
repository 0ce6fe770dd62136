/*
 * Orders StatisticBookDataText entries by getTimeLength, largest first, the reverse of the
 * ascending comparator in the same package.
 */
package com.velroto.betterreader.engine.statistic;

import com.velroto.betterreader.entity.statistic.StatisticBookDataText;

import java.util.Comparator;

/**
 * 
 * <p>Title: 图书阅读时间降序排列里面的比较器</p>
 * <p>Description: 图书阅读时间降序排列里面的比较器</p>
 */
public class StatisticBookDataComparatorDesc implements Comparator<StatisticBookDataText> {

	@Override
	public int compare(StatisticBookDataText lhs, StatisticBookDataText rhs) {
		// With lhs 5 and rhs 3 this gives -1, so the longer lhs sorts first; equal lengths give 0.
		return rhs.getTimeLength()<lhs.getTimeLength()?-1:(rhs.getTimeLength()==lhs.getTimeLength()?0:1);
	}

}
