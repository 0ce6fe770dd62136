/*
 * Five-field holder for one favorited book: its guid, cover, title, author and the time it was
 * favorited. All are Strings with plain accessors and no validation, so any field may be null
 * until it is set.
 */
package com.velroto.betterreader.entity.upload;

/**
 * 上传收藏的图书时所用的属性
 */
public class ParsedCollectionInfo {
	private String bookGuid;
	private String bookCover;
	/**
	 * Stored as the given text; no date format is enforced here.
	 */
	private String favoriteTime;
	private String bookTitle;
	private String bookAuthor;
	
	public String getBookGuid() {
		return bookGuid;
	}
	public void setBookGuid(String bookGuid) {
		this.bookGuid = bookGuid;
	}
	public String getBookCover() {
		return bookCover;
	}
	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}
	public String getFavoriteTime() {
		return favoriteTime;
	}
	public void setFavoriteTime(String favoriteTime) {
		this.favoriteTime = favoriteTime;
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
}
