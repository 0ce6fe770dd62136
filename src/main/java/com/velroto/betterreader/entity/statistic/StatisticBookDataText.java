/*
 * Serializable pair of a book name and a reading time length, with optional user, add/remove time
 * and status fields. The no-arg constructor leaves every field unset, and the two-argument one
 * fills only bookname and timelength.
 */
package com.velroto.betterreader.entity.statistic;

import java.io.Serializable;

public class StatisticBookDataText implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * These four fields have package access, so other classes in the statistic package can read or
	 * write them without going through the accessors.
	 */
	String userId;
	String appendTime;
	String removeTime;
	String status;
	private String bookname;
	private double timelength;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAppendTime() {
		return appendTime;
	}
	public void setAppendTime(String appendTime) {
		this.appendTime = appendTime;
	}
	public String getRemoveTime() {
		return removeTime;
	}
	public void setRemoveTime(String removeTime) {
		this.removeTime = removeTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public StatisticBookDataText(){
		
	}
	public StatisticBookDataText(String bookname, double timelength) {
		this.bookname = bookname;
		this.timelength = timelength;
	}
	public String getBookName() {
		return bookname;
	}
	public void setBookName(String bookname) {
		this.bookname = bookname;
	}
	public double getTimeLength() {
		return timelength;
	}
	public void setTimeLength(double timelength) {
		this.timelength = timelength;
	}
    
	/**
	 * Prints only bookname and timelength; userId, the two times and status are left out.
	 */
	@Override
	public String toString() {
		return "StatisticBookDataText [bookname=" + bookname + ", timelength="  + timelength + "]";
	}
	
    
}
