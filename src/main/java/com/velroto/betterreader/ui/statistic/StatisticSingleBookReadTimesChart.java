/*
 * Draws a vertical bar chart of the books in a list of StatisticBookDataText, with bar heights
 * taken from getTimeLength and book names as categories. Every constructor runs initView, which
 * sorts the list and then builds chartLabels, chartData and the BarChart settings. onSizeChanged
 * matches the chart range to the view, and render draws it.
 */
package com.velroto.betterreader.ui.statistic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.velroto.betterreader.engine.statistic.StatisticBookDataComparatorDesc;
import com.velroto.betterreader.entity.statistic.StatisticBookDataText;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;

/**
 * Description: 单本书的累计看书次数
 */
public class StatisticSingleBookReadTimesChart extends StatisticBaseChartView {

    /**
     * Configured once by chartRender and sized by onSizeChanged; render only draws it.
     */
    private BarChart chart = new BarChart();
    private List<String> chartLabels = new LinkedList<String>();
    private List<BarData> chartData = new LinkedList<BarData>();
    /**
     * Starts empty so the constructor without a list still has something to sort. The others
     * replace it with the caller's list, which the sort then reorders in place.
     */
    private List<StatisticBookDataText> list = new LinkedList<StatisticBookDataText>();

    public StatisticSingleBookReadTimesChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public StatisticSingleBookReadTimesChart(Context context, AttributeSet attrs,
                                             int defStyle, List<StatisticBookDataText> list) {
        super(context, attrs, defStyle);
        this.list = list;
        initView();
    }

    public StatisticSingleBookReadTimesChart(Context context, AttributeSet attrs, List<StatisticBookDataText> list) {
        super(context, attrs);
        this.list = list;
        initView();
    }

    public StatisticSingleBookReadTimesChart(Context context, List<StatisticBookDataText> list) {
        super(context);
        this.list = list;
        initView();
    }

    /**
     * Every constructor calls this; the one without a list draws an empty chart. The list is sorted
     * in place in descending order, then labels, data and settings are built in that order.
     */
    private void initView() {
        StatisticBookDataComparatorDesc comparator = new StatisticBookDataComparatorDesc();
        Collections.sort(list, comparator);
        chartLabels();
        chartDataSet();
        chartRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if(chart != null)
        {
            // Resizes the chart's drawing area to the view's new width and height.
            chart.setChartRange(w,h);
        }
    }
    private static final String TAG = "BarChartViewHorizontal03";
    private void chartRender()
    {
        try {
            int [] ltrb = getBarLnDefaultSpadding();
            // Left padding is 50dp. The +30 on top and +20 on bottom are raw pixels added after
            // the dp conversion.
            chart.setPadding(DensityUtil.dip2px(getContext(), 50),
                    ltrb[1]+30,
                    ltrb[2],
                    ltrb[3]+20);

            //标题
            chart.setTitle("阅读次数Top10（单位：次）");
            chart.setTitleVerticalAlign(XEnum.VerticalAlign.TOP);
            chart.getPlotTitle().getTitlePaint().setTextSize(24);
            chart.getPlotTitle().getTitlePaint().setStrokeWidth(2); // 画笔的大小

            chart.setDataSource(chartData);
            chart.setCategories(chartLabels);

            chart.getCategoryAxis().hideTickMarks();//隐藏分类轴刻度线
            chart.getCategoryAxis().getTickMarksPaint().setTextSize(25);
            chart.getCategoryAxis().setTickLabelMargin(15);
            chart.getCategoryAxis().getAxisPaint().setColor(Color.rgb(205,79,57));//分类轴线橙色

            //数据轴
            int max = GetMaxValue(list);
            chart.getDataAxis().setAxisMax(max);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(max/10);//设置标签间隔

            chart.getDataAxis().setHorizontalTickAlign(Paint.Align.RIGHT);
            chart.getDataAxis().setTickLabelMargin(-20);
            chart.getDataAxis().getTickLabelPaint().setColor(Color.rgb(199, 88, 122));

            // 设置数据轴的标签格式回调函数
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    // Parses the axis value and prints it with no decimals, so 40.0 shows as 40.
                    Double tmp = Double.parseDouble(value);

                    DecimalFormat df = new DecimalFormat("#0");
                    return df.format(tmp).toString();
                }
            });

            chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(205,79,57));
            chart.getDataAxis().getAxisPaint().setColor(Color.rgb(205,79,57));//数据轴橙色

            //打开条形图标签显示
            chart.getBar().setItemLabelVisible(true);
            chart.getBar().getItemLabelPaint().setTextSize(20);

            chart.setItemLabelFormatter(new IFormatterDoubleCallBack(){
                @Override
                public String doubleFormatter(Double value) {
                    // Truncates through an int cast, so 7.8 shows as 7.
                    return (new StringBuilder()).append((int)(double)value).toString();
                }
            });

            //恢复中间X轴标签离轴线远点
            chart.setBarCenterStyle(XEnum.BarCenterStyle.TICKMARKS);
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }
    }

    //设置当前需要显示的数据
    private void chartDataSet() {
        // One value per book, in sorted order and with no padding bars, so the series and
        // chartLabels hold the same count at the same indices.
        List<Double> dataSeriesA = new LinkedList<Double>();

        for (int i = 0; i < list.size(); i++) {
            dataSeriesA.add(list.get(i).getTimeLength());
        }
        BarData BarDataA = new BarData("", dataSeriesA,
                Color.rgb(205,79,57));
        chartData.add(BarDataA);

    }

    private void chartLabels()
    {
        // Book names in sorted order, matching chartDataSet index by index; an empty list leaves
        // no categories.
        for (int i = 0; i < list.size(); i++) {
            chartLabels.add(list.get(i).getBookName());
        }
    }
    /**
     * Takes the largest value truncated to int, then rounds up to the next multiple of 100 below
     * 1000 or of 1000 from there: 37 becomes 100, and 2500 becomes 3000.
     */
    int GetMaxValue(List<StatisticBookDataText> list){
        int max = 0;
        for (int i=0; i<list.size(); i++){
            int n =(int)list.get(i).getTimeLength();
            if (n > max)
                max = n;
        }
        if (max < 1000)
            max = (max/100 + 1) * 100;
        if (max >= 1000)
            max = (max/1000 + 1) * 1000;
        return max;
    }

    @Override
    public void render(Canvas canvas) {
        try{
            // Any exception while drawing is caught and logged under TAG instead of escaping the
            // draw.
            chart.render(canvas);
        } catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }
}
