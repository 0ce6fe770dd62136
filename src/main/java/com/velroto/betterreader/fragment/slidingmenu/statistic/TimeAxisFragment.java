/*
 * Shows a timeline of the user's books within a date period and lets the user pick that period.
 * getDataFromNet posts a default period and then clears dateStr. The asynchronous reply is parsed
 * into HomeBook entries, turned into day/time/title rows by getData, and shown through a new
 * TimelineAdapter. Touching either date field opens a DatePicker dialog that writes the chosen
 * date into dateStr and the field. A valid stop date triggers a new request, but only when a start
 * date has also been picked since dateStr was last cleared.
 */
package com.velroto.betterreader.fragment.slidingmenu.statistic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.TimelineAdapter;
import com.velroto.betterreader.engine.statistic.StatisticDateComparator;
import com.velroto.betterreader.entity.HomeBook;
import com.velroto.betterreader.entity.statistic.StatisticDateText;
import com.velroto.betterreader.entity.statistic.StatisticTimeFormat;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.HttpHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读书目时间脉络
 */
public class TimeAxisFragment extends BaseFragment implements View.OnTouchListener {
	protected static final String TAG = "TimeAxisFragment";

	// 布局相关
	private ListView lv_ListView;
	/**
	 * Replaced with a new instance on each successful reply rather than updated in place.
	 */
	private TimelineAdapter timelineAdapter;
	/**
	 * Rows for the adapter, rebuilt from timeAxisList by getData.
	 */
	private List<Map<String, Object>> testList;
	private View timeAxisView;

	// 时间处理及显示
	private EditText txt_start;
	private EditText txt_stop;
	private AlertDialog.Builder builder;
	private DatePicker datePicker;
	private Dialog dialog;
	/**
	 * Set in initTimeAxis to the moment the view was built; every date dialog opens on this day.
	 */
	private Calendar c;

	// 读取用户的阅读脉络信息
	private List<HomeBook> timeAxisList = new ArrayList<HomeBook>();
	
	/**
	 * Period for the next request, with the start at index 0 and the end at index 1.
	 * getDataFromNet sets and clears both; the date dialogs set them one at a time.
	 */
	String[] dateStr = new String[2];
	/**
	 * list is created in createSucessView and sorted there; listshow collects the entries of list
	 * that fall inside the field dates.
	 */
	private ArrayList<StatisticDateText> list,listshow;

	@Override
	// 设置时间轴的主页
	public View createSucessView() {
		timeAxisView = View.inflate(ViewUtils.getContext(),
				R.layout.statistic_time_axis, null);
		lv_ListView = (ListView) timeAxisView.findViewById(R.id.lv_time_axis);

		// 去掉listview的分割线
		lv_ListView.setDividerHeight(0);
		// 得到显示数据
		testList = getData();
		// Shows rows from any reply that arrived before the view existed; a later reply replaces
		// this adapter.
		timelineAdapter = new TimelineAdapter(ViewUtils.getContext(), testList);
		lv_ListView.setAdapter(timelineAdapter);

		list = new ArrayList<StatisticDateText>();
		// Must run before sortDataByTime, which reads the dates that initTimeAxis writes into
		// txt_start and txt_stop.
		initTimeAxis();
		sortDataByTime();
		return timeAxisView;
	}

