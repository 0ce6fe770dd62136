// Stands in for xUtils 2.x (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}
}
