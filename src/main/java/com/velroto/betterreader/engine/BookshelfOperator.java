/*
 * Moves or removes a bookshelf item, a book or a group, in two places. The local table is changed
 * through DaoHelper's DAO, and the server through fire-and-forget JSON posts. The local and server
 * steps are separate methods, so a caller that wants both must call each. rowOf picks the key used
 * to find local rows. A null target group means the root, sent as parent id "0".
 */
package com.velroto.betterreader.engine;

import android.text.TextUtils;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.net.webservice.AsyncExecuteNoHandler;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.utils.DaoHelper;
import com.velroto.betterreader.utils.GsonHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 书架项目（书或分组）的移动、删除：本地sqlite与服务器
 */
public class BookshelfOperator {

	// 更新本地的所属分组，goalGroup为null即移到根目录
	public static void updateNewGroupInfo(BookInfo goalGroup, BookInfo item) {
		Map<String, Object> newValues = new HashMap<String, Object>();
		newValues.put("ParentNo", parentIdOf(goalGroup));
		try {
			// A SQLException is printed and swallowed, so the caller cannot tell whether the row
			// changed.
			DaoHelper.getDaoInstance().updateSomeColumnsOfARow(rowOf(item), newValues);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 服务器：/bookcase/updateParent {"id","parentId"}
	public static void updateNewGroupForServer(BookInfo goalGroup, BookInfo item) {
		Map<String, String> json = new HashMap<String, String>();
		json.put("id", item.getId());
		json.put("parentId", parentIdOf(goalGroup));
		// The request gets no callback here, so a server failure never reaches this method or its
		// caller.
		post("/bookcase/updateParent", json);
	}

	public static void deleteFromSqlite(BookInfo item) {
		try {
			BaseDaoImpl<BooksInBookshelf, Integer> dao = DaoHelper.getDaoInstance();
			// Every row matching the key is deleted, so duplicate rows for one book all go. If no
			// row matches, nothing happens.
			for (BooksInBookshelf book : dao.query(rowOf(item))) {
				dao.delete(book);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 服务器：/bookcase/remove {"id"}
	public static void updateDataForServer(BookInfo item) {
		Map<String, String> json = new HashMap<String, String>();
		json.put("id", item.getId());
		post("/bookcase/remove", json);
	}

	private static String parentIdOf(BookInfo goalGroup) {
		return goalGroup == null ? "0" : goalGroup.getId();
	}

	// 有服务器id按BookcaseNo找行，本地导入的书按BookGUID找
	private static Map<String, Object> rowOf(BookInfo item) {
		Map<String, Object> where = new HashMap<String, Object>();
		// isEmpty treats both null and "" as no server id. For example, id "" with guid g gives
		// {"BookGUID": g}, and id "7" gives {"BookcaseNo": "7"}.
		if (TextUtils.isEmpty(item.getId())) {
			where.put("BookGUID", item.getGuid());
		} else {
			where.put("BookcaseNo", item.getId());
		}
		return where;
	}

	private static void post(String path, Map<String, String> json) {
		new AsyncExecuteNoHandler().execute(GlobalConstants.SERVICE_SITE + path,
				GsonHelper.getInstance().toJson(json));
	}
}
