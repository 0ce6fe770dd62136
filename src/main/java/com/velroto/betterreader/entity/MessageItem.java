/*
 * A serializable recommendation message holding the sender, the send time, a delivery tag, the
 * target object and the books it recommends. message, objectId, toObjectType and senderIcon have
 * setters only. deliveryTag, sendDateTime, senderName and books can be read back.
 */
package com.velroto.betterreader.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 教师推荐消息（推送与发送的 JSON）
 */
public class MessageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String message;
	private String objectId;
	private String toObjectType;
	/**
	 * An int, so it reads 0 until set.
	 */
	private int deliveryTag;
	private String sendDateTime;
	private String senderIcon;
	private String senderName;
	/**
	 * setBooks stores the list reference as given and getBooks returns that same list, so changes
	 * to either side show through the other.
	 */
	private List<MessageBookEntity> books;

	public void setMessage(String message) {
		this.message = message;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public void setToObjectType(String toObjectType) {
		this.toObjectType = toObjectType;
	}
	public int getDeliveryTag() {
		return deliveryTag;
	}
	public void setDeliveryTag(int deliveryTag) {
		this.deliveryTag = deliveryTag;
	}
	public String getSendDateTime() {
		return sendDateTime;
	}
	public void setSendDateTime(String sendDateTime) {
		this.sendDateTime = sendDateTime;
	}
	public void setSenderIcon(String senderIcon) {
		this.senderIcon = senderIcon;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public List<MessageBookEntity> getBooks() {
		return books;
	}
	public void setBooks(List<MessageBookEntity> books) {
		this.books = books;
	}
}
