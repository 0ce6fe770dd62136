/*
 * Mutable record of one book's catalogue data, file location and cover, plus its listing state:
 * when it was added and removed, a status code, a score and classification codes. Every field is a
 * String except status, which is an int. Nothing is validated or defaulted, so unset fields read
 * as null and status reads as 0. Each accessor only reads or writes its field and has no side
 * effects.
 */
package com.velroto.betterreader.entity.mycomment;

public class CommentBook {
	/**
	 * Kept apart from id; the class neither checks either one for uniqueness nor derives one from
	 * the other.
	 */
	private String bookGuid;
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
	
	//Time 图书添加的时间
	private String appendTime;
	/**
	 * A free-form String like appendTime; the class does not check that it comes after appendTime.
	 */
	private String removeTime;
	/**
	 * An int here, while Book in the rankingbook package holds status as a String, so moving data
	 * between the two needs a conversion.
	 */
	private int status;
	/**
	 * Held as text, not a number; any arithmetic on the score must parse it first, and a null or
	 * non-numeric value will fail at that point.
	 */
	private String commentScore;
	private String keywords;
	/**
	 * The faculty, grade and subject codes are opaque strings that are stored and returned exactly
	 * as given.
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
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
	public String getBookGuid() {
		return bookGuid;
	}
	public void setBookGuid(String bookGuid) {
		this.bookGuid = bookGuid;
	}
	/**
	 * Prints every field in declaration order, with bookGuid first. Unset fields appear as the
	 * word null, and the full bookDesc is included, so the output can be long.
	 */
	@Override
	public String toString() {
		return "CommentBook [bookGuid=" + bookGuid + ", id=" + id + ", bookFileName=" + bookFileName + ", bookUrl=" + bookUrl + ", bookTitle=" + bookTitle + ", bookAuthor=" + bookAuthor + ", bookSubject=" + bookSubject
				+ ", bookCategory=" + bookCategory + ", bookPublisher=" + bookPublisher + ", bookLanguage=" + bookLanguage + ", bookRights=" + bookRights + ", bookDesc=" + bookDesc + ", bookCover=" + bookCover
				+ ", appendTime=" + appendTime + ", removeTime=" + removeTime + ", status=" + status + ", commentScore=" + commentScore + ", keywords=" + keywords + ", facultyCode=" + facultyCode + ", gradeCode="
				+ gradeCode + ", subjCode=" + subjCode + "]";
	}
	
	
}
