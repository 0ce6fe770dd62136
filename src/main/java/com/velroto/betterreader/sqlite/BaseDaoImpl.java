/*
 * Implements BaseDao by delegating to one ORMLite Dao, obtained from DatabaseHelper in the
 * constructor and used by every method.
 */
package com.velroto.betterreader.sqlite;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 基于ORMLite的数据库通用操作
 */
public class BaseDaoImpl<T, ID> implements BaseDao<T, ID> {
	private Dao<T, ID> dao;

	/**
	 * Open or DAO-creation failures are only logged; dao then stays null and later calls throw
	 * NullPointerException.
	 */
	public BaseDaoImpl(Context context, Class<T> clazz) {
		try {
			dao = DatabaseHelper.getInstance(context).getDao(clazz);
		} catch (IOException e) {
			Log.e("BaseDaoImpl", "open database", e);
		} catch (SQLException e) {
			Log.e("BaseDaoImpl", "create dao", e);
		}
	}

	@Override
	public List<T> queryAll() throws SQLException {
		return dao.queryForAll();
	}

	@Override
	public List<T> query(String columnName, Object value) throws SQLException {
		// SelectArg binds the value as a statement argument instead of pasting it into the SQL
		// text.
		List<T> list = dao.queryBuilder().where().eq(columnName, new SelectArg(value)).query();
		// Empty results become null, unlike the map overload, so callers must check for null.
		return list.isEmpty() ? null : list;
	}

	@Override
	public List<T> query(Map<String, Object> columnEquals) throws SQLException {
		return dao.queryForFieldValuesArgs(columnEquals);
	}

	@Override
	public void save(T t) throws SQLException {
		dao.create(t);
	}

	@Override
	public void saveOrUpdate(T t) throws SQLException {
		// ORMLite chooses between insert and update by the object's id.
		dao.createOrUpdate(t);
	}

	@Override
	public void delete(T t) throws SQLException {
		dao.delete(t);
	}

	@Override
	public void deleteById(ID id) throws SQLException {
		dao.deleteById(id);
	}

	@Override
	public void updateSomeColumnsOfARow(Map<String, Object> where,
			Map<String, Object> newValues) throws SQLException {
		UpdateBuilder<T, ID> updateBuilder = dao.updateBuilder();
		for (Map.Entry<String, Object> value : newValues.entrySet()) {
			// Every new value is stored in its String.valueOf form, so a null value becomes the
			// text "null".
			updateBuilder.updateColumnValue(value.getKey(),
					new SelectArg(String.valueOf(value.getValue())));
		}
		Where<T, ID> w = updateBuilder.where();
		int n = 0;
		for (Map.Entry<String, Object> column : where.entrySet()) {
			w.eq(column.getKey(), new SelectArg(column.getValue()));
			n++;
		}
		// Each eq adds one clause, and and(n) joins the last n into one AND; for example, two keys
		// give a = ? AND b = ?. With a single key, that clause stands alone.
		if (n > 1) {
			w.and(n);
		}
		updateBuilder.update();
	}

	@Override
	public Dao<T, ID> getDao() {
		return dao;
	}
}
