/*
 * Maps one row of the ORMLite table "ReaderSettingsInfo", with the same generated key and four
 * string columns as PropertiesInfo; the two classes share column names but write to different
 * tables. Each row holds one name-value pair tied to a user, so a user with several settings has
 * several rows.
 */
package com.velroto.betterreader.sqlite;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ReaderSettingsInfo")
public class ReaderSettingsInfo {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "SettingsNo")
	private String SettingsNo;// 设置项目编号
	@DatabaseField(columnName = "UserID")
	private String UserID;// 用户ID
	@DatabaseField(columnName = "PropertyName")
	private String PropertyName;// 属性名
	@DatabaseField(columnName = "PropertyValue")
	private String PropertyValue;// 属性值

	/**
	 * ORMLite needs this no-argument constructor to create objects for the rows it reads.
	 */
	public ReaderSettingsInfo() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ReaderSettingsInfo {");
		sb.append("id=").append(id);
		sb.append(", SettingsNo=").append(SettingsNo);
		sb.append(", UserID=").append(UserID);
		sb.append(", PropertyName=").append(PropertyName);
		sb.append(", PropertyValue=").append(PropertyValue);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Returns the key the database generated, or 0 for an object not yet inserted.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSettingsNo() {
		return SettingsNo;
	}

	public void setSettingsNo(String settingsNo) {
		SettingsNo = settingsNo;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getPropertyName() {
		return PropertyName;
	}

	public void setPropertyName(String propertyName) {
		PropertyName = propertyName;
	}

	public String getPropertyValue() {
		return PropertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		PropertyValue = propertyValue;
	}

}
