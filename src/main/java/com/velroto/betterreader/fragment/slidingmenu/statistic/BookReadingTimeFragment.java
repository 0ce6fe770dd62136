/*
 * Shows a chart of reading duration per book. getDataFromNet fetches the list through
 * BookReadingTimeProtocol and logs each entry. The request path is built from a fixed start date,
 * today's date, a range segment and the user id. createSucessView then hands the stored list to
 * the chart.
 */
package com.velroto.betterreader.fragment.slidingmenu.statistic;

import android.util.Log;
import android.view.View;

import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.statistic.StatisticBookDataText;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.net.statistic.BookReadingTimeProtocol;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.statistic.StatisticTotalBookReadDurationChart;
import com.velroto.betterreader.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 书籍阅读时间直方图
 * 
 * @see 1. StatisticTotalBookReadDurationChart(此类为本地图标图表)
 */
public class BookReadingTimeFragment extends BaseFragment {

	private static final String TAG = "BookReadingTimeFragment";

	private StatisticTotalBookReadDurationChart bookView;
	private List<StatisticBookDataText> bookTimeList;

	// 成功界面加载视图的位置

	@Override
	public View createSucessView() {
		// 显示成功界面的页面
		View booksReadingTimeView = View.inflate(ViewUtils.getContext(),
				R.layout.statistic_time_length_book, null);
		bookView = (StatisticTotalBookReadDurationChart) booksReadingTimeView
				.findViewById(R.id.bookchart);
		// Passes the list as getDataFromNet left it; until that call runs it is still null.
		bookView.initView(bookTimeList);
		return booksReadingTimeView;
	}

	@Override
	public void getDataFromNet() {
		BookReadingTimeProtocol protocol = new BookReadingTimeProtocol();
		// 其中end的时间设为当前时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The path has the form start/end/range?userId=…; getJsonFromNet returns the list from
		// this same call, so the loop below logs finished data.
		String date = sDateFormat.format(new java.util.Date());
		// 参数是 start/end/范围?userId=用户
		bookTimeList = protocol.getJsonFromNet("2016-1-1/" + date
				+ "/1-10?userId=" + GlobalValues.UserID);
		for (int i = 0; i < bookTimeList.size(); i++) {
			Log.e(TAG, "" + bookTimeList.get(i).toString());
		}
	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		// Reports success without looking at bookTimeList.
		return StateChangeView.ServerState.SUCESS_SERVER;
	}

}
