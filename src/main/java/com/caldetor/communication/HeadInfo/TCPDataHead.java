package com.caldetor.communication.HeadInfo;

/**
 * OsgiDataHead starts with these same six fields, in this order.
 */
public class TCPDataHead {
	public int hdSize; // 包总大小
	public int hdType; // 消息类型
	public int hdSendType; // 发送属性
	public long hdSubmitTime; // 消息发送时间
	public int hdReserved1; // 保留字段Reserved
	public int hdReserved2; // 保留字段Reserved
}
