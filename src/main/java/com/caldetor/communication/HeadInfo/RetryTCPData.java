/*
 * Retry-request body naming a packet index and file source; the remaining fields are reserved.
 */
package com.caldetor.communication.HeadInfo;

public class RetryTCPData {
	public int PackIndex;
	public int FileSource;
	public int Reserve0;
	public int Reserve1;
	public int Reserve2;
	public int Reserve3;
	public int Reserve4;
	public int Reserve5;
}
