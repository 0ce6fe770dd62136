/*
 * Per-instance drop report: block count, lost blocks, reserved, and a result.
 */
package com.caldetor.communication.HeadInfo;

public class UploadDropRate {
	public int Result; // 由客户端计算
	public int BlockCnts;
	public int LostBlocks;
	public int Reserve1;
}
