/*
 * Carries one book from a user's book list as twelve string fields with plain getters, setters and
 * a toString; being Serializable, its fields take part in Java serialization under a fixed id.
 */
package com.velroto.betterreader.entity;

import java.io.Serializable;

/**
 * 我的图书中的图书详细信息
 */
public class BookDetailInfo implements Serializable {
/**
 * The fixed serial id lets serialized copies still read back after compatible changes; changing it
 * makes earlier copies fail with InvalidClassException.
 */
private static final long serialVersionUID = 8777041794746550299L;

/**
 * No field has an initializer, so each getter returns null until its setter runs.
 */
private String id;
private String userId;
private String bookGuid;
/**
 * appendTime and commentScore are text like the rest; nothing here parses or checks their format.
 */
private String appendTime;
private String bookTitle;
private String bookAuthor;
private String bookDesc;
private String bookCover;
private String commentScore;
private String bookPublisher;

private String bookUrl;
private String bookSubject;

public String getBookUrl() {
	return bookUrl;
}
public void setBookUrl(String bookUrl) {
	this.bookUrl = bookUrl;
}
public String getBookGuid() {
	return bookGuid;
}
public void setBookGuid(String bookGuid) {
	this.bookGuid = bookGuid;
}
public String getBookSubject() {
	return bookSubject;
}
public void setBookSubject(String bookSubject) {
	this.bookSubject = bookSubject;
}
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getUserId() {
	return userId;
}
public void setUserId(String userId) {
	this.userId = userId;
}
public String getAppendTime() {
	return appendTime;
}
public void setAppendTime(String appendTime) {
	this.appendTime = appendTime;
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
public String getCommentScore() {
	return commentScore;
}
public void setCommentScore(String commentScore) {
	this.commentScore = commentScore;
}
public String getBookPublisher() {
	return bookPublisher;
}
public void setBookPublisher(String bookPublisher) {
	this.bookPublisher = bookPublisher;
}
/**
 * Static accessor that returns the constant id; it plays no part in serialization itself.
 */
public static long getSerialversionuid() {
	return serialVersionUID;
}

@Override
public String toString() {
	// Prints all twelve fields; null ones appear as null through string concatenation.
	return "BookDetailInfo [id=" + id + ", userId=" + userId + ", bookGuid="
			+ bookGuid + ", appendTime=" + appendTime + ", bookTitle="
			+ bookTitle + ", bookAuthor=" + bookAuthor + ", bookDesc="
			+ bookDesc + ", bookCover=" + bookCover + ", commentScore="
			+ commentScore + ", bookPublisher=" + bookPublisher + ", bookUrl="
			+ bookUrl + ", bookSubject=" + bookSubject + "]";
}



}
