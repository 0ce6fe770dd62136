/*
 * Groups the types used to parse the favorites list. CollectionInfoFromNet mirrors one list
 * element, pairing the time a book was favorited with a nested Book record that holds eleven
 * read-only string fields. Both nested classes are static, so they can be created without an outer
 * instance.
 */
package com.velroto.betterreader.entity.upload;

/**
 * 收藏的图书，JSON 为 {"favoriteTime","book":{...}}
 */
public class BookCollectionEntity {

	/**
	 * One element of the favorites response. It has no setters, so something external such as Gson
	 * assigns its fields.
	 */
	public static class CollectionInfoFromNet {
		private String favoriteTime;
		private Book book;

		public String getFavoriteTime() {
			return favoriteTime;
		}
		public Book getBook() {
			return book;
		}
	}

	public static class Book {
		private String id;
		private String bookGuid;
		private String bookTitle;
		private String bookAuthor;
		private String bookCover;
		private String bookDesc;
		private String bookPublisher;
		private String bookSubject;
		private String appendTime;
		private String commentScore;
		private String bookUrl;

		public String getId() {
			return id;
		}
		public String getBookGuid() {
			return bookGuid;
		}
		public String getBookTitle() {
			return bookTitle;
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
		public String getBookSubject() {
			return bookSubject;
		}
		public String getAppendTime() {
			return appendTime;
		}
		public String getCommentScore() {
			return commentScore;
		}
		public String getBookUrl() {
			return bookUrl;
		}
	}
}