	// 初始化时间选择的弹窗
	private void initTimeSelectedDialog() {
		// A new builder on each touch, so the title and positive button set in onTouch start fresh
		// every time.
		this.builder = new AlertDialog.Builder(getActivity());

		/** 自定义显示相关 **/
		View view = View.inflate(getActivity(),
				R.layout.statistic_date_time_dialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);

		/** 日期相关 **/
		// 最大时间处理
		Date dt = new Date();
		long time = dt.getTime();
		// Dates after the current moment cannot be picked; the earliest allowed date is a fixed
		// one parsed below.
		datePicker.setMaxDate(time);
		// 最小时间处理
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date mindate = null;
		try {
			mindate = sdf.parse("2000-01-01");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long mintime = mindate.getTime();
		datePicker.setMinDate(mintime);
		// Starts on the day held in c, not on the date now in the touched field; with a null
		// listener the picker is read only when the button is pressed.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), null);

		String startDate = txt_start.getText().toString();
		System.out.println("初试日期" + startDate);
	}

	/**
	 * Turns each HomeBook into a row map with keys day, time and content for TimelineAdapter,
	 * keeping the order of timeAxisList.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < timeAxisList.size(); i++) {
			HomeBook homeBook = timeAxisList.get(i);
			String appendTime = homeBook.getAppendTime();
			// Day and time strings both come from DateUtils applied to the same appendTime.
			String ymd = DateUtils.getYMD(appendTime);
			String hms = DateUtils.getHMS(appendTime);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("day", ymd);
			map.put("time", hms);
			map.put("content", homeBook.getBookTitle());
			list.add(map);
		}
		return list;
	}

	/** 时间处理相关 **/
	@SuppressWarnings("deprecation")
	private void initTimeAxis() {
		// 初始化时间
		c = Calendar.getInstance();

		// 起始日期
		txt_start = (EditText) timeAxisView.findViewById(R.id.txt_time_start);
		StringBuffer startDate = new StringBuffer();
		// Calendar months are zero-based, so one is added; %02d pads month and day to two digits
		// so the dash-stripped text compares correctly as a number.
		startDate.append(String.format("%d-%02d-%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));

		// Both fields start on the current day; the touch listener opens the date dialog instead
		// of taking typed input.
		txt_start.setText(startDate);
		// 禁止系统键盘的弹出
		txt_start.setOnTouchListener(this);

		// 结束日期
		txt_stop = (EditText) timeAxisView.findViewById(R.id.txt_time_stop);
		StringBuffer stopDate = new StringBuffer();
		// month相关需要+1
		stopDate.append(String.format("%d-%02d-%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
		txt_stop.setText(stopDate);
		txt_stop.setOnTouchListener(this);

	}

	// 判断时间是否在范围之内，包括边界时间
	public static boolean isBetween(String date, String startDate,
			String stopDate) {
		// Stays false when any argument is null or not numeric after stripping, because every
		// exception is swallowed.
		boolean between = false;
		try {
			// Removing the dashes turns zero-padded year-month-day text into an eight-digit
			// integer whose numeric order is calendar order, e.g. month 03 day 05 ends in 0305,
			// below month 11 day 02 ending in 1102; both ends count as inside.
			startDate = startDate.replace("-", "");
			stopDate = stopDate.replace("-", "");
			date = date.replace("-", "");
			if (Integer.parseInt(date) >= Integer.parseInt(startDate)
					&& Integer.parseInt(date) <= Integer.parseInt(stopDate)) {
				between = true;
			}

		} catch (Exception e) {
		}
		return between;
	}

	private void sortDataByTime() {
		// 将数据按照时间进行排序
		StatisticDateComparator comparator = new StatisticDateComparator();
		// Sorts in place before filtering, so listshow receives entries in the comparator's order.
		Collections.sort(list, comparator);

		String datenum = txt_start.getText().toString();
		String datenum2 = txt_stop.getText().toString();
		for (int i = 0; i < list.size(); i++) {
			String datelist = StatisticTimeFormat.format("yyyy-MM-dd", list.get(i)
					.getDate());
			// Each entry's date is formatted as yyyy-MM-dd so it matches the field text that
			// isBetween compares it with.
			if (isBetween(datelist, datenum, datenum2)) {
				listshow.add(list.get(i));
			}
		}
	}

	@Override
	// 设置阅读脉络的数据请求
	public void getDataFromNet() {
		// 默认初始化，可以由用户设置时间段
		dateStr[0] = "2016-10-11";
		// The JSON body is built inside requestDataFromNet before it returns, so clearing dateStr
		// below does not change this request.
		dateStr[1] = "2016-11-17";
		requestDataFromNet(dateStr);

		// 清空时间段，之后由用户重新选择
		dateStr[0]=null;
		// Cleared so that a refresh needs both dates picked again in the dialogs.
		dateStr[1]=null;

	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		return StateChangeView.ServerState.SUCESS_SERVER;
	}

	/**
	 * Returns true for every event, so the fields get only the forwarded ACTION_DOWN, and the
	 * dialog opens only on ACTION_DOWN.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 设置点击动作显示
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 初始化并且显示日期选择框
			initTimeSelectedDialog();
			// 设置起始时间
			if (v.getId() == R.id.txt_time_start) {
				// 忽略键盘输入
				int inType = txt_start.getInputType();
				// With input type TYPE_NULL, the forwarded touch focuses the field without opening
				// keyboard input; the previous type is restored right after.
				txt_start.setInputType(InputType.TYPE_NULL);
				txt_start.onTouchEvent(event);
				txt_start.setInputType(inType);
				txt_start.setSelection(txt_start.getText().length()); // 光标移到末尾

				System.out.println("开始时间");
				// 添加dialog标题栏
				builder.setTitle("选取起始时间");

				// 设置确定按钮
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 设置日期格式为2014-07-05
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								// month相关需要+1
								datePicker.getMonth()+1,
								datePicker.getDayOfMonth()));

						// 判断起始时间应该早于结束时间
						// 计算出两个时间
						double startdate = Double.parseDouble(sb.toString()
								.replace("-", ""));
						// Dates are compared as numbers made from the dash-stripped text; a start
						// that is not strictly earlier than the stop field is dropped without
						// notice, and the dialog still closes.
						double stopdate = Double.parseDouble(txt_stop.getText()
								.toString().replace("-", ""));
						if (startdate < stopdate) {
							//记录静态日期用于刷新时间轴
							dateStr[0]=sb.toString();
							// Only the start is stored; no request is sent until a stop date is
							// confirmed.
							txt_start.setText(sb);
						}
						System.out.println("选取开始时间" + sb.toString());
						dialog.cancel();
					}
				});

			} else if (v.getId() == R.id.txt_time_stop) {
				// 忽略键盘输入
				int inType = txt_stop.getInputType();
				txt_stop.setInputType(InputType.TYPE_NULL);
				txt_stop.onTouchEvent(event);
				txt_stop.setInputType(inType);
				txt_stop.setSelection(txt_stop.getText().length()); // 光标移到末尾

				// 添加dialog标题栏
				builder.setTitle("选取结束时间");
				// 设置确定按钮
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 设置日期格式为2014-07-05
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								// month相关需要+1
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));

						// 判断结束时间应该大于起始时间
						// 计算出两个时间
						double stopdate = Double.parseDouble(sb.toString()
								.replace("-", ""));
						double startdate = Double.parseDouble(txt_start.getText()
								.toString().replace("-", ""));
						// A stop date equal to or before the start is ignored; a later one is
						// stored and triggers a refresh.
						if (stopdate > startdate) {
							// 记录静态日期用于刷新时间轴
							dateStr[1] = sb.toString();
							txt_stop.setText(sb);
							// RefreshedTimeAxis shows a toast instead of requesting when
							// dateStr[0] was cleared and not picked again.
							System.out.println("选取结束时间" + sb.toString());
							
							//刷新界面								
							RefreshedTimeAxis();
						}
						dialog.cancel();
					}
				});
			}
			// 显示dialog
			dialog = builder.create();
			// Created after the branch sets the title and button, so the dialog matches the
			// touched field.
			dialog.show();
		}
		return true;
	}

	//刷新时间轴
	protected void RefreshedTimeAxis() {
		// 判断当前时间段不能有空内容,input到dateStr[0]和dateStr[1]
		if (dateStr[0] != null && dateStr[1] != null) {
			// 已经输入了开始时间和结束时间，需要更新时间段
			// 主要是利用dateStr[0]和dateStr[1]
			requestDataFromNet(dateStr);
		} else {
			// Reached when either end is null, e.g. right after getDataFromNet cleared both and
			// only a stop date was picked.
			Toast.makeText(BaseApplication.getContext(), "请先设置好日期！", Toast.LENGTH_SHORT).show();
		}
	
	}

		/**
		 * Posts userId, status "0" and the period as JSON to the bookcase-by-time endpoint with a
		 * fixed range segment; only onSuccess changes the rows.
		 */
		private void requestDataFromNet(String[] dateStr) {
			HttpUtils httpUtils = HttpHelper.getInstance();
			RequestParams params = new RequestParams();
			// 封装数据
			JSONObject json = new JSONObject();
			try {
				json.put("userId", GlobalValues.UserID);
				json.put("status", "0");
				// JSONObject.put with a null value removes the key, so a cleared entry is left out
				// of the body.
				json.put("appendTime", dateStr[0]);
				json.put("removeTime", dateStr[1]);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			
			try {
				// 设置发送请求方式与格式
				params.addHeader("Content-Type", "application/json");
				params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			//设置请求发送方法与路径
			httpUtils.send(HttpRequest.HttpMethod.POST, 
					GlobalConstants.SERVICE_SITE+"/bookcase/selectBookcaseByTime" + "/1-10" , params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println("失败" + error.toString() + " " + msg);
							Log.e(TAG, "失败" +error.toString() + " " + msg );
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 获取请求后的json数据
							List<HomeBook> refreshList = parseNetJson(responseInfo.result);
							// A reply that does not parse keeps the rows, as a failed request does.
							if (refreshList == null) return;
							//将每次刷新到的数据更新
							timeAxisList.clear();
							// Filled in place so the field keeps pointing at the same list object.
							timeAxisList.addAll(refreshList);
							for (int i = 0; i < timeAxisList.size(); i++) {
								Log.e(TAG, timeAxisList.get(i).toString());
							}
							// Rows are rebuilt from the new entries before a fresh adapter is made
							// over them.
							testList = getData();
							Log.e(TAG, "testList"+testList.toString());
							// A new adapter is set over the rebuilt rows instead of updating the
							// old one. A reply that comes before createSucessView is shown by it.
							timelineAdapter = new TimelineAdapter(ViewUtils.getContext(), testList);
							if (lv_ListView != null) lv_ListView.setAdapter(timelineAdapter);
							timelineAdapter.notifyDataSetChanged();
						}
					});

		}

		// 解析数据
		private  List<HomeBook> parseNetJson(String netJson) {
			List<HomeBook> infos = new ArrayList<HomeBook>();
			try {
				// The reply must be a JSON array of objects with appendTime and bookTitle; a
				// missing key or a non-array reply throws, and the null returned makes onSuccess
				// keep the old rows.
				JSONArray jsonArray = new JSONArray(netJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					HomeBook detailInfo = new HomeBook();
					JSONObject object = jsonArray.getJSONObject(i);
					detailInfo.setAppendTime(object.getString("appendTime"));
					detailInfo.setBookTitle(object.getString("bookTitle"));
					infos.add(detailInfo);
				}
				return infos;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
}
