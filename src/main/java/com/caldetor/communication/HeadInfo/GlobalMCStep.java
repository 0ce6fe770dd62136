/*
 * Ordered states of one multicast transfer: 0 is initial, then session request, multicast, losses
 * known, retry, and 6 for done. 7 is an empty state.
 */
package com.caldetor.communication.HeadInfo;

public class GlobalMCStep {
	public static int MCStart = 0; // !表示当前多播处于知初始状态
	public static int MCStepRequestSession = 1; // !表示当前正在请求多播
	public static int MCStepRequestOver = 2; // !请求多播已经结束
	public static int MCStepMultCast = 3; // 多播过程中 ，建立机制
	public static int MCStepMultCastOver = 4; // 已经知道丢包情况
	public static int MCStepReTry = 5; // 正在重传
	public static int MCStepOK = 6;
	public static int MCStepNULL = 7;
}
