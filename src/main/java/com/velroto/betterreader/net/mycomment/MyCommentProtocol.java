/*
 * Fetches the comments a user has written, using a user-id key with no entity, and parses the
 * response array into MyComment objects.
 */
package com.velroto.betterreader.net.mycomment;

import com.velroto.betterreader.entity.mycomment.MyComment;
import com.velroto.betterreader.net.BaseProtocol;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyCommentProtocol extends BaseProtocol<MyComment> {

	@Override
	public String getKey() {
		return "bookComment/selectByUserId/";
	}

	@Override
	public MyComment getEntity() {
		return null;
	}

	@Override
	public List<MyComment> parseJson(String netJson) {
		Gson gson = GsonHelper.getInstance();
		// The anonymous TypeToken subclass keeps the List<MyComment> element type at runtime, so
		// Gson builds MyComment objects rather than generic maps.
		List<MyComment> infos = gson.fromJson(netJson,
				new TypeToken<List<MyComment>>() {
				}.getType());
		System.out.println("我的评论"+netJson);
		return infos;
	}

}
