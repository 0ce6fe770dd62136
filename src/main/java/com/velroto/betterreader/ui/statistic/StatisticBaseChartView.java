/*
 * Base view for the statistics charts. The three constructors pass straight to ChartView. Two
 * helpers give padding arrays in pixels, ordered left, top, right, bottom, which subclasses pass
 * to their chart's setPadding.
 */
package com.velroto.betterreader.ui.statistic;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.view.ChartView;

/**
 * Description: 自定义一个图表基类
 */
public class StatisticBaseChartView extends ChartView {
    public StatisticBaseChartView(Context context) {
        super(context);
    }

    public StatisticBaseChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatisticBaseChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Converts 40dp for the left side and 20dp for each other side to pixels on every call, so the
     * result follows the screen density. A new array is built each time, so callers may change the
     * one they get.
     */
    protected int[] getBarLnDefaultSpadding() {
        //保证Lable能现完全
        int [] ltrb = new int[4];
        ltrb[0] = DensityUtil.dip2px(getContext(), 40);   //left
        ltrb[1] = DensityUtil.dip2px(getContext(), 20);  //top
        ltrb[2] = DensityUtil.dip2px(getContext(), 20);  //right
        ltrb[3] = DensityUtil.dip2px(getContext(), 20);  //bottom
        return ltrb;
    }

    /**
     * Same left, top, right, bottom order, with 20dp converted to pixels on all four sides.
     */
    protected int[] getPieDefaultSpadding() {
        int [] ltrb = new int[4];
        ltrb[0] = DensityUtil.dip2px(this.getContext(), 20);  //left
        ltrb[1] = DensityUtil.dip2px(this.getContext(), 20);  //top
        ltrb[2] = DensityUtil.dip2px(this.getContext(), 20);  //right
        ltrb[3] = DensityUtil.dip2px(this.getContext(), 20);  //bottom
        return ltrb;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
