/*
 * Fetches the books of a subject category from "book/selectBookBySubjCode/" and maps the top-level
 * JSON array into ListBook objects with Gson.
 */
package com.velroto.betterreader.net;

import com.velroto.betterreader.entity.ListBook;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 
 * 获取分类书籍的Protocol
 */
public class SortBookProtocol extends BaseProtocol<ListBook> {

	@Override
	public String getKey() {
		return "book/selectBookBySubjCode/";
	}

	@Override
	public List<ListBook> parseJson(String netJson) {

		Gson gson = GsonHelper.getInstance();
		// The TypeToken subclass keeps the element type past erasure. A null reply gives null, and
		// the raw reply is printed whatever the outcome.
		List<ListBook> infos = gson.fromJson(netJson,
				new TypeToken<List<ListBook>>() {
				}.getType());
		System.out.println("分类具体书籍"+ netJson);
		return infos;

	}

	@Override
	public ListBook getEntity() {
		return null;
	}

}
