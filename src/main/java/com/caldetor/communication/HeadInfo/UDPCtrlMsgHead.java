/*
 * UDP control header whose four body objects are created up front, so none starts null regardless
 * of CtrlType.
 */
package com.caldetor.communication.HeadInfo;

public class UDPCtrlMsgHead {
	public int CtrlType;
	public long BuildTime;
	public long RecvTime;

	public RequestSession requestsession = new RequestSession();
	public UploadDropRate uploadrate = new UploadDropRate();
	public RetryTCPData retrytcpdata = new RetryTCPData();
	public RetryUDPData retryudpdatanew = new RetryUDPData();
}
