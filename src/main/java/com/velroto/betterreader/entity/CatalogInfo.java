/*
 * One table-of-contents entry. status and bookGuid can only be set and menuTitle can only be read.
 * toString prints all three fields for logging.
 */
package com.velroto.betterreader.entity;

/**
 * 图书目录条目（POST 体为本对象的 Gson，status 为数字）
 */
public class CatalogInfo {
	private int status;
	private String bookGuid;
	private String menuTitle;

	public void setStatus(int status) {
		this.status = status;
	}
	public void setBookGuid(String bookGuid) {
		this.bookGuid = bookGuid;
	}
	public String getMenuTitle() {
		return menuTitle;
	}
	@Override
	public String toString() {
		return "CatalogInfo [status=" + status + ", bookGuid=" + bookGuid + ", menuTitle=" + menuTitle + "]";
	}
}
