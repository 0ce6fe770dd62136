/*
 * Carries one comment (author name, icon, text, time and score) to the screen that shows it for
 * replying. Every field is a plain string with a getter and setter, and implementing Serializable
 * lets the whole object be put into an Intent extra or Bundle.
 */
package com.velroto.betterreader.entity.mycomment;

import java.io.Serializable;

/**
 * 被回复的评论，传给评论详情页
 */
public class MyCommForReply implements Serializable {
	/**
	 * Fixed version id, so Java serialization does not compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String userName;
	private String userIcon;
	private String content;
	private String commentTime;
	private String commentScore;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getCommentScore() {
		return commentScore;
	}
	public void setCommentScore(String commentScore) {
		this.commentScore = commentScore;
	}
}
