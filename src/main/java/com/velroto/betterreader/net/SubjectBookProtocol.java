/*
 * Loads paged special-topic books from "bookStoreSpecial/selectBookStoreSpecialAndPaging/",
 * mapping the JSON array into SubjectBook objects with Gson. It is the only protocol in this
 * package whose getEntity returns an object, a SubjectBook with status "0".
 */
package com.velroto.betterreader.net;

import com.velroto.betterreader.entity.SubjectBook;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 获取专题书籍数据
 */
public class SubjectBookProtocol extends BaseProtocol<SubjectBook> {

	@Override
	public String getKey() {
		return "bookStoreSpecial/selectBookStoreSpecialAndPaging/";
	}

	@Override
	public List<SubjectBook> parseJson(String netJson) {
		Gson gson = GsonHelper.getInstance();
		// The TypeToken subclass keeps List<SubjectBook> as the target type. Null input gives
		// null.
		List<SubjectBook> infos = gson.fromJson(netJson,
				new TypeToken<List<SubjectBook>>() {
				}.getType());
		System.out.println("专题："+netJson);
		return infos;
	}

	@Override
	public SubjectBook getEntity() {
		// Unlike the other protocols here, which return null, this one supplies an entity with its
		// status preset to "0".
		SubjectBook book = new SubjectBook();
		book.setStatus("0");
		return book;
	}
}
