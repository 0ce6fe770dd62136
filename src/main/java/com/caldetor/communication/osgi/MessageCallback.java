/*
 * Receives a message header and its body bytes once registered through
 * starCCommunication.RegMessageCallBack.
 */
package com.caldetor.communication.osgi;

import com.caldetor.communication.HeadInfo.OsgiDataHead;

public interface MessageCallback {
	public void handle(OsgiDataHead msgHeader, byte[] data);
}
