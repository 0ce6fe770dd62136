/*
 * Holds a reply someone wrote to me: CommentReply's fields minus id, read-only. It does not
 * implement CommentBean, so it cannot join lists typed by that interface.
 */
package com.velroto.betterreader.entity.mycomment;

/**
 * 回复我的
 */
public class ReplyToMe {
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
}
