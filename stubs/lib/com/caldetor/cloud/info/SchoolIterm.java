// Stands in for the host platform's user API (com.caldetor.cloud.info): plain data, written from the app's callers.
package com.caldetor.cloud.info;

import java.util.List;

public class SchoolIterm {

	private String id;
	private String schoolName;
	private List<ClassIterm> classiterm;

	public String getId() {
		return id;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public List<ClassIterm> getClassiterm() {
		return classiterm;
	}
}
