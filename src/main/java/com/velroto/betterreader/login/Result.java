package com.velroto.betterreader.login;

/**
 * 登录接口返回的 code 和 msg
 */
public class Result {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
}
