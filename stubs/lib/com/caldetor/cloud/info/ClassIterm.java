// Stands in for the host platform's user API (com.caldetor.cloud.info): plain data, written from the app's callers.
package com.caldetor.cloud.info;

public class ClassIterm {

	private String id;
	private String className;

	public String getId() {
		return id;
	}

	public String getClassName() {
		return className;
	}
}
