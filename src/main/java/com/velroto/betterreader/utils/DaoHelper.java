/*
 * Gives a data access object for the BooksInBookshelf table, keyed by Integer.
 */
package com.velroto.betterreader.utils;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;

/**
 * 书架表的Dao（ORMLite按连接缓存Dao，每次取用都很轻）
 */
public class DaoHelper {

	/**
	 * Builds a new BaseDaoImpl from the application context on every call.
	 */
	public static BaseDaoImpl<BooksInBookshelf, Integer> getDaoInstance() {
		return new BaseDaoImpl<BooksInBookshelf, Integer>(
				BaseApplication.getContext(), BooksInBookshelf.class);
	}
}
