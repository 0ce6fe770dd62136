/*
 * Message header with the same six fields as TCPDataHead, plus optional file, name, extension and
 * path.
 */
package com.caldetor.communication.HeadInfo;

import java.io.File;

public class OsgiDataHead {
	public int hdSize; // !包总大小
	public int hdType; // !消息类型
	public int hdSendType; // !发送属性
	public long hdSubmitTime; // !消息发送时间
	public int hdReserved1; // !保留字段Reserved
	public int hdReserved2; // !保留字段Reserved
	public File f;
	public String FileName;
	public String FileEndType;
	public String FIlePath;
	
}
