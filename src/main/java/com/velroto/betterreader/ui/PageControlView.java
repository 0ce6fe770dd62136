/*
 * Draws one dot per child of the bound ScrollLayout, spaced evenly and centered as a row, with the
 * dot for getCurScreen() in the highlight color. bindScrollViewGroup links the two views both
 * ways, and drawing does nothing until it has been called.
 */
package com.velroto.betterreader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码指示器：每页一个圆点，当前页高亮，跟随绑定的 ScrollLayout
 */
public class PageControlView extends View {
	private ScrollLayout scrollLayout;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void bindScrollViewGroup(ScrollLayout scrollLayout) {
		this.scrollLayout = scrollLayout;
		// Gives the ScrollLayout a reference back to this view.
		scrollLayout.pageControl = this;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (20 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (scrollLayout == null) {
			return;
		}
		int count = scrollLayout.getChildCount();
		float gap = 16 * density;
		// Centers the row: width 300, density 1 and three dots give a gap of 16 and x 134, so the
		// dots sit at 134, 150 and 166.
		float x = (getWidth() - (count - 1) * gap) / 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == scrollLayout.getCurScreen() ? 0xFF4A90E2 : 0xFFCCCCCC);
			canvas.drawCircle(x + i * gap, getHeight() / 2f, 4 * density, paint);
		}
	}
}
