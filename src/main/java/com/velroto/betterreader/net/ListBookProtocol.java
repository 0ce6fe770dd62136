/*
 * Fetches keyword search results from "book/selectBookByKeywords/" and maps the top-level JSON
 * array into ListBook objects with Gson.
 */
package com.velroto.betterreader.net;

import com.velroto.betterreader.entity.ListBook;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ListBookProtocol extends BaseProtocol<ListBook> {

	@Override
	public String getKey() {
		return "book/selectBookByKeywords/";
	}

	@Override
	public ListBook getEntity() {
		return null;
	}

	@Override
	public List<ListBook> parseJson(String netJson) {
		Gson gson = GsonHelper.getInstance();
		List<ListBook> infos = gson.fromJson(netJson,
				new TypeToken<List<ListBook>>() {
				}.getType());
		// Gson returns null for null input, so the size is logged only when there is a list.
		if (infos != null) {
			System.out.println("列表书籍"+infos.size());
		}
		return infos;
	}
}
