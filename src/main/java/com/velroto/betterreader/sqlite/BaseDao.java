/*
 * Declares the generic DAO contract over entity T with id type ID. It covers read, write, delete
 * and column-update operations, all throwing SQLException, and getDao exposes the underlying
 * ORMLite Dao for anything the interface lacks.
 */
package com.velroto.betterreader.sqlite;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 数据库通用操作接口
 */
public interface BaseDao<T, ID> {

	List<T> queryAll() throws SQLException;

	// 按单列查询，无匹配时返回null
	List<T> query(String columnName, Object value) throws SQLException;

	// 按多列相等查询，无匹配时返回空列表
	List<T> query(Map<String, Object> columnEquals) throws SQLException;

	void save(T t) throws SQLException;

	void saveOrUpdate(T t) throws SQLException;

	void delete(T t) throws SQLException;

	void deleteById(ID id) throws SQLException;

	// 更新满足where条件的行的若干列
	void updateSomeColumnsOfARow(Map<String, Object> where,
			Map<String, Object> newValues) throws SQLException;

	Dao<T, ID> getDao();
}
