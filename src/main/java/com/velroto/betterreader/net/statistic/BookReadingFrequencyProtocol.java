/*
 * Requests per-book read counts for a date range. The constructor takes a start/end pair, and
 * getEntity packs that pair with the global user id and status "0" into a StatisticBookDataText.
 * parseJson reads a top-level JSON array with org.json, putting each bookGuid into the name field
 * and each readCount into the time-length field.
 */
package com.velroto.betterreader.net.statistic;

import android.util.Log;

import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.entity.statistic.StatisticBookDataText;
import com.velroto.betterreader.net.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookReadingFrequencyProtocol extends
		BaseProtocol<StatisticBookDataText> {
	/**
	 * Must hold at least two strings, the start at index 0 and the end at index 1; a shorter array
	 * makes getEntity throw ArrayIndexOutOfBoundsException.
	 */
	String[] dateStr;
	private static final String TAG = "BookReadingFrequencyProtocol";

	public BookReadingFrequencyProtocol(String[] dateStr) {
		super();
		this.dateStr = dateStr;

	}

	@Override
	public String getKey() {
		return "/bookcase/selectTotalReadCountByTime";
	}

	@Override
	public StatisticBookDataText getEntity() {
		StatisticBookDataText book = new StatisticBookDataText();
		book.setUserId(GlobalValues.UserID + "");
		// 0 + "" yields the string "0".
		book.setStatus(0 + "");
		book.setAppendTime(dateStr[0]);
		book.setRemoveTime(dateStr[1]);

		return book;
	}

	@Override
	public List<StatisticBookDataText> parseJson(String netJson) {

		// Appending "" means a null response is logged as the text "null".
		Log.e(TAG, netJson + "");

		List<StatisticBookDataText> infos = new ArrayList<StatisticBookDataText>();

		JSONArray jsonArray;

		try {
			jsonArray = new JSONArray(netJson);

			for (int i = 0; i < jsonArray.length(); i++) {

				StatisticBookDataText detailInfo = new StatisticBookDataText();
				JSONObject object = jsonArray.getJSONObject(i);
				// The entity's fields are reused: the bookGuid, not a title, goes in as the name,
				// and readCount goes in as the length. A missing key or a non-numeric count throws
				// JSONException.
				detailInfo.setBookName(object.getString("bookGuid"));

				detailInfo.setTimeLength(object.getDouble("readCount"));

				infos.add(detailInfo);
			}
			return infos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException is caught, so one bad element discards the partial
		// list and the caller gets null rather than an empty list.
		return null;
	}
}
