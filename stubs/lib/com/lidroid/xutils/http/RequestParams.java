// Stands in for xUtils 2.x (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;

public class RequestParams {

	public final List<String[]> headers = new ArrayList<String[]>();
	public HttpEntity bodyEntity;

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}
}
