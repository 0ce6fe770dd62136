/*
 * Maps one row of the ORMLite table "Bookmarks" to an object: an integer key the database
 * generates, plus six string columns for bookmark number, user, book, page address, title and
 * content. The string columns are public fields and also have getter and setter pairs, so both
 * routes read and write the same values.
 */
package com.velroto.betterreader.sqlite;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Bookmarks")
public class Bookmarks {
	/**
	 * With generatedId, the database assigns this value when the row is inserted, so a new object
	 * keeps 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "markNo")
	public String markNo;// 书签编号
	@DatabaseField(columnName = "userId")
	public String userId;// 用户ID
	@DatabaseField(columnName = "bookGuid")
	public String bookGuid;//书籍标识
	@DatabaseField(columnName = "pageUrl")
	public String pageUrl;// 页面地址
	@DatabaseField(columnName = "markTitle")
	public String markTitle;// 书签标题
	@DatabaseField(columnName = "markContent")
	public String markContent;// 书签内容

	/**
	 * ORMLite builds objects for the rows it reads through this no-argument constructor, then
	 * fills in the fields.
	 */
	public Bookmarks() {
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Bookmarks {");
		sb.append("id=").append(id);
		sb.append(",markNo=").append(markNo);
		sb.append(", userId=").append(userId);
		sb.append(", bookGuid=").append(bookGuid);
		sb.append(", pageUrl=").append(pageUrl);
		sb.append(", markTitle=").append(markTitle);
		sb.append(", markContent=").append(markContent);
		sb.append("}");
		return sb.toString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMarkNo() {
		return markNo;
	}

	public void setMarkNo(String markNo) {
		this.markNo = markNo;
	}

	/**
	 * Reads the field userId, whose column is named "userId", unlike the "UserID" column in the
	 * other tables.
	 */
	public String getUserID() {
		return userId;
	}

	public void setUserID(String userID) {
		this.userId = userID;
	}

	public String getBookGUID() {
		return bookGuid;
	}

	public void setBookGUID(String bookGUID) {
		this.bookGuid = bookGUID;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getMarkTitle() {
		return markTitle;
	}

	public void setMarkTitle(String markTitle) {
		this.markTitle = markTitle;
	}

	public String getMarkContent() {
		return markContent;
	}

	public void setMarkContent(String markContent) {
		this.markContent = markContent;
	}

}
