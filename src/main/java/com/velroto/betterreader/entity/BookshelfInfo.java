/*
 * A data holder for one server bookshelf entry, which is either a book or a folder. All
 * twenty-four fields are Strings, including counts and times such as readCount, appendTime and
 * lastReadTime, so callers must parse them before doing arithmetic or comparing dates. Every field
 * starts as null, and a field the source never sets stays null. itemType and parentId together
 * place the entry in the folder tree.
 */
package com.velroto.betterreader.entity;

/**
 * 服务器书架（书柜）条目：图书或文件夹
 */
public class BookshelfInfo {
	private String id;
	private String userId;
	private String bookGuid;
	private String bookFileName;
	private String bookUrl;
	private String bookTitle;
	private String bookcaseName;
	private String bookAuthor;
	private String bookSubject;
	private String bookCategory;
	private String bookPublisher;
	private String bookLanguage;
	private String bookRights;
	private String bookDesc;
	private String bookCover;
	private String appendTime;
	private String removeTime;
	private String status;
	/**
	 * A string value, not an enum. Callers compare it against whatever values the source uses for
	 * a book and for a folder.
	 */
	private String itemType;
	private String parentId;
	private String firstReadTime;
	private String lastReadTime;
	private String lastReadPageUrl;
	/**
	 * Held as text. Parse it before counting, and expect null when it is unset.
	 */
	private String readCount;

	/**
	 * The accessors only read and write fields. None of them validates or converts, so a setter
	 * stores null or an empty string as given.
	 */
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

	public String getBookcaseName() {
		return bookcaseName;
	}

	public void setBookcaseName(String bookcaseName) {
		this.bookcaseName = bookcaseName;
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

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getFirstReadTime() {
		return firstReadTime;
	}

	public void setFirstReadTime(String firstReadTime) {
		this.firstReadTime = firstReadTime;
	}

	public String getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(String lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	public String getLastReadPageUrl() {
		return lastReadPageUrl;
	}

	public void setLastReadPageUrl(String lastReadPageUrl) {
		this.lastReadPageUrl = lastReadPageUrl;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	/**
	 * Prints only five of the twenty-four fields, the identity and tree fields plus the two names,
	 * which keeps log lines short.
	 */
	@Override
	public String toString() {
		return "BookshelfInfo [id=" + id + ", itemType=" + itemType + ", parentId=" + parentId
				+ ", bookcaseName=" + bookcaseName + ", bookTitle=" + bookTitle + "]";
	}
}
