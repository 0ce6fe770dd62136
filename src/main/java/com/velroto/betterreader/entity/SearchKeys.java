/*
 * Holds one read-only keyword, which is null until populated.
 */
package com.velroto.betterreader.entity;

/**
 * 热门搜索词
 */
public class SearchKeys {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}
}
