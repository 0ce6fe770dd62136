/*
 * Reads the total reading time per subject over a period. getEntity returns null, and parseJson
 * hands the body to parseNetJson, which takes the "list" array from a JSON object and stores each
 * bookSubject as the name and each totalTime as the length.
 */
package com.velroto.betterreader.net.statistic;

import android.util.Log;

import com.velroto.betterreader.entity.statistic.StatisticBookDataText;
import com.velroto.betterreader.net.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据每隔 一段时间 属于 学科时间
 */
public class SubjectTotalTimeProtocol extends BaseProtocol<StatisticBookDataText> {
	private static final String TAG = "SubjectTotalTimeProtocol";

	public SubjectTotalTimeProtocol() {
		super();
	}

	@Override
	public String getKey() {

		return "readRecord/getSubjectReadTimeBetween/";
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
	 * 解析Json
	 * 
	 * @param definedString
	 * @return 集合
	 */
	private List<StatisticBookDataText> parseNetJson(String definedString) {

		List<StatisticBookDataText> infos = new ArrayList<StatisticBookDataText>();

		JSONArray jsonArray;
		JSONObject jsonObject;
		try {
			// Logging happens inside try before parsing, so the raw text is recorded even when
			// parsing then fails; the "" + turns null into "null".
			Log.e(TAG, "" + definedString);
			jsonObject = new JSONObject(definedString);
			jsonArray = jsonObject.getJSONArray("list");

			for (int i = 0; i < jsonArray.length(); i++) {
				StatisticBookDataText detailInfo = new StatisticBookDataText();
				JSONObject object = jsonArray.getJSONObject(i);
				// The subject string fills the name field of the same entity type that
				// BookReadingTimeProtocol fills with book titles.
				detailInfo.setBookName(object.getString("bookSubject"));
				detailInfo.setTimeLength(object.getDouble("totalTime"));
				infos.add(detailInfo);
			}
			return infos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any JSONException, including a missing "list" key or a non-numeric totalTime, drops the
		// items already parsed and returns null.
		return null;
	}
}
