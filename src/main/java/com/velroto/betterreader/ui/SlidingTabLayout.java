/*
 * A horizontally scrolling tab strip built from a ViewPager's adapter titles. setViewPager creates
 * one TextView per page, each click selecting that page, and registers a page listener. select
 * recolours the tabs, scrolls the chosen one toward the centre and redraws the strip, whose
 * dispatchDraw paints the indicator under the selected child. Text size, text colours and
 * distributeEvenly are read when tabs are built or selected, so set them before setViewPager.
 */
package com.velroto.betterreader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签条：标题取自 ViewPager 适配器的 getPageTitle，选中页下方画指示线，点击标签切换页面
 */
public class SlidingTabLayout extends HorizontalScrollView {
	/**
	 * Passed to TextView.setTextSize(float), so it is in sp.
	 */
	private int textSize = 16;
	private int selectedColor = 0xFF000000, normalColor = 0xFF888888;
	private boolean distributeEvenly;
	private int selected;
	private ViewPager viewPager;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final LinearLayout strip;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		// Indicator thickness of 3 dp, converted to pixels.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		strip = new LinearLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				// Drawn after the children, so the bar lies over the bottom edge of the selected
				// tab.
				super.dispatchDraw(canvas);
				View tab = getChildAt(selected);
				if (tab != null) {
					canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
				}
			}
		};
		addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTabTitleTextSize(int size) {
		textSize = size;
	}

	public void setTitleTextColor(int selectedColor, int normalColor) {
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;
	}

	/**
	 * Only the first colour is used; calling with no arguments throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		indicatorPaint.setColor(colors[0]);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		strip.removeAllViews();
		// The pager must already have an adapter; the tab count is fixed by its getCount at this
		// call.
		PagerAdapter adapter = viewPager.getAdapter();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(textSize);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SlidingTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			if (distributeEvenly) {
				// Zero width with weight 1 gives every tab an equal share of the strip.
				strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			} else {
				strip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Syncs colours and the indicator with the page shown now, before any page change fires.
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < strip.getChildCount(); i++) {
			((TextView) strip.getChildAt(i)).setTextColor(i == position ? selectedColor : normalColor);
		}
		View tab = strip.getChildAt(position);
		if (tab != null) {
			// Centres the tab: with tab left 600, tab width 200 and view width 720, it scrolls to
			// 340; smoothScrollTo keeps the result within the scrollable range.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		strip.invalidate();
	}
}
