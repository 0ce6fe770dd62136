/*
 * Fetches the replies a user has sent, using a from-id key, and parses the response's JSON array
 * into CommentReply objects. setCacheJson is overridden so that these responses are not cached.
 */
package com.velroto.betterreader.net.mycomment;

import com.velroto.betterreader.entity.mycomment.CommentReply;
import com.velroto.betterreader.net.BaseProtocol;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 我的回复
 * */
public class MyCommReplyProtocol extends BaseProtocol<CommentReply> {

	@Override
	public String getKey() {
		return "bookCommentReply/selectByFromId/";
	}

	@Override
	public CommentReply getEntity() {
		return null;
	}

	@Override
	public List<CommentReply> parseJson(String netJson) {
		Gson gson = GsonHelper.getInstance();
		// 泛型实例的类型要与泛型的类型一致 比如要只能是List<User>，不能是List<? extends
		// User>；
		// 解析使用TypeToken的getType拿到指定的类型
		List<CommentReply> infos = gson.fromJson(netJson,
				new TypeToken<List<CommentReply>>() {
				}.getType());
		
		System.out.println("针对评论的回复：。。。。。。。。。。。"+netJson);
		return infos;
	}

	/**
	 * Left empty to skip caching; unlike the sibling protocols, it does not even print a message.
	 */
	@Override
	public void setCacheJson(String netJson, String index) {

	
	}

}
