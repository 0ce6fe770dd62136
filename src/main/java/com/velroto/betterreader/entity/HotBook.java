/*
 * Wraps one book in the field book, which mirrors the nested JSON shape. The inner Book has
 * getters only, so its fields are set directly by whatever builds it.
 */
package com.velroto.betterreader.entity;

/**
 * 热门图书，JSON 为 {"book":{...}}
 */
public class HotBook {
	/**
	 * It is public and also returned by getBook. It is null until assigned, so callers should
	 * check it before reading the inner fields.
	 */
	public Book book;

	public Book getBook() {
		return book;
	}

	public static class Book {
		private String id;
		private String bookGuid;
		private String bookUrl;
		private String bookTitle;
		private String bookAuthor;
		private String bookSubject;
		private String bookPublisher;
		private String bookDesc;
		private String bookCover;
		private String appendTime;
		/**
		 * Held as text, so parse it before comparing or averaging scores.
		 */
		private String commentScore;

		public String getId() {
			return id;
		}
		public String getBookGuid() {
			return bookGuid;
		}
		public String getBookUrl() {
			return bookUrl;
		}
		public String getBookTitle() {
			return bookTitle;
		}
		public String getBookAuthor() {
			return bookAuthor;
		}
		public String getBookSubject() {
			return bookSubject;
		}
		public String getBookPublisher() {
			return bookPublisher;
		}
		public String getBookDesc() {
			return bookDesc;
		}
		public String getBookCover() {
			return bookCover;
		}
		public String getAppendTime() {
			return appendTime;
		}
		public String getCommentScore() {
			return commentScore;
		}
	}
}
