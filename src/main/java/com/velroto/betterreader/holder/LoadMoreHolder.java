/*
 * Footer row at the end of a paged list. Each time the adapter asks for its view, it also asks the
 * adapter for more data. refreshView shows the loading panel for LOAD_HAS_MORE, the error panel
 * for LOAD_FAILURE, and neither panel for LOAD_NO_MORE.
 */
package com.velroto.betterreader.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.DefaultAdapter;
import com.velroto.betterreader.utils.ViewUtils;

public class LoadMoreHolder<T> extends BaseHolder<Integer>{

	public static final  int LOAD_NO_MORE = 0; 		//表示没有加载更过数据
	public static final  int LOAD_FAILURE = 1; 		//表示加载失败
	public static final  int LOAD_HAS_MORE = 2; 	//表示加载更多
	
	/**
	 * adapter is assigned only after BaseHolder's constructor has already run initConvertView, so
	 * it can be used from getConvertView onward, not during view creation.
	 */
	public LoadMoreHolder(DefaultAdapter adapter) {
		this.adapter = adapter;
	}
	
	private RelativeLayout layoutMore;
	private RelativeLayout layoutError;
	
	private DefaultAdapter adapter;

	@Override
	public View initConvertView() {
		convertView = View.inflate(ViewUtils.getContext(), R.layout.holder_load_more, null);
		
		layoutMore = (RelativeLayout) convertView.findViewById(R.id.rl_more_loading);
		layoutError = (RelativeLayout) convertView.findViewById(R.id.rl_more_error);
		
		return convertView;
	}
	
	@Override
	public View getConvertView() {
		loadMoreData();
		return convertView;
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		//通知Adapter加载更多数据
		adapter.requestMoreData();
	}

	@Override
	public void refreshView(Integer data) {
		// Any other value, including LOAD_NO_MORE, hides both panels while keeping their space,
		// because INVISIBLE is used rather than GONE.
		layoutError.setVisibility(data == LOAD_FAILURE ? View.VISIBLE: View.INVISIBLE);
	    layoutMore.setVisibility(data == LOAD_HAS_MORE ? View.VISIBLE: View.INVISIBLE);
	}
	
}
