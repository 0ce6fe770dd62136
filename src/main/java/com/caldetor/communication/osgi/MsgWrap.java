/*
 * Pairs a header with its body bytes so both pass as one value, as starCCommunication.SetData and
 * GetData do. The constructor and setters store the given references as they are.
 */
package com.caldetor.communication.osgi;

import com.caldetor.communication.HeadInfo.OsgiDataHead;

public class MsgWrap {
	private OsgiDataHead msgHeader;
	private byte[] body;

	public MsgWrap(OsgiDataHead msgHeader, byte[] body) {
		this.msgHeader = msgHeader;
		this.body = body;
	}

	public OsgiDataHead getMsgHeader() {
		return msgHeader;
	}

	public void setMsgHeader(OsgiDataHead msgHeader) {
		this.msgHeader = msgHeader;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}
}
