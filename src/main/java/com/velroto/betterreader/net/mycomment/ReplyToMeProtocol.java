/*
 * Fetches replies addressed to the user, using a to-id key, and parses the response array into
 * ReplyToMe objects. The raw text is logged twice, once to the Android error log and once to
 * standard output, and caching is disabled.
 */
package com.velroto.betterreader.net.mycomment;

import android.util.Log;

import com.velroto.betterreader.entity.mycomment.ReplyToMe;
import com.velroto.betterreader.net.BaseProtocol;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ReplyToMeProtocol extends BaseProtocol<ReplyToMe> {
	private static final String TAG = "ReplyToMeProtocol";

	@Override
	public String getKey() {
		return "bookCommentReply/selectByToId/";
	}

	@Override
	public ReplyToMe getEntity() {
		return null;
	}

	@Override
	public List<ReplyToMe> parseJson(String netJson) {
		Gson gson = GsonHelper.getInstance();
		// 解析使用TypeToken的getType拿到指定的类型
		List<ReplyToMe> infos = gson.fromJson(netJson,
				new TypeToken<List<ReplyToMe>>() {
				}.getType());
		// Logged at error level under TAG, and only once fromJson has returned.
		Log.e(TAG, netJson);
		System.out.println("我的回复：" + netJson);
		return infos;

	}

	/**
	 * Overrides without calling super, so nothing from these responses is cached.
	 */
	@Override
	public void setCacheJson(String netJson, String index) {
		System.out.println("不要缓存");
	}

}
