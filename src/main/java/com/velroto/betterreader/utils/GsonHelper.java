/*
 * Shares one Gson instance, created when the class loads.
 */
package com.velroto.betterreader.utils;

import com.google.gson.Gson;

public class GsonHelper {
	private static final Gson gson = new Gson();

	public static Gson getInstance() {
		return gson;
	}
}
