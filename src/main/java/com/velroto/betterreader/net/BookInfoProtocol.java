/*
 * Fetches the current user's bookshelf by POSTing a BookshelfInfo holding GlobalValues.UserID and
 * status "0" to the bookcase paging path, and parses the reply as a JSON array of BookshelfInfo.
 * Cache writes only print a notice.
 */
package com.velroto.betterreader.net;

import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.entity.BookshelfInfo;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BookInfoProtocol extends BaseProtocol<BookshelfInfo> {
	@Override
	public String getKey() {
		return "bookcase/selectBookcaseAndPaging/";
	}
	@Override
	public List<BookshelfInfo> parseJson(String jsonString) {
		// The empty list is replaced by whatever Gson returns; for a null reply Gson returns null,
		// so callers get null after a failed request.
		List<BookshelfInfo> informations = new ArrayList<BookshelfInfo>();
		//创建Gson对象
		Gson gson = GsonHelper.getInstance();
		//定义一个TypeToken
		TypeToken<List<BookshelfInfo>> typeToken = new TypeToken<List<BookshelfInfo>>() {
		};
		//调用Gson解析JSON
		informations = gson.fromJson(jsonString, typeToken.getType());
		System.out.println("书架信息" + jsonString);
		return informations;
	}
	@Override
	public void setCacheJson(String json, String key) {
        System.out.println("书架不要缓存。。。");
	}

	@Override
	public BookshelfInfo getEntity() {
		BookshelfInfo in = new BookshelfInfo();
		// UserID is read when the request is made, so it reflects the user logged in at that
		// moment.
		in.setUserId(GlobalValues.UserID);
		in.setStatus("0");
		return in;

	}


}
