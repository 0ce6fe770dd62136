/*
 * Shows reading statistics for a single book, all taken from intent extras: its name, the total
 * reading time formatted as hours, minutes and seconds, the read count, and two bar charts built
 * from the serialized lists "BookDataTextlen" and "BookDataText". It extends Activity rather than
 * BaseActivity, so it does its own setup in onCreate.
 */
package com.velroto.betterreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.statistic.StatisticBookDataText;
import com.velroto.betterreader.ui.statistic.StatisticSingleBookReadDurationChart;
import com.velroto.betterreader.ui.statistic.StatisticSingleBookReadTimesChart;

import java.util.List;

public class StatisticSingleBookInfoActivity extends Activity{
	private LinearLayout bookchart;
	private TextView totalTimelen;
	private TextView totalTimes;
	private TextView bookName;
	private LinearLayout bookchart2;
	private TextView txt_return_to_home;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        BaseApplication.getInstance().addActivity(this);
        
        setContentView(R.layout.statistic_singlebook);
        
        bookName = (TextView) findViewById(R.id.bookname);
        totalTimelen = (TextView) findViewById(R.id.txt_totaltimelen);
        totalTimes = (TextView) findViewById(R.id.txt_totaltimes);
        //接收传入的数据
        Intent intent = this.getIntent();
        String bookname = intent.getStringExtra("bookname");
        bookName.setText(bookname);
        // The extra holds a total in seconds as a string; parseDouble throws if it is missing or
        // not numeric.
        Double totaltimelen = Double.parseDouble(intent.getStringExtra("totaltimelen"));
        // For 3725 seconds: 3725/3600 gives 1 hour, 3725%3600 is 125, 125/60 gives 2 minutes and
        // 125%60 gives 5 seconds, so the label reads "1小时2分钟5秒".
        int time_h = (int) (totaltimelen/3600);
		int time_m = (int) ((totaltimelen%3600)/60);
		int time_s = (int) ((totaltimelen%3600)%60);
		String label = time_h+"小时"+time_m+"分钟"+time_s+"秒";
		totalTimelen.setText(label);
		
		String totaltimes = intent.getStringExtra("totaltimes");
		// The count string is shown as passed, with "次" appended.
		totalTimes.setText(totaltimes+"次");
        //接收list信息
        @SuppressWarnings("unchecked")
		List<StatisticBookDataText> booktimelenList = (List<StatisticBookDataText>) intent.getSerializableExtra("BookDataTextlen");
        //生成柱形图
        bookchart = (LinearLayout) findViewById(R.id.bookchart);
        // The duration chart is built from the list under "BookDataTextlen" and then sized to fill
        // its container.
        StatisticSingleBookReadDurationChart bchart = new StatisticSingleBookReadDurationChart(this, booktimelenList);
		bookchart.addView(bchart);//把图表添加进来，
		bchart.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		//接收List信息
		@SuppressWarnings("unchecked")
		List<StatisticBookDataText> booktimesList = (List<StatisticBookDataText>) intent.getSerializableExtra("BookDataText");
		//生成柱形图
		bookchart2 = (LinearLayout) findViewById(R.id.bookchart2);
		// The count chart uses the separate "BookDataText" list and the same full-size layout.
		StatisticSingleBookReadTimesChart bchart2 = new StatisticSingleBookReadTimesChart(this,booktimesList);
		bookchart2.addView(bchart2);
		bchart2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		//点击返回响应
		txt_return_to_home = (TextView) findViewById(R.id.txt_return);
		txt_return_to_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
