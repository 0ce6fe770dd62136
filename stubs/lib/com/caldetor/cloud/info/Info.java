// Stands in for the host platform's user API (com.caldetor.cloud.info): plain data, written from the app's callers.
package com.caldetor.cloud.info;

import java.util.List;

/**
 * The platform's signed-in user. Nobody is signed in (getUser() null) until signIn(info), e.g. with
 * a Gson parse of {"user":{"userName"},"userinfo":{"ucName","userRole","logo"},
 * "schoollist":[{"id","schoolName","classiterm":[{"id","className"}]}]}.
 */
public class Info {

	private static Info instance = new Info();

	private User user;
	private UserInfo userinfo;
	private List<SchoolIterm> schoollist;

	public static Info GetInstance() {
		return instance;
	}

	/** new Info() signs out. */
	public static void signIn(Info info) {
		instance = info;
	}

	public User getUser() {
		return user;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public List<SchoolIterm> getSchoollist() {
		return schoollist;
	}
}
