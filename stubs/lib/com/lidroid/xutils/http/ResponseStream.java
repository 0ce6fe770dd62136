// Stands in for xUtils 2.x (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils.http;

import java.io.InputStream;

public class ResponseStream {

	private final InputStream in;

	public ResponseStream(InputStream in) {
		this.in = in;
	}

	public InputStream getBaseStream() {
		return in;
	}
}
