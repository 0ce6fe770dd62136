/*
 * A mutable subject entry with a name, a code and a count. number is an int, so it reads 0 until
 * set, and nothing checks it against any list of books.
 */
package com.velroto.betterreader.entity;

/**
 * 分类科目及其图书数量
 */
public class SortItem {
	private String subjectName;
	private String subjectCode;
	private int number;

	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getSubjectCode() {
		return subjectCode;
	}
	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
}
