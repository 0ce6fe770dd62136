/*
 * Serves as a base list adapter that puts one load-more footer row after the data rows. getView
 * picks a holder by view type: data rows get a holder from the subclass's getHolder and are bound
 * with their item, while the footer uses one shared LoadMoreHolder. requestMoreData runs the
 * subclass's getMoreData on a background pool, then on the UI thread sets the footer state and,
 * when rows arrive, appends them to listData and refreshes.
 */
package com.velroto.betterreader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.holder.LoadMoreHolder;
import com.velroto.betterreader.utils.ThreadManager;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.List;

/**
 * 带加载更多条目的缺省适配器
 */
public abstract class DefaultAdapter<T> extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	public List<T> listData;
	public ListView listView;

	public DefaultAdapter(List<T> listData, ListView listView) {
		this.listData = listData;
		this.listView = listView;
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header views take the first list positions, so subtracting their count gives the index
		// into listData; e.g. with one header, tapping list position 3 reports data index 2.
		onDefaultItemClick(position-listView.getHeaderViewsCount());
	}

	/**
	 * 请在子类中重写
	 * 
	 * @param position
	 */
	public void onDefaultItemClick(int position) {

	}

	@Override
	public int getCount() {
		// The extra position is the footer, so an empty list still shows the footer alone.
		return listData.size() + 1;
	}

	@Override
	public T getItem(int position) {
		return position == listData.size() ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports one type, so this gives two: DEFAULT_ITEM (0) and FOOTER_ITEM (1),
		// which must both stay below this count.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == listData.size() ? FOOTER_ITEM : DEFAULT_ITEM;
	}

	public static final int FOOTER_ITEM = 1;
	public static final int DEFAULT_ITEM = 0;

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder = null;
		T itemData=null;
		switch (getItemViewType(position)) {
		case FOOTER_ITEM:
			// The footer is not given item data here; its state comes only from the
			// moreHolder.setData calls in requestMoreData.
			if (convertView == null) {
				holder = getLoadMoreHolder();
			} else {
				holder = (BaseHolder<T>) convertView.getTag();
			}
			break;
		case DEFAULT_ITEM:
			if (convertView == null) {
				holder = getHolder();
			} else {
				holder = (BaseHolder<T>) convertView.getTag();
			}
			itemData = getItem(position);
			holder.setData(itemData);
			break;

		default:
			if (convertView == null) {
				holder = getHolder();
			} else {
				holder = (BaseHolder<T>) convertView.getTag();
			}
			itemData = getItem(position);
			holder.setData(itemData);
			break;
		}
		return holder.getConvertView();
		
	}

	/**
	 * 自定义加载更多
	 */
	private LoadMoreHolder<?> moreHolder;

	/**
	 * 获得加载更多 Holder
	 */
	public LoadMoreHolder getLoadMoreHolder() {
		// One holder is created lazily and then reused, so the updates from requestMoreData reach
		// the footer on screen; requestMoreData relies on this having run first.
		if (moreHolder == null) {
			moreHolder = new LoadMoreHolder(this);
		}
		return moreHolder;
	}

	/**
	 * 子线程加载更多数据
	 */
	public void requestMoreData() {
		ThreadManager.getInstance().createBigPool().execute(new Runnable() {
			private List newsDataList;

			@Override
			public void run() {
				newsDataList = getMoreData();
				ViewUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null result from getMoreData means the load failed, an empty list
						// means there is nothing more, and anything else is appended in order to
						// listData.
						if (newsDataList == null) {
							// 加载失败
							moreHolder.setData(LoadMoreHolder.LOAD_FAILURE);
						} else {
							if (newsDataList.size() == 0) {
								// 没有数据
								moreHolder.setData(LoadMoreHolder.LOAD_NO_MORE);
							} else {
								// 有数据
								moreHolder.setData(LoadMoreHolder.LOAD_HAS_MORE);
								listData.addAll(newsDataList);
								// 数据适配器刷新
								notifyDataSetChanged();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 由子类实现
	 */
	public abstract List<?> getMoreData();

	public abstract BaseHolder<T> getHolder();

}
