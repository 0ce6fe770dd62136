/*
 * Holds one newly listed book as seven strings that only the getters expose. No constructor or
 * setter assigns them, so they stay null until something such as a Gson-style parser fills the
 * fields by reflection.
 */
package com.velroto.betterreader.entity.homebook;

/**
 * 最新上架的图书
 */
public class NewBook {
	private String id;
	private String appendTime;
	private String bookAuthor;
	private String bookCover;
	private String bookDesc;
	private String bookPublisher;
	private String bookTitle;

	public String getId() {
		return id;
	}
	public String getAppendTime() {
		return appendTime;
	}
	public String getBookAuthor() {
		return bookAuthor;
	}
	public String getBookCover() {
		return bookCover;
	}
	public String getBookDesc() {
		return bookDesc;
	}
	public String getBookPublisher() {
		return bookPublisher;
	}
	public String getBookTitle() {
		return bookTitle;
	}
}
