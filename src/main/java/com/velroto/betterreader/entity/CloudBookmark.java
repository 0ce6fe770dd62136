/*
 * A cloud bookmark with getters but no setters or constructor. Values come from whatever fills the
 * fields directly. id reads 0 and the strings read null until then.
 */
package com.velroto.betterreader.entity;

/**
 * 云端书签，pageUrl 为 "idref@_@cfi"
 */
public class CloudBookmark {
	private int id;
	private String userId;
	private String bookGuid;
	private String pageUrl;
	private String markTitle;
	private String markContent;

	public int getId() {
		return id;
	}
	public String getUserId() {
		return userId;
	}
	public String getBookGuid() {
		return bookGuid;
	}
	public String getPageUrl() {
		return pageUrl;
	}
	public String getMarkTitle() {
		return markTitle;
	}
	public String getMarkContent() {
		return markContent;
	}
}
