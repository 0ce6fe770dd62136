/*
 * Builds one child per adapter item, lines them up left to right and scrolls the row by changing
 * scrollX while a finger drags. Every adapter change rebuilds all children and jumps back to the
 * start. Touch slop separates taps from drags: a drag scrolls and stops the parent from
 * intercepting, while a release without a drag becomes an item click.
 */
package com.velroto.betterreader.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的全部条目排成一行，左右拖动滚动，点击条目回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int touchSlop;
	/**
	 * X where the current gesture started, and X of the previous move event.
	 */
	private float downX, lastX;
	/**
	 * Set once movement passes touchSlop; reset only on the next ACTION_DOWN.
	 */
	private boolean dragging;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unhooks the old adapter so its changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fillViews();
	}

	private void fillViews() {
		removeAllViewsInLayout();
		// Resets scrolling, so any data change returns the row to its first item.
		scrollTo(0, 0);
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so each rebuild asks the adapter for fresh views.
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			// addViewInLayout avoids a layout request per child; one requestLayout follows the
			// loop.
			addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Fixed widths are exact; wrap_content and match_parent both get an unbounded width,
			// so each child takes the width it wants.
			child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The total width is the sum of all children; resolveSize may cap it at the parent's
		// limit, and the rest is reached by scrolling.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	private int maxScroll() {
		int right = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
		// Example: a last-child right edge of 900, right padding 10 and width 400 give a scroll
		// limit of 510.
		return Math.max(0, right + getPaddingRight() - getWidth());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		// Returning true takes the gesture away from the touched child once a drag starts.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				// A finger moving left lowers x and raises scrollX; the result is clamped to
				// 0..maxScroll().
				scrollTo(Math.max(0, Math.min(maxScroll(), getScrollX() + (int) (lastX - x))), 0);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// 点击：找到手指下的条目
				int sx = (int) x + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (sx >= child.getLeft() && sx < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
			}
			break;
		}
		// Consumes every event so that move and up events keep arriving.
		return true;
	}
}
