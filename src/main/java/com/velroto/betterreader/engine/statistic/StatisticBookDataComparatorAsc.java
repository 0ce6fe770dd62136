/*
 * Orders StatisticBookDataText entries by getTimeLength, smallest first.
 */
package com.velroto.betterreader.engine.statistic;

import com.velroto.betterreader.entity.statistic.StatisticBookDataText;

import java.util.Comparator;

public class StatisticBookDataComparatorAsc implements Comparator<StatisticBookDataText>{

	@Override
	public int compare(StatisticBookDataText lhs, StatisticBookDataText rhs) {
		// With lhs 5 and rhs 3 this gives 1, so lhs sorts after rhs; equal lengths give 0.
		return rhs.getTimeLength()<lhs.getTimeLength()?1:(rhs.getTimeLength()==lhs.getTimeLength()?0:-1);
	}

}
