/*
 * A pull-to-refresh wrapper whose content is a plain ScrollView it creates itself; pulling down is
 * allowed only while that view is scrolled to its top, and pulling up never is.
 */
package com.velroto.betterreader.ui.refreshedview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView（调用者向 getRefreshableView() 添加唯一的子 View）
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		return false;
	}
}
