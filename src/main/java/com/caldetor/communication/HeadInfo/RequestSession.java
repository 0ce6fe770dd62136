package com.caldetor.communication.HeadInfo;

public class RequestSession {
	public int BlockCnts; // !文件块个数
	/**
	 * This is an int, so one session can describe at most 2147483647 bytes.
	 */
	public int DataSize; // !文件总大小
	public int MultCastAddr; // !多播地址
	public int MultCastPort; // !多播端口号
	public int FileSource; // !文件唯一标识
	public int GlobalCheckSum; // !文件校验值
	public int Reserve1;
	public int Datatype;
}
