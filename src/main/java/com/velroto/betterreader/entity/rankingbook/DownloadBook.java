/*
 * Models one ranking entry: which book, how many times an operation was done on it and which
 * operation, plus the full book record in the inner Book class. Only count and book can be read
 * back; bookGuid, id and operationType have setters only and surface only through toString.
 */
package com.velroto.betterreader.entity.rankingbook;

/**
 * 排行榜条目：某书的操作次数（下载、预览、收藏、评论）
 */
public class DownloadBook {
	private String bookGuid;
	/**
	 * The count arrives as text, so rank entries by Integer.parseInt(count); compared as strings,
	 * "10" sorts before "9".
	 */
	private String count;
	private String id;
	private String operationType;
	/**
	 * Full details of the ranked book; null until setBook is called or a parser fills the field.
	 */
	private Book book;

	public void setBookGuid(String bookGuid) {
		this.bookGuid = bookGuid;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
	public Book getBook() {
		return book;
	}
	public void setBook(Book book) {
		this.book = book;
	}
	@Override
	public String toString() {
		// Leaves book out, so the output shows only the four ranking fields.
		return "DownloadBook [bookGuid=" + bookGuid + ", count=" + count + ", id=" + id + ", operationType=" + operationType + "]";
	}

	/**
	 * Non-static inner class: each Book holds a hidden reference to a DownloadBook, so code
	 * creating one needs an instance, as in entry.new Book().
	 */
	public class Book {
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
		 * The score is kept as text, like every other field here.
		 */
		private String commentScore;

		public String getId() {
			return id;
		}
		public String getBookGuid() {
			return bookGuid;
		}
		public void setBookGuid(String bookGuid) {
			this.bookGuid = bookGuid;
		}
		public String getBookUrl() {
			return bookUrl;
		}
		public void setBookUrl(String bookUrl) {
			this.bookUrl = bookUrl;
		}
		public String getBookTitle() {
			return bookTitle;
		}
		public void setBookTitle(String bookTitle) {
			this.bookTitle = bookTitle;
		}
		public String getBookAuthor() {
			return bookAuthor;
		}
		public void setBookAuthor(String bookAuthor) {
			this.bookAuthor = bookAuthor;
		}
		public String getBookSubject() {
			return bookSubject;
		}
		public void setBookSubject(String bookSubject) {
			this.bookSubject = bookSubject;
		}
		public String getBookPublisher() {
			return bookPublisher;
		}
		public void setBookPublisher(String bookPublisher) {
			this.bookPublisher = bookPublisher;
		}
		public String getBookDesc() {
			return bookDesc;
		}
		public void setBookDesc(String bookDesc) {
			this.bookDesc = bookDesc;
		}
		public String getBookCover() {
			return bookCover;
		}
		public void setBookCover(String bookCover) {
			this.bookCover = bookCover;
		}
		public String getAppendTime() {
			return appendTime;
		}
		public void setAppendTime(String appendTime) {
			this.appendTime = appendTime;
		}
		public String getCommentScore() {
			return commentScore;
		}
		public void setCommentScore(String commentScore) {
			this.commentScore = commentScore;
		}
	}
}
