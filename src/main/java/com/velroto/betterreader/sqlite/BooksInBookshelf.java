/*
 * Holds one row of the ORMLite table "BooksInBookshelf", where every column except the generated
 * integer key is a string, including times and read counts. Net2Sqlite fills an existing instance
 * from a BookshelfInfo, renaming several fields on the way and fixing the file path and the local
 * flag. toString lists every column for logging, and the getters and setters are the only way to
 * reach the private fields.
 */
package com.velroto.betterreader.sqlite;

import com.velroto.betterreader.entity.BookshelfInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "BooksInBookshelf")
public class BooksInBookshelf {
	/**
	 * The database assigns this on insert, and Net2Sqlite never touches it, so converting into an
	 * object already read from the table keeps that row's key.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Net2Sqlite stores the BookshelfInfo id here, not in id.
	 */
	@DatabaseField(columnName = "BookcaseNo")
	private String BookcaseNo;// 书目项编号
	@DatabaseField(columnName = "UserID")
	private String UserID;// 用户ID
	@DatabaseField(columnName = "BookGUID")
	private String BookGUID;// 唯一标识GUID
	@DatabaseField(columnName = "BookFileName")
	private String BookFileName;// 书籍文件名称
	@DatabaseField(columnName = "BookFilePath")
	private String BookFilePath;// 书籍文件路径

	@DatabaseField(columnName = "BookTitle")
	private String BookTitle;// 书籍标题
	@DatabaseField(columnName = "BookAuthor")
	private String BookAuthor;// 作者
	@DatabaseField(columnName = "BookSubject")
	private String BookSubject;// 书籍类型主题
	@DatabaseField(columnName = "BookCategory")
	private String BookCategory;// 书籍类型
	@DatabaseField(columnName = "BookPublisher")
	private String BookPublisher;// 出版社
	@DatabaseField(columnName = "BookLanguage")
	private String BookLanguage;// 语言
	@DatabaseField(columnName = "BookRights")
	private String BookRights;// 版权
	@DatabaseField(columnName = "BookDesc")
	private String BookDesc;// 书籍简介
	@DatabaseField(columnName = "BookCover")
	private String BookCover;// 封面图片路径
	/**
	 * Stored as plain text; nothing in this class checks or converts a time format.
	 */
	@DatabaseField(columnName = "AppendTime")
	private String AppendTime;// 添加时间
	@DatabaseField(columnName = "RemoveTime")
	private String RemoveTime;// 移除时间
	@DatabaseField(columnName = "BookStatus")
	private String BookStatus;// 书籍状态
	/**
	 * Net2Sqlite compares this with "2" to choose where BookTitle comes from.
	 */
	@DatabaseField(columnName = "ItemType")
	private String ItemType;// 项目类型
	@DatabaseField(columnName = "ParentNo")
	private String ParentNo;// 父级项目编号
	@DatabaseField(columnName = "FirstReadTime")
	private String FirstReadTime;// 首次阅读时间
	@DatabaseField(columnName = "LastReadTime")
	private String LastReadTime;// 最近阅读时间
	@DatabaseField(columnName = "LastReadPageUrl")
	private String LastReadPageUrl;// 最近一次阅读页面地址
	/**
	 * Kept as a string, so a text comparison orders "10" before "9"; counting or sorting needs a
	 * conversion by the caller.
	 */
	@DatabaseField(columnName = "ReadCount")
	private String ReadCount;// 累计阅读次数
	@DatabaseField(columnName = "IsLocalFile")
	private String IsLocalFile;// 1：本地下载 0：远程书籍

	public BooksInBookshelf() {
	}

	// 转换Sqlite封装
	public static void Net2Sqlite(BookshelfInfo netBooks,
			BooksInBookshelf localBook) {
		// Overwrites every column of localBook except id, in declaration order, with the matching
		// BookshelfInfo value. A null netBooks fails at this first call, before any field is
		// copied.
		System.out.println("id" + netBooks.getId());
		localBook.setBookcaseNo(netBooks.getId());
		localBook.setUserID(netBooks.getUserId());
		localBook.setBookGUID(netBooks.getBookGuid());
		localBook.setBookFileName(netBooks.getBookFileName());
		// The path is set to an empty string rather than null, so a converted record never carries
		// a file location from the source object.
		localBook.setBookFilePath("");
		// equals is called on the result of getItemType(), so a null item type throws
		// NullPointerException here and leaves localBook with only the fields above overwritten.
		// Example: item type "2" takes the title from getBookcaseName, while "1" or any other
		// value takes getBookTitle.
		if(netBooks.getItemType().equals("2")){
			localBook.setBookTitle(netBooks.getBookcaseName());
		}else {
			localBook.setBookTitle(netBooks.getBookTitle());
		}	
		localBook.setBookAuthor(netBooks.getBookAuthor());
		localBook.setBookSubject(netBooks.getBookSubject());
		localBook.setBookCategory(netBooks.getBookCategory());
		localBook.setBookPublisher(netBooks.getBookPublisher());
		localBook.setBookLanguage(netBooks.getBookLanguage());
		localBook.setBookRights(netBooks.getBookRights());
		localBook.setBookDesc(netBooks.getBookDesc());
		localBook.setBookCover(netBooks.getBookCover());
		localBook.setAppendTime(netBooks.getAppendTime());
		localBook.setRemoveTime(netBooks.getRemoveTime());
		// Source and target names differ here: getStatus feeds BookStatus, and below getParentId
		// feeds ParentNo.
		localBook.setBookStatus(netBooks.getStatus());
		// The item type is copied as given, so the value tested above is stored too.
		localBook.setItemType(netBooks.getItemType());
		localBook.setParentNo(netBooks.getParentId());
		localBook.setFirstReadTime(netBooks.getFirstReadTime());
		localBook.setLastReadTime(netBooks.getLastReadTime());
		localBook.setLastReadPageUrl(netBooks.getLastReadPageUrl());
		localBook.setReadCount(netBooks.getReadCount());
		// Set to "0" for every converted record, whatever the source object holds.
		localBook.setIsLocalFile("0");
	}

