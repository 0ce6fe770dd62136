/*
 * Draws a vertical bar chart of each book's reading time from a list of StatisticBookDataText.
 * initView sorts the list, fills chartLabels and chartData as parallel lists, then configures the
 * BarChart, whose axis top comes from GetMaxValue. onSizeChanged keeps the chart range equal to
 * the view size, and render draws it. Only the constructor taking a context and a list runs
 * initView itself; with the others, initView has to be called before the chart has data to draw.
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
 * Description: 单本书的阅读时间长度
 */
public class StatisticSingleBookReadDurationChart extends StatisticBaseChartView {

    private BarChart chart = new BarChart();
    private List<String> chartLabels = new LinkedList<String>();
    private List<BarData> chartData = new LinkedList<BarData>();

    /**
     * Set by initView and sorted in place, so the caller's list is reordered too.
     */
    private List<StatisticBookDataText> list;

    public StatisticSingleBookReadDurationChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StatisticSingleBookReadDurationChart(Context context, AttributeSet attrs,
                                                int defStyle, List<StatisticBookDataText> list) {
        super(context, attrs, defStyle);
    }

    public StatisticSingleBookReadDurationChart(Context context, AttributeSet attrs, List<StatisticBookDataText> list) {
        super(context, attrs);
    }

    public StatisticSingleBookReadDurationChart(Context context, List<StatisticBookDataText> list) {
        super(context);
        initView(list);
    }

    /**
     * The three build steps run in this order, and chartRender reads list again for the axis
     * maximum. chartLabels and chartData are appended to and never cleared, so each further call
     * adds another set of categories and another bar series.
     */
    public void initView(List<StatisticBookDataText> dataList){
        list = dataList;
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
            // Keeps the chart's drawing area the same size as the view.
            chart.setChartRange(w,h);
        }
    }
    private static final String TAG = "BarChartViewHorizontal02";
    private void chartRender()
    {
        try {
            int [] ltrb = getBarLnDefaultSpadding();
            // Left padding is 50dp rather than the default 40dp. The +30 and +20 are added after
            // the dp-to-pixel conversion, so they are raw pixels.
            chart.setPadding(DensityUtil.dip2px(getContext(), 50),
                    ltrb[1]+30,
                    ltrb[2],
                    ltrb[3]+20);

            //标题
            chart.setTitle("阅读时长Top10（单位：秒）");
            chart.setTitleVerticalAlign(XEnum.VerticalAlign.TOP);
            chart.getPlotTitle().getTitlePaint().setTextSize(24);
            chart.getPlotTitle().getTitlePaint().setStrokeWidth(2); // 画笔的大小

            chart.setDataSource(chartData);
            chart.setCategories(chartLabels);

            chart.getCategoryAxis().hideTickMarks();//隐藏分类轴刻度线
            chart.getCategoryAxis().getTickMarksPaint().setTextSize(25);
            chart.getCategoryAxis().setTickLabelMargin(15);

            chart.getCategoryAxis().getAxisPaint().setColor(Color.rgb(95,158,160));//分类轴线蓝色

            //数据轴
            int max = GetMaxValue(list);
            chart.getDataAxis().setAxisMax(max);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(max/10);//设置标签间隔

            chart.getDataAxis().setHorizontalTickAlign(Paint.Align.RIGHT);
            chart.getDataAxis().setTickLabelMargin(-20);
            chart.getDataAxis().getTickLabelPaint().setColor(Color.rgb(199, 88, 122));

            // 数据轴的标签格式回调函数
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    // Shows axis values with no decimal places, so a value string such as 120.0
                    // becomes 120.
                    Double tmp = Double.parseDouble(value);

                    DecimalFormat df = new DecimalFormat("#0");
                    return df.format(tmp).toString();
                }
            });

            chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(95,158,160));
            chart.getDataAxis().getAxisPaint().setColor(Color.rgb(95,158,160));//数据轴蓝色


            //打开条形图标签显示
            chart.getBar().setItemLabelVisible(true);
            chart.getBar().getItemLabelPaint().setTextSize(20);

            chart.setItemLabelFormatter(new IFormatterDoubleCallBack(){
                @Override
                public String doubleFormatter(Double value) {
                    // Casts to int, which drops the fraction: 59.9 seconds shows as 59.
                    return (new StringBuilder()).append((int)(double)value).toString();
                }
            });


            //恢复中间X轴标签离轴线远点
            chart.setBarCenterStyle(XEnum.BarCenterStyle.TICKMARKS);
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }
    }

    //设置当前需要显示的数据，不足4项时前后各补两个空柱
    private void chartDataSet() {
        // With fewer than four books, two zero bars go on each side, so one book gives the series
        // 0, 0, t, 0, 0. chartLabels pads with empty names in the same way, and the two must stay
        // aligned index by index.
        List<Double> dataSeriesA = new LinkedList<Double>();

        if (list.size() < 4) {
            dataSeriesA.add(0.0);
            dataSeriesA.add(0.0);
            for (int i = 0; i < list.size(); i++) {
                dataSeriesA.add(list.get(i).getTimeLength() * 1.0);
            }
            dataSeriesA.add(0.0);
            dataSeriesA.add(0.0);
        } else {
            for (int i = 0; i < list.size(); i++) {
                dataSeriesA.add(list.get(i).getTimeLength());
            }
        }
        BarData BarDataA = new BarData("", dataSeriesA,
                Color.rgb(95,158,160));
        chartData.add(BarDataA);

    }

    private void chartLabels()
    {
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
    /**
     * Truncates each time to int and takes the largest, then rounds up to the next multiple of 100
     * below 1000 or of 1000 from there: 456 becomes 500, 1234 becomes 2000, and an empty list
     * gives 100.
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
        // Draws through the BarChart; any exception is logged under TAG rather than thrown out of
        // the drawing pass.
        try{
            chart.render(canvas);
        } catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }
}
