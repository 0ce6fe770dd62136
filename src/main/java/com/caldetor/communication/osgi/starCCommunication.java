/*
 * Contract for one client connection. It builds the byte prefixes and headers placed before
 * outgoing data, login and retry packets, and it manages connect, reconnect, data cleanup and
 * shutdown. It sends byte arrays or files. Received messages go to a MessageCallback registered
 * through RegMessageCallBack, or are held as a MsgWrap through SetData and GetData.
 */
package com.caldetor.communication.osgi;

import com.caldetor.communication.HeadInfo.OsgiDataHead;

import java.io.File;
import java.net.Socket;

public interface starCCommunication {
	public abstract byte[] GetSendTcpPrefixAndHeadByte(byte rfTPType,
			int pakIndex, int hdSendType, int hdType);

	/**
	 * Unlike the first overload, takes a reserved value where that one takes hdSendType, and adds
	 * fileSource and a second index, packIndex.
	 */
	public abstract byte[] GetSendTcpPrefixAndHeadByte(byte rfTPType,
			int pakIndex, int reserved, int hdType, int fileSource,
			int packIndex);

	public abstract byte[] GetRtyTcpPrefixAndHeadByte(int pakIndex);

	public abstract byte[] GetRtyUdpPrefixAndHeadByte(int pakIndex,
			int blockIndex);

	public abstract byte[] GetLoginHeadByte(String user, byte[] args, int hdType);

	public abstract void createConnection();
	
	public abstract void CleanData();

	public abstract void shutDownConnection();
	public abstract int GetPacketIndex();
	public abstract void Reconn();
	public abstract byte[] joinByteArray(byte[] byte1, byte[] byte2);

	public abstract void send(byte[]... bytes);
	/**
	 * Takes the same varargs as send but reports the outcome as a boolean.
	 */
	public abstract boolean sends(byte[]... bytes);

	public abstract void send(byte[] bytes);

	/**
	 * The three-argument form takes an extra leading byte array before headBytes.
	 */
	public abstract void sendfile(byte[] head,byte[] headBytes,File file);
	public abstract void sendfile(byte[] headBytes,File file);
	public abstract void SendMessageToPlug(OsgiDataHead head, byte[] data2);
	public abstract Socket GetSocket();
	public String getLocalIp();
	public void SetData(MsgWrap data);
	public MsgWrap GetData();
	public boolean SendRetryTcp();
	public MessageCallback getMessageCallback();
	
	public abstract void RegMessageCallBack(MessageCallback callback);
}
