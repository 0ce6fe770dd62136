/*
 * Reads the total reading time per book. getEntity returns null, and parseJson delegates to
 * parseNetJson, which expects a JSON object whose "list" array holds bookTitle and totalTime
 * pairs. A parse failure yields null rather than an empty list.
 */
package com.velroto.betterreader.net.statistic;

import com.velroto.betterreader.entity.statistic.StatisticBookDataText;
import com.velroto.betterreader.net.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookReadingTimeProtocol extends BaseProtocol<StatisticBookDataText> {

	public BookReadingTimeProtocol() {

	}

	@Override
	public String getKey() {
		return "readRecord/getBookReadTimeBetween/";
	}

	@Override
	public StatisticBookDataText getEntity() {
		return null;
	}

	@Override
	public List<StatisticBookDataText> parseJson(String netJson) {
		// 将json转化实体类集合
		return parseNetJson(netJson);
	}

	/**
	 * For example, {"list":[{"bookTitle":"A","totalTime":2.5}]} gives one entry named A with
	 * length 2.5. A body without "list" throws JSONException, and the method then returns null.
	 */
	private List<StatisticBookDataText> parseNetJson(String definedString) {

		List<StatisticBookDataText> infos = new ArrayList<StatisticBookDataText>();

		JSONArray jsonArray;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(definedString);
			jsonArray = jsonObject.getJSONArray("list");

			for (int i = 0; i < jsonArray.length(); i++) {
				StatisticBookDataText detailInfo = new StatisticBookDataText();
				JSONObject object = jsonArray.getJSONObject(i);
				detailInfo.setBookName(object.getString("bookTitle"));

				detailInfo.setTimeLength(object.getDouble("totalTime"));

				infos.add(detailInfo);
			}
			// Prints the raw body and then the item count with no separator, so the count appears
			// directly after the JSON text.
			System.out.println("书籍阅读" + definedString + infos.size());
			return infos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
