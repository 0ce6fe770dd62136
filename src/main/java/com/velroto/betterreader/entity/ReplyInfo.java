/*
 * A reply to a book comment. bookCommentId links the comment, and fromUserId and toUserId link the
 * sender and the receiver. id has a getter but no setter, so a reply built only through setters
 * keeps a null id. toString prints all six fields.
 */
package com.velroto.betterreader.entity;

/**
 * 评论的回复
 */
public class ReplyInfo {
	private String id;
	private String bookCommentId;
	private String fromUserId;
	private String toUserId;
	private String content;
	private String replyTime;

	public String getId() {
		return id;
	}
	public String getBookCommentId() {
		return bookCommentId;
	}
	public void setBookCommentId(String bookCommentId) {
		this.bookCommentId = bookCommentId;
	}
	public String getFromUserId() {
		return fromUserId;
	}
	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}
	public String getToUserId() {
		return toUserId;
	}
	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	@Override
	public String toString() {
		return "ReplyInfo [id=" + id + ", bookCommentId=" + bookCommentId + ", fromUserId=" + fromUserId + ", toUserId=" + toUserId + ", content=" + content + ", replyTime=" + replyTime + "]";
	}
}
