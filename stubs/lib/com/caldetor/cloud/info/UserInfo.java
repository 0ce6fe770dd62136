// Stands in for the host platform's user API (com.caldetor.cloud.info): plain data, written from the app's callers.
package com.caldetor.cloud.info;

public class UserInfo {

	private String ucName;
	private String userRole;
	private String logo;

	public String getUcName() {
		return ucName;
	}

	public String getUserRole() {
		return userRole;
	}

	public String getLogo() {
		return logo;
	}
}
