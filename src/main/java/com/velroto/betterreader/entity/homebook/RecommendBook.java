/*
 * Carries the same seven book fields as NewBook but has no accessors, so other code cannot read
 * them through this class.
 */
package com.velroto.betterreader.entity.homebook;

/**
 * 推荐图书（仅作 Gson 解析目标）
 */
public class RecommendBook {
	private String id;
	private String appendTime;
	private String bookAuthor;
	private String bookCover;
	private String bookDesc;
	private String bookPublisher;
	private String bookTitle;
}
