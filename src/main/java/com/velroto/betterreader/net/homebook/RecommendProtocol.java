/*
 * Fetches recommended books. getKey returns a path fragment that, unlike the other home-book keys,
 * starts with a slash; getEntity returns null; and parseJson reads the response as a JSON array of
 * RecommendBook.
 */
package com.velroto.betterreader.net.homebook;

import com.velroto.betterreader.entity.homebook.RecommendBook;
import com.velroto.betterreader.net.BaseProtocol;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RecommendProtocol extends BaseProtocol<RecommendBook> {

	@Override
	public String getKey() {
		return "/suggestBook/getByUserId/";
	}

	@Override
	public RecommendBook getEntity() {
		return null;
	}

	@Override
	public List<RecommendBook> parseJson(String netJson) {
		Gson gson = GsonHelper.getInstance();
		// 泛型实例的类型要与泛型的类型一致 比如要只能是List<User>，不能是List<? extends
		// User>；
		// 解析使用TypeToken的getType拿到指定的类型
		List<RecommendBook> infos = gson.fromJson(netJson,
				new TypeToken<List<RecommendBook>>() {
				}.getType());
		// The raw body is printed only after fromJson returns, so a parse failure leaves no trace
		// here.
		System.out.println("推荐" + netJson);
		return infos;
	}

	

}
