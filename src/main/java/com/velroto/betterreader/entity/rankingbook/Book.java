/*
 * Bean with the same book fields as CommentBook, except that status is a String. It declares only
 * private fields and no methods, so the class itself gives no way to read or set them.
 */
package com.velroto.betterreader.entity.rankingbook;

public class Book {
	private String status;	//书的状态
	private String appendTime;
	private String removeTime;
	private String commentScore;	//评分
	private String keywords;
	private String facultyCode;
	private String gradeCode;
	private String subjCode;
	private String id;
	private String bookFileName;
	private String bookUrl;
	private String bookTitle;
	private String bookAuthor;
	private String bookSubject;
	private String bookCategory;
	private String bookPublisher;
	private String bookLanguage;
	private String bookRights;
	private String bookDesc;
	private String bookCover;
	private String bookGuid;
}
