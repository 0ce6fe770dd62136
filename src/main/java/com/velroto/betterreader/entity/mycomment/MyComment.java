package com.velroto.betterreader.entity.mycomment;

import com.velroto.betterreader.GlobalConstants;

/**
 * 我对图书的评论，commentScore 为整数文本
 */
public class MyComment implements CommentBean {
	private String id;
	private String bookGuid;
	private String userId;
	private String userName;
	private String userIcon;
	private String content;
	private String commentTime;
	/**
	 * Parse this text, for example with Integer.parseInt, before doing arithmetic or comparisons.
	 */
	private String commentScore;

	public String getId() {
		return id;
	}
	public String getBookGuid() {
		return bookGuid;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public String getContent() {
		return content;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public String getCommentScore() {
		return commentScore;
	}
	@Override
	public int getCommentType() {
		return GlobalConstants.COMMENT_FOR_BOOK;
	}
	@Override
	public String getTime() {
		return commentTime;
	}
}
