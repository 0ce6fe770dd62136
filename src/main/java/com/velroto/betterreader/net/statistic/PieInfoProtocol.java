/*
 * Fetches reading ranking data for a user without sending an entity, and parses the response array
 * with Gson into PieInfo objects.
 */
package com.velroto.betterreader.net.statistic;

import com.velroto.betterreader.entity.statistic.PieInfo;
import com.velroto.betterreader.net.BaseProtocol;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PieInfoProtocol extends BaseProtocol<PieInfo> {

	@Override
	public String getKey() {
		return "readRecord/getRankingByUserId/";
	}

	@Override
	public PieInfo getEntity() {
		return null;
	}

	@Override
	public List<PieInfo> parseJson(String netJson) {
		// This ArrayList is replaced by Gson's result, so a null from Gson reaches the caller
		// instead of this empty list.
		List<PieInfo> infos = new ArrayList<PieInfo>();
		Gson gson = GsonHelper.getInstance();
		infos = gson.fromJson(netJson, new TypeToken<List<PieInfo>>() {
		}.getType());
		return infos;
	}

}
