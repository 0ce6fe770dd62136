// Stands in for the host platform's user API (com.caldetor.cloud.info): plain data, written from the app's callers.
package com.caldetor.cloud.info;

public class User {

	private String userName;

	public String getUserName() {
		return userName;
	}
}
