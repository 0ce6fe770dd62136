/*
 * A subject record with ten String fields. Only subjCode and subjName have getters, so those are
 * the only two values callers can read back. Every field except subjCode and subjName is
 * write-only here.
 */
package com.velroto.betterreader.entity;

/**
 * 科目（selectAllSubj 的一项）
 */
public class SubjectSortingBook {
	/**
	 * Held as one String, not a list.
	 */
	private String facultyCodeArry;
	private String id;
	private String remark;
	private String sort;
	private String state;
	private String stateCode;
	private String subjCode;
	private String subjName;
	private String subjFaculty;
	private String versionInfo;

	public void setFacultyCodeArry(String facultyCodeArry) {
		this.facultyCodeArry = facultyCodeArry;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
	public String getSubjCode() {
		return subjCode;
	}
	public void setSubjCode(String subjCode) {
		this.subjCode = subjCode;
	}
	public String getSubjName() {
		return subjName;
	}
	public void setSubjName(String subjName) {
		this.subjName = subjName;
	}
	public void setSubjFaculty(String subjFaculty) {
		this.subjFaculty = subjFaculty;
	}
	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}
}
