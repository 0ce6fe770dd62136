/*
 * Draws a horizontal bar chart of timeLength per book, with each bar labelled as hours, minutes
 * and seconds. initView keeps and sorts the caller's list, then builds labels and data, then
 * configures the chart. When there are fewer than four entries, both labels and data get two empty
 * entries on each side. onSizeChanged resizes the chart to the view and render draws it.
 */
package com.velroto.betterreader.ui.statistic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.velroto.betterreader.engine.statistic.StatisticBookDataComparatorAsc;
import com.velroto.betterreader.entity.statistic.StatisticBookDataText;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.renderer.XEnum;

public class StatisticTotalSubjectsReadDurationChart extends
		StatisticBaseChartView {

	private static final String TAG = "BarChartViewHorizontal";
	private BarChart chart = new BarChart();
	private List<String> chartLabels = new LinkedList<String>();
	private List<BarData> chartData = new LinkedList<BarData>();

	private List<StatisticBookDataText> list;

	public StatisticTotalSubjectsReadDurationChart(Context context) {
		super(context);
	}

	public StatisticTotalSubjectsReadDurationChart(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public StatisticTotalSubjectsReadDurationChart(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The list must not be null: it is sorted in place and then read by chartLabels, chartDataSet
	 * and GetMaxValue, in that order.
	 */
	public void initView(List<StatisticBookDataText> list) {
		this.list = list;
		StatisticBookDataComparatorAsc comparator = new StatisticBookDataComparatorAsc();

		Collections.sort(list, comparator);
		chartLabels();
		chartDataSet();
		chartRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 容器变化时更新所有位置尺寸
		if (chart != null) {
			chart.setChartRange(w, h);
		}
	}

	public void chartRender() {
		try {
			// 设置绘图区默认缩进px值,留置空间显示Title,Legend,dataAxis等信息
			int[] ltrb = getBarLnDefaultSpadding();
			// Left padding is 60 dp converted to pixels; the rest come from the base view's
			// defaults.
			chart.setPadding(DensityUtil.dip2px(getContext(), 60), ltrb[1],
					ltrb[2], ltrb[3]);

			// 设置数据源
			chart.setDataSource(chartData);
			chart.setCategories(chartLabels);

			chart.getCategoryAxis().hideTickMarks();
			chart.getCategoryAxis().getTickLabelPaint().setTextSize(30);
			chart.getCategoryAxis().getAxisPaint().setColor(Color.rgb(255, 165, 0));

			// 设置数值轴的标注
			int max = GetMaxValue(list);
			// 210 is added above the rounded maximum, and steps come from the rounded maximum
			// alone; a largest value of 250 gives max 300, axis top 510 and steps of 30.
			chart.getDataAxis().setAxisMax(max+210);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(max / 10);

			// 横向显示柱形
			chart.setChartDirection(XEnum.Direction.HORIZONTAL);

			chart.getDataAxis().getAxisPaint().setColor(Color.rgb(255, 165, 0));

			chart.getBar().setItemLabelVisible(true);
			chart.getBar().getItemLabelPaint().setTextSize(20);

			chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

				@Override
				public String doubleFormatter(Double value) {

					// 獲取時間
					int time_h = (int) (value / 3600);
					// The value is split into whole hours, then minutes and seconds of the
					// remainder; 3725 gives 1 hour, 2 minutes and 5 seconds.
					int time_m = (int) ((value % 3600) / 60);
					int time_s = (int) ((value % 3600) % 60);

					StringBuilder labelString = new StringBuilder(String.valueOf(time_h))
							.append("小时").append(time_m).append("分钟").append(time_s).append("秒");
					return labelString.toString();
				}
			});

			// 隐藏轴线
			chart.getDataAxis().hideAxisLine();
			// 隐藏刻度线
			chart.getDataAxis().hideTickMarks();
			chart.getDataAxis().hideAxisLabels();

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Same rounding as the other chart: largest truncated timeLength rounded strictly up to the
	 * next hundred below 1000, otherwise the next thousand, and an empty list gives 100.
	 */
	int GetMaxValue(List<StatisticBookDataText> list) {
		int max = 0;
		for (int i = 0; i < list.size(); i++) {
			int n = (int) (list.get(i).getTimeLength());
			if (n > max) {
				max = n;
			}
		}

		if (max < 1000) {
			max = (max / 100 + 1) * 100;
		} else {
			max = (max / 1000 + 1) * 1000;
		}
		return max;
	}

	/**
	 * 图所需要绑定的数据源
	 */
	private void chartDataSet() {

		// 设置系列
		List<Double> dataSeriesA = new LinkedList<Double>();
		// 少于四项时前后各补两个空项
		if (list.size() < 4) {
			// With three entries, the series becomes 0, 0, the three values, 0, 0, which is seven
			// bars.
			dataSeriesA.add(0.0);
			dataSeriesA.add(0.0);

			for (int i = 0; i < list.size(); i++) {
				dataSeriesA.add(list.get(i).getTimeLength());
			}

			dataSeriesA.add(0.0);
			dataSeriesA.add(0.0);
		} else {

			for (int i = 0; i < list.size(); i++) {
				dataSeriesA.add(list.get(i).getTimeLength());
			}

		}

		// A single series with an empty key, so every bar, padding included, has the same colour.
		BarData BarDataA = new BarData("", dataSeriesA,
				Integer.valueOf(Color.rgb(255, 165, 0)));

		chartData.add(BarDataA);
	}

	private void chartLabels() {

		// The padding rule here must match chartDataSet's, or labels and bars fall out of step; an
		// empty list gives four blank labels.
		if (list.size() < 4) {
			chartLabels.add("");
			chartLabels.add("");
			for (int i = 0; i < list.size(); i++) {
				chartLabels.add(list.get(i).getBookName());
			}
			chartLabels.add("");
			chartLabels.add("");
		} else {
			for (int i = 0; i < list.size(); i++) {
				chartLabels.add(list.get(i).getBookName());
			}
		}
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// Exceptions during drawing are logged and not rethrown.
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

}
