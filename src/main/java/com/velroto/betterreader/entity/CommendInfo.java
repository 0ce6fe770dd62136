/*
 * A read-only book comment. Every value, including commentScore and agreeCount, is a String, so
 * the score must be parsed before use and may be null. Only six of the eleven fields have getters.
 */
package com.velroto.betterreader.entity;

/**
 * 图书评论，commentScore 为整数文本
 */
public class CommendInfo {
	private String id;
	private String bookGuid;
	private String userId;
	private String userName;
	private String userType;
	private String userIcon;
	private String commentScore;
	private String content;
	private String agreeCount;
	private String status;
	private String commentTime;

	public String getId() {
		return id;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public String getCommentScore() {
		return commentScore;
	}
	public String getContent() {
		return content;
	}
	public String getCommentTime() {
		return commentTime;
	}
}
