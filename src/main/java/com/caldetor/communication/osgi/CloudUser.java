/*
 * Implements CloudUserInfo by returning Info.GetInstance(); construction prints a line to standard
 * output.
 */
package com.caldetor.communication.osgi;

import com.caldetor.cloud.info.Info;

public class CloudUser implements CloudUserInfo {
	public CloudUser() {
		System.out.println("************CloudUser creat");
	}

	@Override
	public Info getAllInfo() {
		return Info.GetInstance();
	}
}
