/*
 * Contract for obtaining an Info object; CloudUser returns Info.GetInstance().
 */
package com.caldetor.communication.osgi;

import com.caldetor.cloud.info.Info;

public interface CloudUserInfo {
	public Info getAllInfo();
}
