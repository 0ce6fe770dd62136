/*
 * Header of a UDP data block: its index, a reserved field, size.
 */
package com.caldetor.communication.HeadInfo;

public class UDPDataHead {
	public int BlockIndex;
	public int Reserve1;
	public int Size;
}
