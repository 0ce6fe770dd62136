/*
 * A class entry whose name and ids are fixed at construction. Only the checked flag can change,
 * and it starts false, so every class begins unselected. schoolId has no getter.
 */
package com.velroto.betterreader.entity;

/**
 * 班级条目，教师推荐时可勾选
 */
public class ClassInfoItem {
	private String className;
	private String classId;
	private String schoolId;
	private boolean isChecked;

	public ClassInfoItem(String className, String classId, String schoolId) {
		this.className = className;
		this.classId = classId;
		this.schoolId = schoolId;
	}

	public String getClassName() {
		return className;
	}
	public String getClassId() {
		return classId;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
