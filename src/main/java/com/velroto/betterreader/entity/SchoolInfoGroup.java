package com.velroto.betterreader.entity;

import java.util.List;

/**
 * Holds a school's name, id and list of ClassInfoItem entries with a checked flag; setChecked
 * pushes the school's flag down to each class item in the list.
 */
public class SchoolInfoGroup {
	/**
	 * 学校名字
	 */
	private String schoolName;
	/**
	 * 是否选择
	 */
	private boolean isChecked;
	
	private String schoolId;
	/**
	 * 班级列表
	 */
	private List<ClassInfoItem> classInfoItems;
	
	/**
	 * Leaves schoolId null, and stores isChecked without passing it to the class items as
	 * setChecked does.
	 */
	public SchoolInfoGroup(String schoolName, boolean isChecked,
			List<ClassInfoItem> classInfoItems) {
		super();
		this.schoolName = schoolName;
		this.isChecked = isChecked;
		this.classInfoItems = classInfoItems;
	}
	
	

	/**
	 * Leaves isChecked at false.
	 */
	public SchoolInfoGroup(String schoolName, String schoolId,
			List<ClassInfoItem> classInfoItems) {
		super();
		this.schoolName = schoolName;
		this.schoolId = schoolId;
		this.classInfoItems = classInfoItems;
	}



	public String getSchoolId() {
		return schoolId;
	}



	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}



	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		// A null or empty list only sets the group flag; otherwise every item gets the same value,
		// so setChecked(true) on a school with three classes checks all three.
		if(classInfoItems!=null&&classInfoItems.size()>0){
			for(ClassInfoItem classInfoItem:classInfoItems){
				classInfoItem.setChecked(this.isChecked);
			}
		}
	}
	public List<ClassInfoItem> getClassInfoItems() {
		return classInfoItems;
	}
	public void setClassInfoItems(
			List<ClassInfoItem> classInfoItems) {
		this.classInfoItems = classInfoItems;
	}



	@Override
	public String toString() {
		return "SchoolInfoGroup [schoolName=" + schoolName + ", isChecked="
				+ isChecked + ", schoolId=" + schoolId + ", classInfoItems="
				+ classInfoItems + "]";
	}

	
}
