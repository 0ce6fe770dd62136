/*
 * Fetches the top search keywords from "keyword/getTopByCount/" and deserialises the JSON array
 * into SearchKeys objects with the shared Gson instance.
 */
package com.velroto.betterreader.net;

import com.velroto.betterreader.entity.SearchKeys;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 
 * 获取搜索关键字
 */
public class SearchKeysProtocol extends BaseProtocol<SearchKeys> {
	private static final String TAG = "SearchKeysProtocol";

	@Override
	public String getKey() {
		return "keyword/getTopByCount/";
	}


	@Override
	public SearchKeys getEntity() {
		return null;
	}

	@Override
	public List<SearchKeys> parseJson(String netJson) {

		Gson gson = GsonHelper.getInstance();
		// The TypeToken subclass keeps List<SearchKeys> as the target type. Null input yields
		// null.
		return gson.fromJson(netJson,
				new TypeToken<List<SearchKeys>>() {
				}.getType());
	}
}
