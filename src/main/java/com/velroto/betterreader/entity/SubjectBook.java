/*
 * A topic record where every field but status can be read, and status can only be set. createTime
 * stays raw text in the documented format, so callers parse it themselves. toString prints all six
 * fields for logging.
 */
package com.velroto.betterreader.entity;

/**
 * 书城专题，createTime 为 yyyy-MM-dd HH:mm:ss
 */
public class SubjectBook {
	private String status;
	private String specialTitle;
	private String description;
	private String createTime;
	private String specialCover;
	private String keywords;

	public void setStatus(String status) {
		this.status = status;
	}
	public String getSpecialTitle() {
		return specialTitle;
	}
	public String getDescription() {
		return description;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getSpecialCover() {
		return specialCover;
	}
	public String getKeywords() {
		return keywords;
	}
	@Override
	public String toString() {
		return "SubjectBook [status=" + status + ", specialTitle=" + specialTitle + ", description=" + description + ", createTime=" + createTime + ", specialCover=" + specialCover + ", keywords=" + keywords + "]";
	}
}
