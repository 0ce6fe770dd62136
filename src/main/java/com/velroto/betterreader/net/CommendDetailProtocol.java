/*
 * Fetches the comments on a book with a GET request, since getEntity returns null, and parses the
 * reply as a JSON array of CommendInfo.
 */
package com.velroto.betterreader.net;

import com.velroto.betterreader.entity.CommendInfo;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommendDetailProtocol extends BaseProtocol<CommendInfo> {
	
	@Override
	public String getKey() {
		
		// The caller's requestParam is appended directly after this path.
		return "bookComment/selectByBookGuid/";
	}

	@Override
	public CommendInfo getEntity() {
		
		// Returning null makes requestNet use GET instead of POST.
		return null;
	}

	@Override
	public List<CommendInfo> parseJson(String jsonString) {
		List<CommendInfo> commendinfos;
			//创建Gson对象
			Gson gson = GsonHelper.getInstance();
			//定义一个TypeToken
			TypeToken<List<CommendInfo>> typeToken = new TypeToken<List<CommendInfo>>() {
			};
			//调用Gson解析JSON
			commendinfos = gson.fromJson(jsonString, typeToken.getType());
			System.out.println("详情评论"+jsonString);
	
			return commendinfos;
	}

}