	/**
	 * Joins every column in declaration order; null fields appear as the text "null" because
	 * StringBuilder.append writes that for a null String.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("BooksInBookshelf {");
		sb.append("id=").append(id);
		sb.append(", BookcaseNo=").append(BookcaseNo);
		sb.append(", UserID=").append(UserID);
		sb.append(", BookGUID=").append(BookGUID);
		sb.append(", BookFileName=").append(BookFileName);
		sb.append(", BookFilePath=").append(BookFilePath);
		sb.append(", BookTitle=").append(BookTitle);
		sb.append(", BookAuthor=").append(BookAuthor);
		sb.append(", BookSubject=").append(BookSubject);
		sb.append(", BookCategory=").append(BookCategory);
		sb.append(", BookPublisher=").append(BookPublisher);
		sb.append(", BookLanguage=").append(BookLanguage);
		sb.append(", BookRights=").append(BookRights);
		sb.append(", BookDesc=").append(BookDesc);
		sb.append(", BookCover=").append(BookCover);
		sb.append(", AppendTime=").append(AppendTime);
		sb.append(", RemoveTime=").append(RemoveTime);
		sb.append(", BookStatus=").append(BookStatus);
		sb.append(", ItemType=").append(ItemType);
		sb.append(", ParentNo=").append(ParentNo);
		sb.append(", FirstReadTime=").append(FirstReadTime);
		sb.append(", LastReadTime=").append(LastReadTime);
		sb.append(", LastReadPageUrl=").append(LastReadPageUrl);
		sb.append(", ReadCount=").append(ReadCount);
		sb.append(", IsLocalFile=").append(IsLocalFile);
		sb.append("}");
		return sb.toString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBookcaseNo() {
		return BookcaseNo;
	}

	public void setBookcaseNo(String bookcaseNo) {
		// The parameter starts in lowercase, so this plain assignment reaches the field
		// BookcaseNo; the other setters below rely on the same difference.
		BookcaseNo = bookcaseNo;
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

	public String getBookFileName() {
		return BookFileName;
	}

	public void setBookFileName(String bookFileName) {
		BookFileName = bookFileName;
	}

	public String getBookFilePath() {
		return BookFilePath;
	}

	public void setBookFilePath(String bookFilePath) {
		BookFilePath = bookFilePath;
	}

	public String getBookTitle() {
		return BookTitle;
	}

	public void setBookTitle(String bookTitle) {
		BookTitle = bookTitle;
	}

	public String getBookAuthor() {
		return BookAuthor;
	}

	public void setBookAuthor(String bookAuthor) {
		BookAuthor = bookAuthor;
	}

	public String getBookSubject() {
		return BookSubject;
	}

	public void setBookSubject(String bookSubject) {
		BookSubject = bookSubject;
	}

	public String getBookCategory() {
		return BookCategory;
	}

	public void setBookCategory(String bookCategory) {
		BookCategory = bookCategory;
	}

	public String getBookPublisher() {
		return BookPublisher;
	}

	public void setBookPublisher(String bookPublisher) {
		BookPublisher = bookPublisher;
	}

	public String getBookLanguage() {
		return BookLanguage;
	}

	public void setBookLanguage(String bookLanguage) {
		BookLanguage = bookLanguage;
	}

	public String getBookRights() {
		return BookRights;
	}

	public void setBookRights(String bookRights) {
		BookRights = bookRights;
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

	public String getAppendTime() {
		return AppendTime;
	}

	public void setAppendTime(String appendTime) {
		AppendTime = appendTime;
	}

	public String getRemoveTime() {
		return RemoveTime;
	}

	public void setRemoveTime(String removeTime) {
		RemoveTime = removeTime;
	}

	public String getBookStatus() {
		return BookStatus;
	}

	public void setBookStatus(String bookStatus) {
		BookStatus = bookStatus;
	}

	public String getItemType() {
		return ItemType;
	}

	public void setItemType(String itemType) {
		ItemType = itemType;
	}

	public String getParentNo() {
		return ParentNo;
	}

	public void setParentNo(String parentNo) {
		ParentNo = parentNo;
	}

	public String getFirstReadTime() {
		return FirstReadTime;
	}

	public void setFirstReadTime(String firstReadTime) {
		FirstReadTime = firstReadTime;
	}

	public String getLastReadTime() {
		return LastReadTime;
	}

	public void setLastReadTime(String lastReadTime) {
		LastReadTime = lastReadTime;
	}

	public String getLastReadPageUrl() {
		return LastReadPageUrl;
	}

	public void setLastReadPageUrl(String lastReadPageUrl) {
		LastReadPageUrl = lastReadPageUrl;
	}

	public String getReadCount() {
		return ReadCount;
	}

	public void setReadCount(String readCount) {
		ReadCount = readCount;
	}

	public String getIsLocalFile() {
		return IsLocalFile;
	}

	public void setIsLocalFile(String isLocalFile) {
		IsLocalFile = isLocalFile;
	}

}
