/*
 * Stores one search keyword per row together with the user id it belongs to; ORMLite maps the
 * three annotated fields to columns.
 */
package com.velroto.betterreader.sqlite;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for the "SearchKeyWords" table: the local search history.
 */
@DatabaseTable(tableName = "SearchKeyWords")
public class SearchKeyWords {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "UserID")
	private String UserID;// 用户ID
	@DatabaseField(columnName = "KeyWord")
	private String KeyWord;// 搜索关键字

	/**
	 * ORMLite needs this no-argument constructor to build objects from rows read from the table.
	 */
	public SearchKeyWords() {
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getKeyWord() {
		return KeyWord;
	}

	public void setKeyWord(String keyWord) {
		KeyWord = keyWord;
	}
}
