/*
 * Binds each SlidingItem's icon and title into an item_sliding_menu row for the side menu. A row
 * is inflated only when no recycled view is given, and both fields are set again on every call so
 * recycled rows show no stale data.
 */
package com.velroto.betterreader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.SlidingItem;

import java.util.List;

/**
 * 侧滑菜单条目适配器：图标 + 标题
 */
public class slidingMenuAdapter extends BaseAdapter {
	private Context context;
	private List<SlidingItem> items;

	public slidingMenuAdapter(Context context, List<SlidingItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// items must not be null, because size() is called on it with no check.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent drops the root layout params from the XML. The list
			// gives the row its own params when it attaches it.
			convertView = View.inflate(context, R.layout.item_sliding_menu, null);
		}
		SlidingItem item = items.get(position);
		((ImageView) convertView.findViewById(R.id.item_icon)).setImageDrawable(item.getIcon());
		((TextView) convertView.findViewById(R.id.item_title)).setText(item.getTitle());
		return convertView;
	}
}
