package com.velroto.betterreader.ui.refreshedview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * LinearLayout container whose first child is a ListView that can be pulled.
 * 
 */
public class PullToRefreshView extends PullToRefreshBase<LinearLayout> {

	public PullToRefreshView(Context context) {
		super(context);
	}

	@Override
	protected LinearLayout createRefreshableView(Context context,
			AttributeSet attrs) {
		// The caller must add a ListView as child 0. Both readiness checks cast that child, so any
		// other view type there throws.
		return new LinearLayout(getContext());
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView scrollViewChild = (ListView) mRefreshableView.getChildAt(0);
		if (null == scrollViewChild) {
			return false;
		}
		System.out.println("parent getScrollY():" + mRefreshableView.getScrollY());
		System.out.println("child getScrollY():" + scrollViewChild.getScrollY());
		// Ready only while the first row is fully shown at the top. The printed scroll values do
		// not affect the result.
		return scrollViewChild.getFirstVisiblePosition() == 0 && (scrollViewChild.getChildCount() == 0
				|| scrollViewChild.getChildAt(0).getTop() >= scrollViewChild.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView scrollViewChild = (ListView) mRefreshableView.getChildAt(0);
		if (null != scrollViewChild) {
			// Ready when the last item is fully shown. An empty list gives -1 on both sides, so it
			// also counts as ready.
			return scrollViewChild.getLastVisiblePosition() == (scrollViewChild
					.getCount() - 1) && (scrollViewChild.getChildCount() == 0 || scrollViewChild.getChildAt(
					scrollViewChild.getChildCount() - 1).getBottom() <= scrollViewChild.getHeight()
					- scrollViewChild.getPaddingBottom());
		}
		return false;
	}

}
