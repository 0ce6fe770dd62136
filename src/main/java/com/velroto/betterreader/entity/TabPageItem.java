package com.velroto.betterreader.entity;

import android.support.v4.app.Fragment;

/**
 * Holds a tab's title and message as given to the constructor, with the title read through
 * getTitle.
 */
public class TabPageItem {
	private String mTitle;
    private String mMsg;
    public TabPageItem(String title, String msg) {
        mMsg = msg;
        mTitle = title;
    }
    public String getTitle() {
        return mTitle;
    }

    public Fragment createFragment() {
        return null;
    }
}
