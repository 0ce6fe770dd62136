package com.velroto.betterreader.entity.mycomment;

import com.velroto.betterreader.GlobalConstants;

/**
 * 我对评论的回复
 */
public class CommentReply implements CommentBean {
	private String id;
	private String bookCommentId;
	private String fromUserId;
	private String toUserId;
	private String content;
	private String replyTime;

	public String getBookCommentId() {
		return bookCommentId;
	}
	public String getFromUserId() {
		return fromUserId;
	}
	public String getToUserId() {
		return toUserId;
	}
	public String getContent() {
		return content;
	}
	public String getReplyTime() {
		return replyTime;
	}
	@Override
	public int getCommentType() {
		return GlobalConstants.COMMENT_FOR_COMMENT;
	}
	/**
	 * Returns the same value as getReplyTime, so callers can read the timestamp of any CommentBean
	 * without checking its concrete type.
	 */
	@Override
	public String getTime() {
		return replyTime;
	}
}
