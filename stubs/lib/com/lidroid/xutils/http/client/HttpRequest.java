// Stands in for xUtils 2.x (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils.http.client;

/** Only holds the method enum the callers name. */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
