/*
 * Blocks parent interception while a gesture moves mostly sideways and releases it once vertical
 * movement dominates, then dispatches the event normally.
 */
package com.velroto.betterreader.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在 ScrollView 中的 ViewPager：横向滑动时不让外层 ScrollView 拦截
 */
public class HorizontalViewPager extends ViewPager {
	private float downX, downY;

	public HorizontalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: dx 30 and dy 10 keep the block; dx 5 and dy 20 let the parent take over;
			// equal moves count as horizontal.
			getParent().requestDisallowInterceptTouchEvent(
					Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
