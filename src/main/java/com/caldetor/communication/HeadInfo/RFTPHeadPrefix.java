/*
 * Fixed-size packet prefix. The constructor sets RFTPFlag to 1936999294, equal to
 * GlobalInfoType.RFTPMessageHeadFlag, and zeroes the checksum.
 */
package com.caldetor.communication.HeadInfo;

public class RFTPHeadPrefix {
	public int RFTPFlag;
	public byte RFTPVersion;
	public byte RFTPType;
	public short Reserved;
	public int IPSource;
	public int IPDest;
	public int PackIndex;
	public int LocalSize;
	public int LocalCheckSum;

	public RFTPHeadPrefix() {
		RFTPFlag = 1936999294; // 固定的
		LocalCheckSum = 0;
	}
}
