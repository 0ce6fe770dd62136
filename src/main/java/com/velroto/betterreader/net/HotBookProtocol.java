/*
 * Loads the hot-books list from "hotBook/getTopByCount/" and maps the reply, a top-level JSON
 * array, into HotBook objects with the shared Gson instance.
 */
package com.velroto.betterreader.net;

import com.velroto.betterreader.entity.HotBook;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * @Description: 获取热门书籍的Protocol
 */
public class HotBookProtocol extends BaseProtocol<HotBook> {

	@Override
	public String getKey() {
		return "hotBook/getTopByCount/";
	}

	@Override
	public HotBook getEntity() {
		return null;
	}


	@Override
	public List<HotBook> parseJson(String netJson) {
		Gson gson = GsonHelper.getInstance();
		// The anonymous TypeToken subclass keeps the List<HotBook> element type, which erasure
		// would otherwise lose. A null reply gives null.
		List<HotBook> infos = gson.fromJson(netJson,
				new TypeToken<List<HotBook>>() {
				}.getType());
		System.out.println("热门书籍"+netJson);
		return infos;
	}
}
