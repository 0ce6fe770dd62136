package com.velroto.betterreader.entity;

import android.graphics.drawable.Drawable;

/**
 * Holds one hot-search entry: a search word, a book string and an Android Drawable icon, each null
 * until its setter runs; setters store values as given.
 */
public class SearchBook {
	private String HotWords;//热门的图书搜索
	private String HotSearchBook;
	private Drawable HotSearchIcon;
	

	public String getHotWords() {
		return HotWords;
	}

	public void setHotWords(String hotWords) {
		HotWords = hotWords;
	}

	public String getHotSearchBook() {
		return HotSearchBook;
	}

	public void setHotSearchBook(String hotSearchBook) {
		HotSearchBook = hotSearchBook;
	}

	public Drawable getHotSearchIcon() {
		return HotSearchIcon;
	}

	public void setHotSearchIcon(Drawable hotSearchIcon) {
		HotSearchIcon = hotSearchIcon;
	}
}
