/*
 * Draws reading history as a timeline, reading "day", "time" and "content" from each row's map.
 * Each row compares its day with the previous row's day. That comparison decides whether the day
 * header shows, whether the year-month label shows, and where the vertical connector line starts.
 */
package com.velroto.betterreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroto.betterreader.R;

import java.util.List;
import java.util.Map;

/**
 * 阅读时间轴：每行 "day"(yyyy-MM-dd)、"time"(HH:mm:ss)、"content"(书名)
 */
public class TimelineAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public TimelineAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.statistic_item_time_line, parent, false);
		}
		String day = String.valueOf(list.get(position).get("day"));
		// The first row compares against an empty string, so it always counts as a new day and
		// always shows its month label.
		String prev = position == 0 ? "" : String.valueOf(list.get(position - 1).get("day"));
		TextView date = (TextView) convertView.findViewById(R.id.txt_date_time);
		View line = convertView.findViewById(R.id.v_line);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
		// 同一天只在第一行显示日期，同一月只显示一次月份
		boolean newDay = !day.equals(prev);
		convertView.findViewById(R.id.rl_title).setVisibility(newDay ? View.VISIBLE : View.GONE);
		// The day must have the yyyy-MM-dd shape. Characters 0-4 give the year, 5-7 the month, and
		// from 8 on the day of month. A string shorter than eight characters makes substring
		// throw.
		date.setText(day.substring(0, 4) + "年" + day.substring(5, 7) + "月");
		// INVISIBLE, unlike GONE, keeps the label's space. The row layout stays aligned when the
		// previous row is in the same yyyy-MM month.
		date.setVisibility(prev.startsWith(day.substring(0, 7)) ? View.INVISIBLE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.date_day)).setText(day.substring(8));
		// addRule replaces any earlier anchor for the same verb, so recycled params are
		// overwritten, not piled up. On a new day the line starts at the day header. Otherwise it
		// starts at r2_title, so rows of the same day join into one line.
		params.addRule(RelativeLayout.ALIGN_TOP, newDay ? R.id.rl_title : R.id.r2_title);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.r2_title);
		line.setLayoutParams(params);
		((TextView) convertView.findViewById(R.id.txt_date_content_01)).setText(String.valueOf(list.get(position).get("time")));
		((TextView) convertView.findViewById(R.id.txt_date_content)).setText(String.valueOf(list.get(position).get("content")));
		return convertView;
	}
}
