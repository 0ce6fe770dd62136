/*
 * Draws a horizontal bar chart of the total reading time per book, with each bar labelled in
 * hours, minutes and seconds. None of the constructors load data, so initView must be called with
 * the list. It sorts the list, builds chartLabels and chartData as parallel lists, configures the
 * chart and binds it for touch. onSizeChanged keeps the chart range at the view size, and render
 * draws it.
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

/**
 * Description: 所有书籍阅读时长
 */
public class StatisticTotalBookReadDurationChart extends StatisticBaseChartView {

    private BarChart chart = new BarChart();
    private List<String> chartLabels = new LinkedList<String>();
    private List<BarData> chartData = new LinkedList<BarData>();

    /**
     * Set by initView and sorted in place with StatisticBookDataComparatorAsc, so the caller's
     * list is reordered.
     */
    private List<StatisticBookDataText> list;

    public StatisticTotalBookReadDurationChart(Context context) {
        super(context);
    }
    public StatisticTotalBookReadDurationChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public StatisticTotalBookReadDurationChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void initView(List<StatisticBookDataText> dataList){
        list = dataList;
        StatisticBookDataComparatorAsc comparator = new StatisticBookDataComparatorAsc();
        Collections.sort(list, comparator);

        chartLabels();
        chartDataSet();
        chartRender();

        // Runs after the chart is fully configured, passing this view and the chart to ChartView's
        // bindTouch.
        this.bindTouch(this,chart);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if(chart != null)
        {
            chart.setChartRange(w,h);
        }
    }

    private static final String TAG = "BarChartViewHorizontal02";
    private void chartRender()
    {
        try {
            int [] ltrb = getBarLnDefaultSpadding();
            // Left padding is widened to 70dp; the other sides keep the base defaults.
            chart.setPadding(DensityUtil.dip2px(getContext(), 70),
                    ltrb[1],
                    ltrb[2],
                    ltrb[3]);

            chart.setDataSource(chartData);
            chart.setCategories(chartLabels);

            chart.getCategoryAxis().hideTickMarks();//隐藏分类轴刻度线
            chart.getCategoryAxis().getTickMarksPaint().setTextSize(25);

            chart.getCategoryAxis().getAxisPaint().setColor(Color.rgb(95,158,160));//分类轴线蓝色

            //数据轴
            int max = GetMaxValue(list);
            // The axis end sits 220 past the rounded maximum, while the step stays at max/10: a
            // longest time of 1234 seconds gives a top of 2000 + 220 = 2220 and a step of 200.
            chart.getDataAxis().setAxisMax(max + 220);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(max/10);//设置标签间隔

            //使用水平条形图
            chart.setChartDirection(XEnum.Direction.HORIZONTAL);

            chart.getDataAxis().getAxisPaint().setColor(Color.rgb(95,158,160));//数据轴蓝色

            //打开条形图标签显示
            chart.getBar().setItemLabelVisible(true);
            chart.getBar().getItemLabelPaint().setTextSize(20);

            chart.setItemLabelFormatter(new IFormatterDoubleCallBack(){
                @Override
                public String doubleFormatter(Double value) {
                    // Splits seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, shown
                    // with the units 小时, 分钟 and 秒.
                    int time_h = (int) (value / 3600);
                    int time_m = (int) ((value % 3600) / 60);
                    int time_s = (int) (value % 3600 % 60);
                    return (new StringBuilder()).append(time_h).append("小时").append(time_m).append("分钟").append(time_s).append("秒").toString();
                }
            });

            // With the data axis line, ticks and labels hidden, values appear only through the bar
            // labels set above.
            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().hideTickMarks();
            chart.getDataAxis().hideAxisLabels();

            //恢复中间X轴标签离轴线远点
            chart.setBarCenterStyle(XEnum.BarCenterStyle.TICKMARKS);
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }
    }
    /**
     * Truncates each time to int, keeps the largest, and rounds up to the next multiple of 100
     * below 1000, else to the next multiple of 1000. An empty list yields 100.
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

    //设置当前需要显示的数据，不足4项时前后各补两个空柱
    private void chartDataSet()
    {
        // With fewer than four books, two zero-length bars are added before and after the real
        // ones, so two books give 0, 0, a, b, 0, 0. chartLabels pads with empty names the same way
        // so indices line up.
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

    @Override
    public void render(Canvas canvas) {
        try{
            // Drawing errors are caught and logged under TAG rather than thrown.
            chart.render(canvas);
        } catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

}
