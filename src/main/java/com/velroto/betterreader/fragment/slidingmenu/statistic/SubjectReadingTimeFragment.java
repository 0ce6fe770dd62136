/*
 * Shows a chart of reading duration per subject. getDataFromNet fetches a list through
 * SubjectTotalTimeProtocol for a fixed start date up to today, with a range segment and the user
 * id. createSucessView passes that list to the chart. The displayed state is decided from the
 * fetched list rather than fixed.
 */
package com.velroto.betterreader.fragment.slidingmenu.statistic;

import android.util.Log;
import android.view.View;

import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.statistic.StatisticBookDataText;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.net.statistic.SubjectTotalTimeProtocol;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.statistic.StatisticTotalSubjectsReadDurationChart;
import com.velroto.betterreader.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 学科阅读时间直方图
 * @see 
 * 1. StatisticTotalSubjectsReadDurationChart(此类为本地图标图表)
 */
public class SubjectReadingTimeFragment extends BaseFragment{
	private static final String TAG = "SubjectReadingTimeFragment";
	
	private StatisticTotalSubjectsReadDurationChart chartView;
	private List<StatisticBookDataText> subjectList;


	@Override
	public View createSucessView() {
		View subjectView = View.inflate(ViewUtils.getContext(),
				R.layout.statistic_time_length_subject, null);
		chartView = (StatisticTotalSubjectsReadDurationChart) subjectView
				.findViewById(R.id.chart_subject);
		// Receives subjectList as getDataFromNet stored it; it is null if that has not run.
		chartView.initView(subjectList);
		return subjectView;
	}


	@Override
	public void getDataFromNet() {
		SubjectTotalTimeProtocol protocol = new SubjectTotalTimeProtocol();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// End of the period, zero-padded year-month-day, joined below into a path of the form
		// start/end/range?userId=….
		String date = sDateFormat.format(new java.util.Date());
		// 参数是 start/end/范围?userId=用户
		subjectList = protocol.getJsonFromNet("2016-1-1/" + date
				+ "/1-10?userId=" + GlobalValues.UserID);
		for (int i = 0; i < subjectList.size(); i++) {
			Log.e(TAG, subjectList.get(i).toString());
		}
	}

	@Override
	public  StateChangeView.ServerState getServerStatus() {
		// The state comes from BaseFragment's checkedServerData applied to the fetched list, so it
		// depends on what getJsonFromNet returned.
		return checkedServerData(subjectList);
	}
}
