/*
 * Pull-to-refresh around a ListView that is not created here but captured when it is added as a
 * child, from XML or through a caller's addView. setOnRefreshListener adapts the single-method
 * PullToRefreshListener to the base listener, and finishRefreshing collapses the header and stamps
 * the update time.
 */
package com.velroto.betterreader.ui.refreshedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velroto.betterreader.utils.DateUtils;

/**
 * 含一个 ListView 的下拉刷新布局：ListView 来自 XML 子元素或调用者的 addView。
 * 刷新回调在主线程，刷新完成后调用 finishRefreshing。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Returning null makes the base constructor add nothing; the ListView arrives through
		// addView below.
		return null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child instanceof ListView) {
			// The last ListView added becomes the refreshable view; other children are kept but
			// not tracked.
			mRefreshableView = (ListView) child;
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Ready when the list is empty, or when the first item is shown and its top is not above
		// the padding; && binds tighter than ||.
		return mRefreshableView.getChildCount() == 0 || mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		return false;
	}

	/** id 区分不同的刷新列表，这里不需要 */
	public void setOnRefreshListener(final PullToRefreshListener listener, int id) {
		setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listener.onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	public void finishRefreshing() {
		// Collapses the header, then writes the current time from DateUtils.formatDateTime into
		// the header label.
		onPullDownRefreshComplete();
		setLastUpdatedLabel(DateUtils.formatDateTime());
	}

	public interface PullToRefreshListener {
		void onRefresh();
	}
}
