/*
 * Looks up one comment by id. The response is a single JSON object, and parseJson wraps it in a
 * one-element list because it must return a list. Caching is turned off by overriding
 * setCacheJson.
 */
package com.velroto.betterreader.net.mycomment;

import com.velroto.betterreader.entity.mycomment.MyCommForReply;
import com.velroto.betterreader.net.BaseProtocol;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyCommForReplyProtocol extends BaseProtocol<MyCommForReply> {

	/**
	 * 根据id查询评论
	 * */
	@Override
	public String getKey() {
		return "bookComment/selectById/";
	}

	@Override
	public MyCommForReply getEntity() {
		return null;
	}

	@Override
	public List<MyCommForReply> parseJson(String netJson) {
		List<MyCommForReply>  infos = new ArrayList<MyCommForReply>();
		Gson gson = GsonHelper.getInstance();
		MyCommForReply reply = gson.fromJson(netJson,
				MyCommForReply.class);
		// If Gson yields null, the list still has one element, and that element is null.
		infos.add(reply);
		System.out.println("用户回复的评评论：" + netJson);
		return infos;

	}

	/**
	 * Overrides without calling super, so the inherited caching step is skipped and only a message
	 * is printed.
	 */
	@Override
	public void setCacheJson(String netJson, String index) {
		System.out.println("不要缓存");
	}

}
