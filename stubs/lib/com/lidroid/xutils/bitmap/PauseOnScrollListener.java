// Stands in for xUtils 2.x (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

/** No-op: this BitmapUtils keeps no load queue to pause while a list scrolls. */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
