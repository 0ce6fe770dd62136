/*
 * A serializable book record carried inside a recommendation message, so it can be serialized
 * together with MessageItem. There are twelve String fields, all settable. bookCategory,
 * bookFileName, bookLanguage and bookRights have no getter, so they are write-only here. The other
 * eight fields can be read back.
 */
package com.velroto.betterreader.entity;

import java.io.Serializable;

/**
 * 推荐消息中的图书
 */
public class MessageBookEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps already serialized instances readable after compatible field
	 * changes. Changing this value makes deserialization of existing data fail.
	 */
	private static final long serialVersionUID = 1L;
	private String bookAuthor;
	private String bookCategory;
	private String bookCover;
	private String bookDesc;
	private String bookFileName;
	private String bookGuid;
	private String bookLanguage;
	private String bookPublisher;
	private String bookRights;
	private String bookSubject;
	private String bookTitle;
	private String bookUrl;

	public String getBookAuthor() {
		return bookAuthor;
	}
	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}
	public void setBookCategory(String bookCategory) {
		this.bookCategory = bookCategory;
	}
	public String getBookCover() {
		return bookCover;
	}
	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}
	public String getBookDesc() {
		return bookDesc;
	}
	public void setBookDesc(String bookDesc) {
		this.bookDesc = bookDesc;
	}
	public void setBookFileName(String bookFileName) {
		this.bookFileName = bookFileName;
	}
	public String getBookGuid() {
		return bookGuid;
	}
	public void setBookGuid(String bookGuid) {
		this.bookGuid = bookGuid;
	}
	public void setBookLanguage(String bookLanguage) {
		this.bookLanguage = bookLanguage;
	}
	public String getBookPublisher() {
		return bookPublisher;
	}
	public void setBookPublisher(String bookPublisher) {
		this.bookPublisher = bookPublisher;
	}
	public void setBookRights(String bookRights) {
		this.bookRights = bookRights;
	}
	public String getBookSubject() {
		return bookSubject;
	}
	public void setBookSubject(String bookSubject) {
		this.bookSubject = bookSubject;
	}
	public String getBookTitle() {
		return bookTitle;
	}
	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}
	public String getBookUrl() {
		return bookUrl;
	}
	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}
}
