/*
 * Loads ranking data from "bookOperationCount/getByType/". The reply is parsed by hand into
 * DownloadBook counters, each holding a nested Book with its descriptive fields. getEntity returns
 * null.
 */
package com.velroto.betterreader.net;

import com.velroto.betterreader.entity.rankingbook.DownloadBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingBookProtocol extends BaseProtocol<DownloadBook> {

	@Override
	public String getKey() {
		return "bookOperationCount/getByType/";
	}

	@Override
	public List<DownloadBook> parseJson(String netJson) {

		List<DownloadBook> list = parseNetJson(netJson);
		if(list != null){
			System.out.println("排行书籍 下载"+list.size());
		}
		return list;

	}

	/**
	 * 手动解析json   解析带有对象的json
	 * @param netJson
	 * @return
	 */
	private List<DownloadBook> parseNetJson(String netJson){
		// Null input returns null. Otherwise each element of the "list" array must hold bookGuid,
		// count, id and operationType, plus a "book" object with every book field read below. Any
		// missing key throws JSONException, which drops the whole list and returns null.
		List<DownloadBook> infos;
		if (netJson == null) {
			infos = null;
		} else {
			infos = new ArrayList<DownloadBook>();
			try {
				JSONObject jsonObject = new JSONObject(netJson);
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					DownloadBook book = new DownloadBook();
					JSONObject object = jsonArray.getJSONObject(i);
					book.setBookGuid(object.getString("bookGuid"));
					book.setCount(object.getString("count"));
					book.setId(object.getString("id"));
					book.setOperationType(object.getString("operationType"));

					JSONObject bookObject = object.getJSONObject("book");
					// Book is an inner class, so it is created through its owning DownloadBook
					// instance.
					DownloadBook.Book bookInfo= book.new Book();
					bookInfo.setBookGuid(bookObject.getString("bookGuid"));
					bookInfo.setBookUrl(bookObject.getString("bookUrl"));

					bookInfo.setBookTitle(bookObject.getString("bookTitle"));
					bookInfo.setBookAuthor(bookObject.getString("bookAuthor"));

					bookInfo.setBookSubject(bookObject.getString("bookSubject"));
					bookInfo.setBookPublisher(bookObject.getString("bookPublisher"));

					bookInfo.setBookDesc(bookObject.getString("bookDesc"));
					bookInfo.setBookCover(bookObject.getString("bookCover"));

					bookInfo.setAppendTime(bookObject.getString("appendTime"));
					bookInfo.setCommentScore(bookObject.getString("commentScore"));
					book.setBook(bookInfo);
					infos.add(book);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				infos = null;
			}
		}
		return infos;
	}

	@Override
	public DownloadBook getEntity() {
		return null;
	}

}
