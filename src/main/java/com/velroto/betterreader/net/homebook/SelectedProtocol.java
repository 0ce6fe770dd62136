/*
 * Fetches a selected book list through a fixed key that carries a comma-separated value list in
 * its path. It sends no entity and parses the response array into ListBook objects.
 */
package com.velroto.betterreader.net.homebook;

import com.velroto.betterreader.entity.ListBook;
import com.velroto.betterreader.net.BaseProtocol;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SelectedProtocol extends BaseProtocol<ListBook> {

	@Override
	public String getKey() {
		return "book/selectBookByGradeList/001,002/";
	}

	@Override
	public ListBook getEntity() {
		return null;
	}

	@Override
	public List<ListBook> parseJson(String netJson) {
		// The parsed list is returned directly with no logging, and a malformed body makes Gson
		// throw out of this method.
		Gson gson = GsonHelper.getInstance();
		// 泛型实例的类型要与泛型的类型一致 比如要只能是List<User>，不能是List<? extends
		// User>；
		// 解析使用TypeToken的getType拿到指定的类型
		return gson.fromJson(netJson,
				new TypeToken<List<ListBook>>() {
				}.getType());
	
		
	}

}
