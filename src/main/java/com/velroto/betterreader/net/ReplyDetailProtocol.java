/*
 * Fetches the replies to a book comment from "bookCommentReply/selectByBookCommentId/" and maps
 * the top-level JSON array into ReplyInfo objects with Gson.
 */
package com.velroto.betterreader.net;

import com.velroto.betterreader.entity.ReplyInfo;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 获取书籍评论回复的protocol
 */
public class ReplyDetailProtocol extends BaseProtocol<ReplyInfo> {

	@Override
	public String getKey() {
		return "bookCommentReply/selectByBookCommentId/";
	}

	@Override
	public ReplyInfo getEntity() {
		return null;
	}

	@Override
	public List<ReplyInfo> parseJson(String netJson) {
		Gson gson = GsonHelper.getInstance();
		// The TypeToken subclass carries the generic element type past erasure. A null reply gives
		// null.
		return gson.fromJson(netJson,
				new TypeToken<List<ReplyInfo>>() {
				}.getType());

	}
}
