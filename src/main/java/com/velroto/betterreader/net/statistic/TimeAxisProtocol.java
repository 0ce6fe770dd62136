/*
 * Builds a reading timeline for a date range. The constructor keeps a start/end pair, and
 * getEntity combines it with the global user id and status "0" into a HomeBook. parseJson turns
 * the response array into HomeBook items that hold only appendTime and bookTitle.
 */
package com.velroto.betterreader.net.statistic;

import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.entity.HomeBook;
import com.velroto.betterreader.net.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeAxisProtocol extends BaseProtocol<HomeBook>{
	  /**
	   * Needs at least two elements, the start at index 0 and the end at index 1, and is read on
	   * every getEntity call.
	   */
	  private String [] dateStr;
	public TimeAxisProtocol(String[] dateStr) {
		super();
		this.dateStr = dateStr;
	}

	@Override
	public String getKey() {
		return "bookcase/selectBookcaseByTime/";
	}

	@Override
	public HomeBook getEntity() {
		HomeBook book = new HomeBook();
		  book.setUserId(GlobalValues.UserID+"");
		  book.setStatus(0+"");
		  book.setAppendTime(dateStr[0]);
		  book.setRemoveTime(dateStr[1]);
		
		return  book;
	}


	@Override
	public List<HomeBook> parseJson(String netJson) {
		// 将json转化实体类集合
		List<HomeBook> list;

		list = parseNetJson(netJson);
		// The size falls back to 0 because parseNetJson returns null after a JSONException.
		System.out.println("时间轴" + netJson + (list == null ? 0 : list.size()));
		return list;
	}

	private List<HomeBook> parseNetJson(String definedString) {

		List<HomeBook> infos = new ArrayList<HomeBook>();

		JSONArray jsonArray;

		try {
			jsonArray = new JSONArray(definedString);

			for (int i = 0; i < jsonArray.length(); i++) {

				HomeBook detailInfo = new HomeBook();
				JSONObject object = jsonArray.getJSONObject(i);
				// getString throws for a missing key, which aborts the whole list; the other
				// HomeBook fields stay unset.
				detailInfo.setAppendTime(object.getString("appendTime"));
				detailInfo.setBookTitle(object.getString("bookTitle"));
				infos.add(detailInfo);
			}
			return infos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


}
