/*
 * Shows a chart of how many times each book was read over a period. getDataFromNet resets the list
 * and posts the user id, a fixed start date and today's date. The asynchronous reply is parsed
 * into one entry per book, with the read count as its value, and handed to the chart. The reply
 * and createSucessView can come in either order, so both paths draw the chart: the callback does
 * it when the view already exists, and the view builder does it when the data is already there.
 */
package com.velroto.betterreader.fragment.slidingmenu.statistic;

import android.util.Log;
import android.view.View;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.statistic.StatisticBookDataText;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.statistic.StatisticTotalBookReadTimesChart;
import com.velroto.betterreader.utils.HttpHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍阅读次数历史脉络
 * 
 * @see 1. StatisticTotalBookReadTimesChart(此类为本地图标图表)
 */
public class BookReadingFrequencyFragment extends BaseFragment {
	private static final String TAG = "BookReadingFrequencyFragment";
	/**
	 * Null until createSucessView runs; the success callback checks it before drawing.
	 */
	private StatisticTotalBookReadTimesChart bookView;
	/**
	 * Set to an empty list on each getDataFromNet and then to the parsed reply, which is null when
	 * the reply is not a JSON array of the expected objects.
	 */
	private List<StatisticBookDataText> bookReadTimesList;

	/**
	 * Inflates the chart layout and keeps the chart so the request callback can fill it later.
	 */
	@Override
	public View createSucessView() {
		// 显示成功界面的页面
		View frequencyView = View.inflate(ViewUtils.getContext(),
				R.layout.statistic_times_read, null);
		bookView = (StatisticTotalBookReadTimesChart) frequencyView.findViewById(R.id.bookreadtimesChart);
		// A reply that came before this view was made is drawn now.
		if (bookReadTimesList != null && !bookReadTimesList.isEmpty()) bookView.initView(bookReadTimesList);
		return frequencyView;
	}

	@Override
	public void getDataFromNet() {
		// Two entries: index 0 is the start of the period and index 1 the end, sent as appendTime
		// and removeTime.
		String[] dateStr = new String[2];
		bookReadTimesList = new ArrayList<StatisticBookDataText>();
		// 默认提供一个时间段
		dateStr[0] = "2016-03-28";
		// The end of the period is today, zero-padded as year-month-day in the device's default
		// locale and time zone.
		dateStr[1] = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		requestDataFromNet(dateStr);

	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		// Reports success unconditionally; a failed request only reaches the log in onFailure.
		return StateChangeView.ServerState.SUCESS_SERVER;
	}
	
	/**
	 * Posts a JSON body with the user id, status "0" and the period. The reply arrives
	 * asynchronously, so the chart is filled only in onSuccess.
	 */
	private void requestDataFromNet(String[] dateStr) {
		Log.e(TAG, "请求数据");
		HttpUtils httpUtils = HttpHelper.getInstance();
		RequestParams params = new RequestParams();
		// 封装数据
		JSONObject json = new JSONObject();
		// A failed put is only logged, so the body carries whatever fields were added before it.
		try {
			json.put("userId", GlobalValues.UserID);
			json.put("status", "0");
			json.put("appendTime", dateStr[0]);
			json.put("removeTime", dateStr[1]);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			// 设置发送请求方式与格式
			params.addHeader("Content-Type", "application/json");
			// StringEntity can throw on an unsupported encoding; that is logged and the request
			// below is still sent, without this body.
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// 设置请求发送方法与路径
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE+"/bookcase/selectTotalReadCountByTime", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("失败" + error.toString() + " " + msg);
						Log.e(TAG, "失败" + error.toString() + " " + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 获取请求后的json数据
						bookReadTimesList = parseNetJson(responseInfo.result);
						// The parsed list replaces the empty one set in getDataFromNet before the
						// chart is drawn from it.
						if (bookView != null) bookView.initView(bookReadTimesList);
						Log.e(TAG, "成功" + responseInfo.result.toString());
					}
				});

	}
	
	// 解析数据
	private  List<StatisticBookDataText> parseNetJson(String netJson) {
		List<StatisticBookDataText> infos = new ArrayList<StatisticBookDataText>();
		
		try {
			Log.e(TAG, "" + netJson);
			// The reply must be a top-level JSON array; anything else throws, and the method
			// returns null instead of a partial list.
			JSONArray jsonArray = new JSONArray(netJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				StatisticBookDataText detailInfo = new StatisticBookDataText();
				JSONObject object = jsonArray.getJSONObject(i);
				// readCount is read as a string and parsed to a double for setTimeLength, so "3"
				// becomes 3.0; a non-numeric value throws NumberFormatException, which this catch
				// does not handle.
				detailInfo.setTimeLength(Double.parseDouble(object
						.getString("readCount")));
				detailInfo.setBookName(object.getString("bookTitle"));
				infos.add(detailInfo);
				
			}
			return infos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
