/*
 * Draws a horizontal bar chart with one bar per book, where each bar is the book's timeLength
 * value. initView takes the caller's list, or fills in ten sample entries when it is null, then
 * sorts it. It then builds labels and one data series from the list in the same order, configures
 * the BarChart and binds touch handling. onSizeChanged resizes the chart to the view and render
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.renderer.XEnum;

public class StatisticTotalBookReadTimesChart extends StatisticBaseChartView {

    private static final String TAG = "BarChartViewHorizontal03";
    private BarChart chart = new BarChart();
	/**
	 * Both lists are handed to the chart in chartRender and filled in the same order from the
	 * sorted list, so label i names bar i.
	 */
	private List<String> chartLabels = new LinkedList<String>();
	private List<BarData> chartData = new LinkedList<BarData>();

	/**
	 * Holds the caller's list itself rather than a copy, so the sort in initView reorders the
	 * caller's list.
	 */
	private List<StatisticBookDataText> list;

	public StatisticTotalBookReadTimesChart(Context context) {
        super(context);
    }

    public StatisticTotalBookReadTimesChart(Context context, AttributeSet attrs){ 
        super(context, attrs);
    }

    public StatisticTotalBookReadTimesChart(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    
    /**
     * Call once before drawing: labels and data must be built before chartRender passes them to
     * the chart, and GetMaxValue reads the sorted list.
     */
    public void initView(List<StatisticBookDataText> bookReadTimesList)
    {
		list = new ArrayList<StatisticBookDataText>();

		if (bookReadTimesList != null) {
			// A non-null list replaces the fresh ArrayList, which is only kept when sample data
			// has to be added.
			list = bookReadTimesList;
		} else {
			addData();
		}

		StatisticBookDataComparatorAsc comparator = new StatisticBookDataComparatorAsc();

		// Sorting first fixes the bar order, and chartLabels and chartDataSet both read this
		// order, so names and values stay paired.
		Collections.sort(list, comparator);
    	chartLabels();
    	chartDataSet();
        chartRender();
        //綁定手势滑动事件
        this.bindTouch(this,chart);
       }
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //容器变化时更新所有位置尺寸
        if(chart != null)
        {
            // Keeps the chart's drawing range equal to the view's current width and height.
            chart.setChartRange(w,h);
        }
    }
    
    private void chartRender()
    {
        try {           
               
            //设置绘图区默认缩进px值,留置空间显示Title,Legend,dataAxis等信息
            int[] ltrb = getBarLnDefaultSpadding();
            // Only the left padding is overridden, 70 dp converted to pixels for this screen; the
            // other three sides keep the base view's defaults.
            chart.setPadding(DensityUtil.dip2px(getContext(), 70), ltrb[1],
                    ltrb[2], ltrb[3]);
            
            //设置数据源
            chart.setDataSource(chartData);
            chart.setCategories(chartLabels);
            
            chart.getCategoryAxis().hideTickMarks();
            chart.getCategoryAxis().getTickMarksPaint().setTextSize(25);
            chart.getCategoryAxis().getAxisPaint().setColor(Color.rgb(205, 79, 57));
            
            //设置数值轴的标注
            int max = GetMaxValue(list);
            // The axis runs from 0 to a rounded-up maximum in ten steps, for example a largest
            // value of 200 gives 300 with steps of 30.
            chart.getDataAxis().setAxisMax(max);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(max/10);
     
            //横向显示柱形
            chart.setChartDirection(XEnum.Direction.HORIZONTAL);
            
            chart.getDataAxis().getAxisPaint().setColor(Color.rgb(205, 79, 57));
            
            chart.getBar().setItemLabelVisible(true);
            chart.getBar().getItemLabelPaint().setTextSize(20);
            
            chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
				
				@Override
				public String doubleFormatter(Double value) {
					// The label truncates the value to an int and appends a fixed suffix, so 130.7
					// is shown as 130 plus the suffix.
					int val = value.intValue();
					String m_val = " 次";
					StringBuilder labelString =new StringBuilder(String.valueOf(val)).append(m_val);
					return labelString.toString();
				}
			});
            
            //隐藏轴线
            chart.getDataAxis().hideAxisLine();
          //隐藏刻度线
            chart.getDataAxis().hideTickMarks();
            //隐藏轴标签
            chart.getDataAxis().hideAxisLabels();
            
            chart.setBarCenterStyle(XEnum.BarCenterStyle.TICKMARKS);
         
        } catch (Exception e) {
            // A failure while configuring is only logged, so the chart is left partly set up
            // rather than crashing the view.
            Log.e(TAG, e.toString());
        }       
    }

    /**
     * Takes the largest timeLength, truncated to int, and rounds it strictly up to the next
     * hundred below 1000 or the next thousand from 1000 on; 200 gives 300, 0 gives 100, 999 gives
     * 1000 and 1000 gives 2000.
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
    private void chartDataSet()
    {

        //设置系列
        List<Double> dataSeriesA  = new LinkedList<Double>();
		for (int i = 0; i < list.size(); i++) {
			// One value per book, in sorted order, forming the chart's only series.
			dataSeriesA.add(list.get(i).getTimeLength());
		}

        // The series key is empty and all bars share a single colour.
        BarData BarDataA = new BarData("", dataSeriesA,
                Integer.valueOf(Color.rgb(205, 79, 57)));
        chartData.add(BarDataA);
    }
  
	private void chartLabels() {
		for (int i = 0; i < list.size(); i++) {
			// Names are added in the same order as the values in chartDataSet.
			chartLabels.add(list.get(i).getBookName());
		}
	}

    /**
     * 没有传入数据时填充示例数据
     */
    private void addData()
    {
       	// Ten sample entries that all share the same name and differ only in value, so the chart
       	// has something to draw when no data is passed.
       	StatisticBookDataText book1 = new StatisticBookDataText("这是一个书籍名称",200);
		StatisticBookDataText book2 = new StatisticBookDataText("这是一个书籍名称",140);
		StatisticBookDataText book3 = new StatisticBookDataText("这是一个书籍名称",130);
		StatisticBookDataText book4 = new StatisticBookDataText("这是一个书籍名称",40);
		StatisticBookDataText book5 = new StatisticBookDataText("这是一个书籍名称",32);
		
		StatisticBookDataText book6 = new StatisticBookDataText("这是一个书籍名称",20);
		StatisticBookDataText book7 = new StatisticBookDataText("这是一个书籍名称",15);
		StatisticBookDataText book8 = new StatisticBookDataText("这是一个书籍名称",120);
		StatisticBookDataText book9 = new StatisticBookDataText("这是一个书籍名称",150);
		StatisticBookDataText book10 = new StatisticBookDataText("这是一个书籍名称",38);
		
		list.add(book1);
		list.add(book2);
		list.add(book3);
		list.add(book4);
		list.add(book5);
		list.add(book6);
		list.add(book7);
		list.add(book8);
		list.add(book9);
		list.add(book10);
    }
    
    @Override
    public void render(Canvas canvas) {
         try{
             // Drawing errors are logged and swallowed, so a failing chart leaves the canvas
             // undrawn instead of throwing.
             chart.render(canvas);
          } catch (Exception e){
             Log.e(TAG, e.toString());
         }
    }

   
}
