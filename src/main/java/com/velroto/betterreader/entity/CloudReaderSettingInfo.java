/*
 * A read-only name/value pair for one reader setting. userId has no getter, and all fields are
 * null until populated.
 */
package com.velroto.betterreader.entity;

/**
 * 云端阅读设置，如 LastReadInfo
 */
public class CloudReaderSettingInfo {
	private String id;
	private String userId;
	private String propertyName;
	private String propertyValue;

	public String getId() {
		return id;
	}
	public String getPropertyName() {
		return propertyName;
	}
	public String getPropertyValue() {
		return propertyValue;
	}
}
