/*
 * Maps one row of the ORMLite table "PropertiesInfo": a generated integer key plus four string
 * columns for a settings number, a user, a property name and its value, read and written through
 * getters and setters. The columns match those of ReaderSettingsInfo, but the rows go to a
 * separate table.
 */
package com.velroto.betterreader.sqlite;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PropertiesInfo")
public class PropertiesInfo {
	/**
	 * The database assigns this when the row is inserted; it stays 0 until then.
	 */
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

	public PropertiesInfo() {
	}

	/**
	 * Lists the key and all four columns; null values print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PropertiesInfo {");
		sb.append("id=").append(id);
		sb.append(", SettingsNo=").append(SettingsNo);
		sb.append(", UserID=").append(UserID);
		sb.append(", PropertyName=").append(PropertyName);
		sb.append(", PropertyValue=").append(PropertyValue);
		sb.append("}");
		return sb.toString();
	}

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
