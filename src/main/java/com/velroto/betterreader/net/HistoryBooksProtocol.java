/*
 * Fetches the reading history. The key "readRecord/getByUserId/" is given to BaseProtocol, and
 * parseNetJson hand-parses the reply into HomeBook items holding the read time and the book's
 * title and cover.
 */
package com.velroto.betterreader.net;

import com.velroto.betterreader.entity.HomeBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 获取历史记录数据的Protocol
 */

public class HistoryBooksProtocol extends BaseProtocol<HomeBook> {

	@Override
	public String getKey() {
		return "readRecord/getByUserId/";
	}

	@Override
	public HomeBook getEntity() {
		return null;
	}

	@Override
	public List<HomeBook> parseJson(String netJson) {
		System.out.println("历史记录" + netJson);
		return parseNetJson(netJson);
	}

	/**
	 * 手动解析json
	 * 
	 * @param netJson
	 * @return
	 */
	private List<HomeBook> parseNetJson(String netJson) {
		List<HomeBook> infos;
		// Null input returns null. Otherwise the reply must be an object with a "list" array, and
		// each entry must have "readTime" and a nested "book" object holding "bookTitle" and
		// "bookCover".
		if (netJson == null) {
			infos = null;
		} else {
			infos = new ArrayList<HomeBook>();
			try {
				JSONObject jsonObject = new JSONObject(netJson);
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					HomeBook detailInfo = new HomeBook();
					JSONObject object = jsonArray.getJSONObject(i);
					detailInfo.setReadTime(object.getString("readTime"));
					JSONObject bookObject = object.getJSONObject("book");
					detailInfo.setBookTitle(bookObject.getString("bookTitle"));
					detailInfo.setBookCover(bookObject.getString("bookCover"));
					infos.add(detailInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any missing key or malformed JSON discards the entries parsed so far, so the
				// result is either complete or null.
				infos = null;
			}
		}
		return infos;
	}
}
