/*
 * Carries one book record as 21 string fields with plain getters and setters and a toString for
 * logging. It is Serializable with a JVM-computed serial id, so adding, removing or retyping a
 * field changes that id and earlier serialized copies no longer read back.
 */
package com.velroto.betterreader.entity;

import java.io.Serializable;

/**
 * 目录/图书实体类
 * */
public class ListBook implements Serializable {

	/**
	 * No field has an initializer, so each getter returns null until its setter runs; setters
	 * store the value as given without trimming or validation.
	 */
	private String id;
	private String bookGuid;
	private String bookFileName;
	private String bookUrl;
	private String bookTitle;
	private String bookAuthor;
	private String bookSubject;
	/**
	 * bookCategory, bookLanguage and bookRights are free text here; nothing restricts them to a
	 * fixed set.
	 */
	private String bookCategory;
	private String bookPublisher;
	private String bookLanguage;
	private String bookRights;
	private String bookDesc;
	private String bookCover;
	/**
	 * Both timestamps are kept as text in whatever form the caller supplies; this class never
	 * parses or orders them.
	 */
	private String appendTime;
	private String removeTime;
	/**
	 * status is a plain string; this class attaches no meaning or allowed values to it.
	 */
	private String status;
	/**
	 * Stored as text, not a number, so any arithmetic or sorting on scores needs a parse outside
	 * this class.
	 */
	private String commentScore;
	private String keywords;
	/**
	 * The three code fields are set independently; nothing here checks that they form a valid
	 * combination.
	 */
	private String facultyCode;
	private String gradeCode;
	private String subjCode;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBookGuid() {
		return bookGuid;
	}
	public void setBookGuid(String bookGuid) {
		this.bookGuid = bookGuid;
	}
	public String getBookFileName() {
		return bookFileName;
	}
	public void setBookFileName(String bookFileName) {
		this.bookFileName = bookFileName;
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
	public String getBookCategory() {
		return bookCategory;
	}
	public void setBookCategory(String bookCategory) {
		this.bookCategory = bookCategory;
	}
	public String getBookPublisher() {
		return bookPublisher;
	}
	public void setBookPublisher(String bookPublisher) {
		this.bookPublisher = bookPublisher;
	}
	public String getBookLanguage() {
		return bookLanguage;
	}
	public void setBookLanguage(String bookLanguage) {
		this.bookLanguage = bookLanguage;
	}
	public String getBookRights() {
		return bookRights;
	}
	public void setBookRights(String bookRights) {
		this.bookRights = bookRights;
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
	public String getRemoveTime() {
		return removeTime;
	}
	public void setRemoveTime(String removeTime) {
		this.removeTime = removeTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCommentScore() {
		return commentScore;
	}
	public void setCommentScore(String commentScore) {
		this.commentScore = commentScore;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getFacultyCode() {
		return facultyCode;
	}
	public void setFacultyCode(String facultyCode) {
		this.facultyCode = facultyCode;
	}
	public String getGradeCode() {
		return gradeCode;
	}
	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}
	public String getSubjCode() {
		return subjCode;
	}
	public void setSubjCode(String subjCode) {
		this.subjCode = subjCode;
	}
	/**
	 * Lists all 21 fields in declaration order, with null fields printed as null through string
	 * concatenation; the commentScore entry carries extra literal text after its equals sign, so
	 * this output is not a plain key=value form.
	 */
	@Override
	public String toString() {
		return "ListBook [id=" + id + ", bookGuid=" + bookGuid
				+ ", bookFileName=" + bookFileName + ", bookUrl=" + bookUrl
				+ ", bookTitle=" + bookTitle + ", bookAuthor=" + bookAuthor
				+ ", bookSubject=" + bookSubject + ", bookCategory="
				+ bookCategory + ", bookPublisher=" + bookPublisher
				+ ", bookLanguage=" + bookLanguage + ", bookRights="
				+ bookRights + ", bookDesc=" + bookDesc + ", bookCover="
				+ bookCover + ", appendTime=" + appendTime + ", removeTime="
				+ removeTime + ", status=" + status + ", commentScore= 就是这个"
				+ commentScore + ", keywords=" + keywords + ", facultyCode="
				+ facultyCode + ", gradeCode=" + gradeCode + ", subjCode="
				+ subjCode + "]";
	}
	
	

}
