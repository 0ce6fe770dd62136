/*
 * Draws a reading timeline in a list: each row shows a time and a line of text, and a date header
 * appears only when the row's date differs from the row above. Row views are reused through a
 * ViewHolder kept in the view's tag, so every branch must set each widget it depends on again. The
 * header has three states, chosen by comparing the current date with the previous one: hidden for
 * the same day, day only for the same month, and month plus day otherwise. The vertical line's
 * alignment rules follow the header state. Tapping the text opens StatisticSingleBookInfoActivity
 * with the tapped text and two statistic lists in the intent.
 */
package com.velroto.betterreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.StatisticSingleBookInfoActivity;
import com.velroto.betterreader.entity.statistic.StatisticBookDataText;
import com.velroto.betterreader.entity.statistic.StatisticDateText;
import com.velroto.betterreader.entity.statistic.StatisticTimeFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatisticReadingDateAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read on each bind. getItem and getCount tolerate null, but getView indexes it directly, so
	 * it must be non-null whenever rows are drawn.
	 */
	private List<StatisticDateText> list;

	/**时间线数据类**/
	public static class ViewHolder{
		//时间年月
		TextView date;
		TextView content;
		View line;
		//时间时分秒
		TextView time;
		//时间日
		TextView date_day;
		//布局
		RelativeLayout title;
	}
	public StatisticReadingDateAdapter(Context context,List<StatisticDateText> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are unique only within the current list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			// Passing the parent with attachToRoot false lets the row keep the layout params
			// declared in its XML without being attached twice.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.statistic_item_time_line, parent, false);
			holder.date=(TextView) convertView.findViewById(R.id.txt_date_time);
			holder.date.setVisibility(View.VISIBLE);
			holder.content=(TextView) convertView.findViewById(R.id.txt_date_content);
			holder.line=convertView.findViewById(R.id.v_line);
			holder.time=(TextView) convertView.findViewById(R.id.txt_date_content_01);
			holder.date_day=(TextView) convertView.findViewById(R.id.date_day);
			// Raises the day label above its siblings in the RelativeLayout so overlapping views
			// do not hide it.
			holder.date_day.bringToFront();
			holder.title=(RelativeLayout) convertView.findViewById(R.id.rl_title);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The line's params are changed in place and then re-applied further down; the
		// setLayoutParams call is what triggers a new layout. addRule with the same verb
		// overwrites the earlier anchor, so a reused row does not keep stale rules.
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
		// The first row has no predecessor to compare with, so it always shows the full header.
		if (position==0){
			holder.title.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.VISIBLE);
			String s=list.get(position).getDate();
			String ss = StatisticTimeFormat.format("yyyy年MM月", s);
			// A "yyyy年MM月" label is 4+1+2+1 = 8 characters, so substring(0, 8) keeps the whole
			// label. A shorter result from format would throw here.
			holder.date.setText(ss.substring(0, 8));
			// The last two characters of the raw date string are shown as the day.
			holder.date_day.setText(s.substring(s.length() - 2, s.length()));
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.r2_title);
		}else {
			// Identical full dates mean the same day, so the header is removed and the line spans
			// only r2_title.
			if (list.get(position).getDate().equals(list.get(position-1).getDate())){
				//时间日微件不显示
				holder.title.setVisibility(View.GONE);
				params.addRule(RelativeLayout.ALIGN_TOP, R.id.r2_title);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.r2_title);
			}else if (list.get(position).getDate().substring(0, 6).equals(list.get(position-1).getDate().substring(0, 6))) {
				holder.title.setVisibility(View.VISIBLE);
				String s=list.get(position).getDate();
				String ss = StatisticTimeFormat.format("yyyy年MM月", s);
				holder.date.setText(ss.substring(0, 8));
				//时间月微件不显示
				holder.date.setVisibility(View.INVISIBLE);
				holder.date_day.setText(s.substring(s.length()-2,s.length()));
				params.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.r2_title);
			}else {
				holder.title.setVisibility(View.VISIBLE);
				String s=list.get(position).getDate();
				String ss = StatisticTimeFormat.format("yyyy年MM月", s);
				holder.date.setText(ss.substring(0, 8));
				holder.date.setVisibility(View.VISIBLE);
				holder.date_day.setText(s.substring(s.length()-2,s.length()));
				params.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.r2_title);
			}
		}
		holder.line.setLayoutParams(params);
		// Time and text are set on every bind, whatever the header branch, because a reused row
		// still holds the previous item's values.
		holder.time.setText(list.get(position).getTime());
		holder.content.setText(list.get(position).getText());
		// Captured as a final local so the listener sends the text shown at bind time. Each bind
		// replaces the listener on a reused view.
		final String content=holder.content.getText().toString();

		holder.content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent i=new Intent();
				//跳转到到指定界面
				i.putExtra("bookname", content);

				// These totals are sent as strings, not numbers, so the receiver must read them
				// with getStringExtra.
				i.putExtra("totaltimelen", "50000");
				i.putExtra("totaltimes", "400");

				List<StatisticBookDataText> BookDataTextlen=new ArrayList<StatisticBookDataText>();
				StatisticBookDataText data1=new StatisticBookDataText("P1",200.0);
				StatisticBookDataText data2=new StatisticBookDataText("P2",500.0);
				StatisticBookDataText data3=new StatisticBookDataText("P3",400.0);
				StatisticBookDataText data4=new StatisticBookDataText("P4",300.0);
				StatisticBookDataText data5=new StatisticBookDataText("P5",250.0);
				StatisticBookDataText data6=new StatisticBookDataText("P6",550.0);
				StatisticBookDataText data7=new StatisticBookDataText("P7",440.0);
				StatisticBookDataText data8=new StatisticBookDataText("P8",260.0);
				StatisticBookDataText data9=new StatisticBookDataText("P9",210.0);
				StatisticBookDataText data10=new StatisticBookDataText("P10",320.0);
				BookDataTextlen.add(data1);
				BookDataTextlen.add(data2);
				BookDataTextlen.add(data3);
				BookDataTextlen.add(data4);
				BookDataTextlen.add(data5);
				BookDataTextlen.add(data6);
				BookDataTextlen.add(data7);
				BookDataTextlen.add(data8);
				BookDataTextlen.add(data9);
				BookDataTextlen.add(data10);
				Bundle bundle=new Bundle();
				// The ArrayList is cast so the list can travel as a single Serializable extra,
				// which requires StatisticBookDataText itself to be serializable.
				bundle.putSerializable("BookDataTextlen", (Serializable) BookDataTextlen);

				i.putExtras(bundle);

				List<StatisticBookDataText> BookDataText=new ArrayList<StatisticBookDataText>();
				StatisticBookDataText data1l=new StatisticBookDataText("P10",200.0);
				StatisticBookDataText data2l=new StatisticBookDataText("P11",140.0);
				StatisticBookDataText data3l=new StatisticBookDataText("P12",130.0);
				StatisticBookDataText data4l=new StatisticBookDataText("P16",40.0);
				StatisticBookDataText data5l=new StatisticBookDataText("P50",32.0);
				StatisticBookDataText data6l=new StatisticBookDataText("P60",20.0);
				StatisticBookDataText data7l=new StatisticBookDataText("P7",15.0);
				StatisticBookDataText data8l=new StatisticBookDataText("P50",120.0);
				StatisticBookDataText data9l=new StatisticBookDataText("P3",150.0);
				StatisticBookDataText data10l=new StatisticBookDataText("P13",38.0);
				BookDataText.add(data1l);
				BookDataText.add(data2l);
				BookDataText.add(data3l);
				BookDataText.add(data4l);
				BookDataText.add(data5l);
				BookDataText.add(data6l);
				BookDataText.add(data7l);
				BookDataText.add(data8l);
				BookDataText.add(data9l);
				BookDataText.add(data10l);
				Bundle bundlel=new Bundle();
				bundlel.putSerializable("BookDataText", (Serializable) BookDataText);

				// putExtras merges into the extras already present, so both "BookDataTextlen" and
				// "BookDataText" reach the activity.
				i.putExtras(bundlel);

				// The adapter's Context starts the activity. A non-Activity context would need
				// FLAG_ACTIVITY_NEW_TASK, which is not set here.
				i.setClass(context, StatisticSingleBookInfoActivity.class);
				context.startActivity(i);
			}
		});
		return convertView;
	}

}
