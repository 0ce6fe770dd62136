/*
 * Maps one row of the RecommendedBooks table through ORMLite: each annotated field is bound to the
 * column named in its annotation, and other code reads or fills those values only through the
 * getters and setters. Apart from the generated id, every column is stored as text, including the
 * time and the score.
 */
package com.velroto.betterreader.sqlite;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 该对象与数据库中的RecommendedBooks表相关联
 * 
 */
@DatabaseTable(tableName = "RecommendedBooks")
public class RecommendedBooks {
	/**
	 * The database assigns this key when a row is created, and ORMLite writes the new value back
	 * into the object.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * No unique constraint is declared on UserID or BookGUID, so the table can hold several rows
	 * for the same user and book.
	 */
	@DatabaseField(columnName = "UserID")
	private String UserID;
	@DatabaseField(columnName = "BookGUID")
	private String BookGUID;
	@DatabaseField(columnName = "AppendTime")
	private String AppendTime;
	@DatabaseField(columnName = "BookTitle")
	private String BookTitle;
	@DatabaseField(columnName = "BookAuthor")
	private String BookAuthor;
	@DatabaseField(columnName = "BookPublisher")
	private String BookPublisher;
	@DatabaseField(columnName = "BookDesc")
	private String BookDesc;
	@DatabaseField(columnName = "BookCover")
	private String BookCover;
	/**
	 * The score is kept as text, so sorting on this column compares strings: "10" sorts before
	 * "9".
	 */
	@DatabaseField(columnName = "CommentScore")
	private String CommentScore;
	@DatabaseField(columnName = "BookUrl")
	private String BookUrl;

	public String getBookAuthor() {
		return BookAuthor;
	}

	public void setBookAuthor(String bookAuthor) {
		BookAuthor = bookAuthor;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getBookGUID() {
		return BookGUID;
	}

	public void setBookGUID(String bookGUID) {
		BookGUID = bookGUID;
	}

	public String getAppendTime() {
		return AppendTime;
	}

	public void setAppendTime(String appendTime) {
		AppendTime = appendTime;
	}

	public String getBookTitle() {
		return BookTitle;
	}

	public void setBookTitle(String bookTitle) {
		BookTitle = bookTitle;
	}

	public String getBookPublisher() {
		return BookPublisher;
	}

	public void setBookPublisher(String bookPublisher) {
		BookPublisher = bookPublisher;
	}

	public String getBookDesc() {
		return BookDesc;
	}

	public void setBookDesc(String bookDesc) {
		BookDesc = bookDesc;
	}

	public String getBookCover() {
		return BookCover;
	}

	public void setBookCover(String bookCover) {
		BookCover = bookCover;
	}

	public String getCommentScore() {
		return CommentScore;
	}

	public void setCommentScore(String commentScore) {
		CommentScore = commentScore;
	}

	public String getBookUrl() {
		return BookUrl;
	}

	public void setBookUrl(String bookUrl) {
		BookUrl = bookUrl;
	}

}
