/*
 * Mutable carrier for one reading-statistics row: who read which book, from which page and URL,
 * and for how long, plus a ranking and a user count. Every value, numeric ones included, is held
 * as a String with plain get/set pairs.
 */
package com.velroto.betterreader.entity.statistic;

public class PieInfo {
	
	private String id;
	private String userId;
	private String bookGuid;
	private String fromPage;
	private String pageUrl;
	/**
	 * readSecond, readTime and totalTime are text, so charting code must parse them before it sums
	 * or scales them.
	 */
	private String readSecond;
	private String readTime;
	private String totalTime;
	
	private String ranking;
	private String userCount;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getBookGuid() {
		return bookGuid;
	}
	public void setBookGuid(String bookGuid) {
		this.bookGuid = bookGuid;
	}
	
	public String getFromPage() {
		return fromPage;
	}
	public void setFromPage(String fromPage) {
		this.fromPage = fromPage;
	}
	public String getPageUrl() {
		return pageUrl;
	}
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	public String getReadSecond() {
		return readSecond;
	}
	public void setReadSecond(String readSecond) {
		this.readSecond = readSecond;
	}
	public String getReadTime() {
		return readTime;
	}
	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public String getUserCount() {
		return userCount;
	}
	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}
	/**
	 * Lists all ten fields in declaration order; any field that was never set shows as null.
	 */
	@Override
	public String toString() {
		return "PieInfo [id=" + id + ", userId=" + userId + ", bookGuid=" + bookGuid + ", fromPage=" + fromPage + ", pageUrl=" + pageUrl + ", readSecond=" + readSecond + ", readTime=" + readTime + ", totalTime=" + totalTime
				+ ", ranking=" + ranking + ", userCount=" + userCount + "]";
	}
	
	
}
