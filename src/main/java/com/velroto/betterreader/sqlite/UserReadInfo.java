/*
 * Maps one row of the UserReadInfo table through ORMLite, holding a user ID, a book GUID, a page
 * URL, a count of seconds, a read date and a source page. Plain getters and setters expose the
 * fields, and toString prints all of them for logging.
 */
package com.velroto.betterreader.sqlite;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.Date;

@DatabaseTable(tableName = "UserReadInfo")
public class UserReadInfo {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "UserID")
	private String UserID;
	@DatabaseField(columnName = "BookGUID")
	private String BookGUID;
	@DatabaseField(columnName = "PageUrl")
	private String PageUrl;
	/**
	 * The default of 0 is part of the column definition ORMLite uses when it creates the table; an
	 * unset int field is already 0 in Java.
	 */
	@DatabaseField(columnName = "ReadSecond", defaultValue = "0")
	private int ReadSecond;
	@DatabaseField(columnName = "ReadTime")
	private Date ReadTime;
	@DatabaseField(columnName = "FromPage")
	private String FromPage;

	@Override
	public String toString() {
		// Null fields are appended as the text "null", and ReadTime prints in java.sql.Date's own
		// year-month-day format.
		StringBuffer sb = new StringBuffer();
		sb.append("UserReadInfo {");
		sb.append("id=");
		sb.append(id);
		sb.append(", UserID=");
		sb.append(UserID);
		sb.append(", BookGUID=");
		sb.append(BookGUID);
		sb.append(", PageUrl=");
		sb.append(PageUrl);
		sb.append(", ReadSecond=");
		sb.append(ReadSecond);
		sb.append(", ReadTime=");
		sb.append(ReadTime);
		sb.append(", FromPage=");
		sb.append(FromPage);
		sb.append("}");
		return sb.toString();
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

	public String getPageUrl() {
		return PageUrl;
	}

	public void setPageUrl(String pageUrl) {
		PageUrl = pageUrl;
	}

	public int getReadSecond() {
		return ReadSecond;
	}

	public void setReadSecond(int readSecond) {
		ReadSecond = readSecond;
	}

	public Date getReadTime() {
		return ReadTime;
	}

	public void setReadTime(Date readTime) {
		ReadTime = readTime;
	}

	public String getFromPage() {
		return FromPage;
	}

	public void setFromPage(String fromPage) {
		FromPage = fromPage;
	}

}
