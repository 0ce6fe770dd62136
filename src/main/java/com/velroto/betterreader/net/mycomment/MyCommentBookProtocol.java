/*
 * Fetches one book by its guid. The constructor stores the guid, getEntity places it into a fresh
 * CommentBook on each call, and parseJson wraps the single returned object in a list. Caching is
 * disabled by the setCacheJson override.
 */
package com.velroto.betterreader.net.mycomment;

import com.velroto.betterreader.entity.mycomment.CommentBook;
import com.velroto.betterreader.net.BaseProtocol;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyCommentBookProtocol extends BaseProtocol<CommentBook> {
	
	/**
	 * Read only in getEntity, which passes it to setBookGuid without checking it.
	 */
	private String bookGuid;
	/**
	 * @param bookGuid
	 */
	public MyCommentBookProtocol(String bookGuid){
		this.bookGuid = bookGuid;
	}
	
	@Override
	public String getKey() {
		return "book/selectOneBook";
	}

	@Override
	public CommentBook getEntity() {
		// A new object is built on every call, so no request entity is shared between calls.
		CommentBook cb = new CommentBook();
		cb.setBookGuid(bookGuid);
		return cb;
	}

	@Override
	public List<CommentBook> parseJson(String netJson) {
		List<CommentBook>  infos = new ArrayList<CommentBook>();
		Gson gson = GsonHelper.getInstance();
		CommentBook b = gson.fromJson(netJson,
				CommentBook.class);
		infos.add(b);
		return infos;

	}

	@Override
	public void setCacheJson(String netJson, String index) {
		System.out.println("不要缓存");
	}
}
