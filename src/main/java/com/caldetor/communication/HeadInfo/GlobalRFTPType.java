package com.caldetor.communication.HeadInfo;

public class GlobalRFTPType {
	// RFTP包装 类型
	public static byte RFTPHeartBeat = 0; // !心跳
	public static byte RFTPUDPData = 1; // !UDP数据
	public static byte RFTPTCPData = 2; // !TCP数据 这个不用
	public static byte RFTPUDPCtrlMsg = 3; // !UDP控制信息
	/**
	 * One past the last type, so valid types run from 0 to 3.
	 */
	public static byte RFTPMAX = 4;
}
