/*
 * A generic list adapter that gets rows from subclass-made BaseHolders. A new holder is created
 * only when the list gives no recycled view, and each row's holder is rebound to the item at its
 * position.
 */
package com.velroto.betterreader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velroto.betterreader.holder.BaseHolder;

import java.util.List;

/**
 * 不带加载更多条目的适配器（列表按引用保存，null 视为空）
 */
public abstract class NoLoadDataAdapter<T> extends BaseAdapter {
	public List<T> listData;

	public NoLoadDataAdapter(List<T> listData) {
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		if (convertView == null) {
			holder = getHolder();
		} else {
			// A recycled row must carry its BaseHolder as the view tag. If the tag holds anything
			// else, this unchecked cast fails.
			holder = (BaseHolder<T>) convertView.getTag();
		}
		holder.setData(getItem(position));
		return holder.getConvertView();
	}

	/**
	 * Called only when there is no view to recycle. Each call should return a new holder whose
	 * view will be handed out as a row.
	 */
	public abstract BaseHolder<T> getHolder();
}
