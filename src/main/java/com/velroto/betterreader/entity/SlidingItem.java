/*
 * An icon and title pair for a menu row. Both are set once in the constructor and have no setters.
 */
package com.velroto.betterreader.entity;

import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单条目：图标和标题
 */
public class SlidingItem {
	private Drawable icon;
	private String title;

	public SlidingItem(Drawable icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}
	public String getTitle() {
		return title;
	}
}
