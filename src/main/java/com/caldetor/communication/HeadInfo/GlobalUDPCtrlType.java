/*
 * Control kinds 0–3, one for each body object in UDPCtrlMsgHead; UDPMAX is the count.
 */
package com.caldetor.communication.HeadInfo;

public class GlobalUDPCtrlType {
	public static int UDPRequestSession = 0;
	public static int UDPRetryMCPack = 1;
	public static int UDPRetryTCPIP = 2;
	public static int UDPUploadDropRate = 3;
	public static int UDPMAX = 4; // !4个类型
}
