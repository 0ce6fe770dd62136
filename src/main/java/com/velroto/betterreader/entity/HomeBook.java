/*
 * A reading-record book filled mostly through setters. Only appendTime and bookTitle can be read
 * back, and toString prints all seven fields. The nested Book class has no fields or methods, so
 * it carries no data.
 */
package com.velroto.betterreader.entity;

/**
 * 阅读记录 / 时间轴中的图书（POST 体为本对象的 Gson）
 */
public class HomeBook {
	private String userId;
	private String status;
	private String appendTime;
	private String removeTime;
	private String bookTitle;
	private String bookCover;
	private String readTime;

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAppendTime() {
		return appendTime;
	}
	public void setAppendTime(String appendTime) {
		this.appendTime = appendTime;
	}
	public void setRemoveTime(String removeTime) {
		this.removeTime = removeTime;
	}
	public String getBookTitle() {
		return bookTitle;
	}
	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}
	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}
	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}
	@Override
	public String toString() {
		return "HomeBook [userId=" + userId + ", status=" + status + ", appendTime=" + appendTime + ", removeTime=" + removeTime + ", bookTitle=" + bookTitle + ", bookCover=" + bookCover + ", readTime=" + readTime + "]";
	}

	// 首页轮播图书（仅作类型使用）
	public static class Book {
	}
}
