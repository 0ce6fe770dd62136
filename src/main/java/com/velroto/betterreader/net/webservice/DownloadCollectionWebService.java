/*
 * Fetches the user's saved-book list and, on the thread that called RequestService, turns the
 * reply into the shared GlobalValues.collectedBookList. RequestService hands a handler and the
 * request parameters to AsyncExecute. The handler acts only on messages whose what is 1, and
 * treats obj as the reply text. Replies that look like errors are shown as a toast. Other replies
 * go through ParseJson, which fills the static collectionList through GetCollectionList; only
 * after that is the list copied into the global one.
 */
package com.velroto.betterreader.net.webservice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.entity.upload.BookCollectionEntity;
import com.velroto.betterreader.entity.upload.BookCollectionEntity.CollectionInfoFromNet;
import com.velroto.betterreader.entity.upload.ParsedCollectionInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * webService 获取收藏列表的服务
 * 
 * 
 */
public class DownloadCollectionWebService {
	/** 获取的json字符串解析后的集合 */
	static List<ParsedCollectionInfo> collectionList = new ArrayList<ParsedCollectionInfo>();

	/** 异步请求收藏列表 */
	public static void RequestService(String url, String methodname,
			String argument) {
		// The first element is the full address (site, url and method name joined with no
		// separator) and the second is the argument.
		String[] params = new String[] {
				GlobalConstants.SERVICE_SITE + url + methodname, argument };
		// 异步消息处理
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 1:
					// 显示接收到的消息。
					Log.i("XXXXX", msg.obj.toString());
					String s = msg.obj.toString();
					int len = s.length();
					// A reply shorter than the substring checks below (empty, or "{}") is reported
					// as empty and never reaches them.
					if (len < 5) {
						Toast.makeText(BaseApplication.getContext(),
								"return string is null", Toast.LENGTH_SHORT)
								.show();
					} else {

						String s_pre = s.substring(0, 5);
						String s_post = s.substring(len - 3);
						// A reply such as "Error: ..." or one ending in "out", like "connect timed
						// out", is shown as it stands and both lists are left unchanged.
						if (s_pre.equals("Error") || s_post.equals("out")) {
							Toast.makeText(BaseApplication.getContext(), s,
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								ParseJson(s);
							} catch (JsonParseException | IllegalStateException e) {
								// Not JSON, such as the message of a refused connection: shown
								// like the error replies above.
								Toast.makeText(BaseApplication.getContext(), s,
										Toast.LENGTH_SHORT).show();
								// Leaving the switch here skips the copy below, so
								// collectedBookList keeps its earlier contents.
								break;
							}

							// The global list is emptied and refilled rather than replaced, so
							// code holding that list object sees the new entries.
							GlobalValues.collectedBookList.clear();
							GlobalValues.collectedBookList.addAll(collectionList);
							Toast.makeText(BaseApplication.getContext(),
									String.valueOf(GlobalValues.collectedBookList.size()),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default:
					break;
				}
			}
		};

		// 异步方式发送请求获取响应。
		AsyncExecute exe = new AsyncExecute(handler);
		exe.execute(params);
	}

	/**
	 * 解析json字符串
	 * 
	 * @param json
	 */
	public static void ParseJson(String json) {
		JsonParser parser = new JsonParser();
		// parse throws a JsonParseException subtype for text that is not JSON, and getAsJsonObject
		// throws IllegalStateException when the top level is not an object; the handler catches
		// both.
		JsonElement el = parser.parse(json).getAsJsonObject().get("list");
		el.toString();
		Gson gson = new Gson();
		List<CollectionInfoFromNet> bookCollectionList = new ArrayList<BookCollectionEntity.CollectionInfoFromNet>();
		// A single object under "list" becomes a one-element list and an array is read entry by
		// entry. Any other value leaves the list empty, so collectionList ends up cleared.
		if (el.isJsonObject()) {
			CollectionInfoFromNet jsonObj = gson.fromJson(el,
					CollectionInfoFromNet.class);
			bookCollectionList.add(jsonObj);
		} else if (el.isJsonArray()) {

			// The anonymous TypeToken subclass keeps the generic element type, so each entry is
			// built as CollectionInfoFromNet.
			Type type = new TypeToken<List<CollectionInfoFromNet>>() {
			}.getType();
			bookCollectionList = gson.fromJson(el, type);
		}
		GetCollectionList(bookCollectionList);
	}

	/**
	 * 获取收藏列表
	 * 
	 * @param collectedBookList
	 */
	private static void GetCollectionList(
			List<CollectionInfoFromNet> collectedBookList) {
		// Cleared first so entries from an earlier request never mix with this one.
		collectionList.clear();
		for (int i = 0; i < collectedBookList.size(); i++) {
			CollectionInfoFromNet co = collectedBookList.get(i);
			ParsedCollectionInfo parsedCollectionInfo = new ParsedCollectionInfo();
			parsedCollectionInfo.setFavoriteTime(co.getFavoriteTime());
			parsedCollectionInfo.setBookTitle(co.getBook().getBookTitle());
			parsedCollectionInfo.setBookCover(co.getBook().getBookCover());
			parsedCollectionInfo.setBookAuthor(co.getBook().getBookAuthor());
			parsedCollectionInfo.setBookGuid(co.getBook().getBookGuid());
			collectionList.add(parsedCollectionInfo);
		}
	}
}
