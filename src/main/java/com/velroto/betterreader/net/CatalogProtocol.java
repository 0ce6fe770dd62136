/*
 * Fetches the chapter list of one book by POSTing a CatalogInfo with status 0 and the bookGuid
 * given at construction, then parses the reply as a JSON array of CatalogInfo.
 */
package com.velroto.betterreader.net;

import com.velroto.betterreader.entity.CatalogInfo;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CatalogProtocol extends BaseProtocol<CatalogInfo> {
	/**
	 * Fixed per instance; a different book needs a new protocol object.
	 */
	private String bookGuid;

	public CatalogProtocol(String bookGuid) {
		this.bookGuid = bookGuid;
	}

	@Override
	public String getKey() {
		return "bookMenu/selectBookMenuAndPaging/";
	}

	@Override
	public CatalogInfo getEntity() {
		CatalogInfo in = new CatalogInfo();
		in.setStatus(0);
		
		in.setBookGuid(bookGuid);
		return in;

	}

	@Override
	public List<CatalogInfo> parseJson(String jsonString) {
		List<CatalogInfo> informations = null;
		// A null reply skips parsing, so the method returns null and the caller must check for it.
		if (jsonString != null) {
			//创建Gson对象
			Gson gson = GsonHelper.getInstance();
			//定义一个TypeToken
			TypeToken<List<CatalogInfo>> typeToken = new TypeToken<List<CatalogInfo>>() {
			};
			//调用Gson解析JSON
			informations = gson.fromJson(jsonString, typeToken.getType());
			System.out.println("书籍目录" + informations.size());
		}
		return informations;
	}
}
