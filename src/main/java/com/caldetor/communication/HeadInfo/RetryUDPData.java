/*
 * Retry-request body naming a block index and file source, plus packeidex; others reserved.
 */
package com.caldetor.communication.HeadInfo;

public class RetryUDPData {
	public int BlockIndex;
	public int FileSource;
	public int Reserve0;
	public int Reserve1;
	public int Reserve2;
	public int Reserve3;
	public int Reserve4;
	public int packeidex;
}
