/*
 * A view that draws one ring chart showing a single percentage. setPercentage stores the value,
 * rebuilds the chart's one-slice data source in chartRender and invalidates. render then draws the
 * chart onto the canvas, whose range onSizeChanged keeps equal to the view size.
 */
package com.velroto.betterreader.ui.statistic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import org.xclcharts.chart.CircleChart;
import org.xclcharts.chart.PieData;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: 阅读排名百分比圆环图
 */
public class StatisticCircleChartView extends StatisticBaseChartView {

    private static final String TAG = "StatisticCircleChartView";
    private CircleChart chart = new CircleChart();
    private List<PieData> chartData = new LinkedList<PieData>();
    private int percentage = 0;

    public StatisticCircleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the chart's drawing range equal to the view's pixel size.
        chart.setChartRange(w, h);
    }

    public void chartRender() {
        int[] ltrb = getPieDefaultSpadding();
        chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
        // Cleared each time, so the source holds exactly one slice, labelled like "42%".
        chartData.clear();
        chartData.add(new PieData(percentage + "%", percentage, Color.rgb(205, 79, 57)));
        chart.setDataSource(chartData);
    }

    /** percentage 1..100，设置后重新绘制 */
    public void setPercentage(int percentage) {
        this.percentage = percentage;
        chartRender();
        invalidate();
    }

    @Override
    public void render(Canvas canvas) {
        try {
            // Any exception from the chart library is logged, and that frame is left without the
            // chart.
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
