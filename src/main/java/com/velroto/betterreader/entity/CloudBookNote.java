/*
 * A read-only cloud note record that exposes only id, noteType and noteText. The other eight
 * fields have no accessors here, and id reads 0 until it is populated.
 */
package com.velroto.betterreader.entity;

/**
 * 云端笔记/高亮：noteType "1" 高亮、"2" 笔记；noteText 为 "noteId@-@cfi@-@text"
 */
public class CloudBookNote {
	private int id;
	private String userId;
	private String bookGuid;
	private String pageUrl;
	private String x1;
	private String x2;
	private String y;
	private String noteWidth;
	private String noteColor;
	private String noteType;
	private String noteText;

	public int getId() {
		return id;
	}
	public String getNoteType() {
		return noteType;
	}
	public String getNoteText() {
		return noteText;
	}
}
