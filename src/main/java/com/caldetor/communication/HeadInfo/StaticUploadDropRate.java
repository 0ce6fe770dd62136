/*
 * Static, process-wide drop-rate figures shared by all callers; Result starts at 1.
 */
package com.caldetor.communication.HeadInfo;

public class StaticUploadDropRate {
	public static int Result = 1; // 由客户端计算
	public static int BlockCnts; // 文件块个数
	public static int LostBlocks; // 丢失包个数
	public static int Reserve1;
}
