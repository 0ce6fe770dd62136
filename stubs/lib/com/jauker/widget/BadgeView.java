// Stands in for the BadgeView widget (com.jauker.widget), written from the app's callers.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/** A red count at the top right of its target; hidden when the count is 0. */
public class BadgeView extends TextView {

	private FrameLayout box;

	public BadgeView(Context context) {
		super(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(100);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int p = (int) (3 * getResources().getDisplayMetrics().density);
		setPadding(2 * p, 0, 2 * p, 0);
	}

	/** Puts the target and the badge in a FrameLayout at the target's place in its parent. */
	public void setTargetView(View target) {
		if (target.getParent() == box) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		box = new FrameLayout(getContext());
		box.addView(target, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		box.addView(this, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
		parent.addView(box, index, params);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		setVisibility(count == 0 ? GONE : VISIBLE);
	}
}
