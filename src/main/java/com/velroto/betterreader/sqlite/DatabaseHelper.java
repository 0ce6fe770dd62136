/*
 * Creates and opens the app's SQLite file reader_data.db in the app's files directory, using
 * ORMLite's open-helper base and eight entity classes as tables. The constructor sets the static
 * path fields and, when the file is missing, creates it and builds the tables. The read and write
 * getters then open that same file directly on each call. getInstance keeps one shared helper, and
 * deleteDB removes the file from both the default database directory and the files directory.
 */
package com.velroto.betterreader.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * The shared helper, set once by getInstance and never cleared by this class.
	 */
	private static DatabaseHelper databaseHelper;

	public static final String PACKAGE_NAME = "com.velroto.betterread";

	// 应用内部存储下的数据库目录
	private static String DATABASE_PATH;

	// 数据库名
	private static final String DATABASE_NAME = "reader_data.db";
	/**
	 * The full path, built as DATABASE_PATH + "/" + DATABASE_NAME; because it is static, every
	 * construction rewrites it.
	 */
	private static String DATABASE_FILE;// 数据库文件

	private static final int DATABASE_VERSION = 1;

	// 上下文环境
	private Context mContext;

	private final int BUFFER_SIZE = 400000;

	public DatabaseHelper(Context context) throws IOException {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		mContext = context;

		// 数据库路径设置为内部存储器路径
		initDtaBasePath();

		// Creates the directory, the file and all the tables only when the file does not exist
		// yet. Later constructions leave an existing file unchanged, so a file whose tables could
		// not be made is removed again and the next construction creates it anew.
		try {
			// 判断数据库文件是否存在，若不存在则创建
			File path = new File(DATABASE_PATH);
			if (!path.exists()) {
				// 创建数据库目录
				path.mkdirs();
			}

			File dbf = new File(DATABASE_FILE);
			if (!dbf.exists()) {
				// 创建数据库
				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
						DATABASE_FILE, null);
				if (db != null) {
					// 执行建表语句
					onCreate(db);
					db.close();
				}
			}
		} catch (Exception e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			new File(DATABASE_FILE).delete();
		}
	}

	private void initDtaBasePath() {
		// getFilesDir is used instead of getDatabasePath, so the file lives apart from Android's
		// default database directory, which deleteDB also checks.
		DATABASE_PATH = mContext.getFilesDir().getAbsolutePath();
		DATABASE_FILE = DATABASE_PATH + "/" + DATABASE_NAME;
	}

	@Override
	public synchronized android.database.sqlite.SQLiteDatabase getWritableDatabase() {
		// Opens a fresh handle to DATABASE_FILE on every call, and the caller must close it;
		// without OPEN_CREATE, the open throws SQLiteException if the file does not exist.
		return SQLiteDatabase.openDatabase(DATABASE_FILE, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized android.database.sqlite.SQLiteDatabase getReadableDatabase() {
		return SQLiteDatabase.openDatabase(DATABASE_FILE, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public void onCreate(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		Log.i(DatabaseHelper.class.getName(), "onCreate");
		try {
			// 注意：第二个参数为你表的class类名，有多少个表就执行多少个
			// 不同的表可以写在同一个方法内
			// 创建新的表
			TableUtils.createTable(connectionSource, BooksInBookshelf.class);
			// Tables are created in this order. An SQLException partway through leaves the earlier
			// tables in place and is rethrown as RuntimeException, which the constructor catches
			// before it deletes the file.
			TableUtils.createTable(connectionSource, Bookmarks.class);
			TableUtils.createTable(connectionSource, Booknotes.class);
			TableUtils.createTable(connectionSource, ReaderSettingsInfo.class);
			TableUtils.createTable(connectionSource, UserReadInfo.class);
			TableUtils.createTable(connectionSource, PropertiesInfo.class);
			TableUtils.createTable(connectionSource, RecommendedBooks.class);
			TableUtils.createTable(connectionSource, SearchKeyWords.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Log.i(DatabaseHelper.class.getName(), "onUpgrade");
		try {
			// 删除原来的表
			TableUtils.dropTable(connectionSource, BooksInBookshelf.class, true);
			TableUtils.dropTable(connectionSource, Bookmarks.class, true);
			TableUtils.dropTable(connectionSource, Booknotes.class, true);
			TableUtils.dropTable(connectionSource, ReaderSettingsInfo.class, true);
			TableUtils.dropTable(connectionSource, UserReadInfo.class, true);
			TableUtils.dropTable(connectionSource, PropertiesInfo.class, true);
			TableUtils.dropTable(connectionSource, RecommendedBooks.class, true);
			TableUtils.dropTable(connectionSource, SearchKeyWords.class, true);
			// 创建新的表
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	public static synchronized DatabaseHelper getInstance(Context context)
			throws IOException {

		// The first call constructs the helper with its context; later calls return the same
		// helper and ignore the context passed in. An IOException from the constructor propagates
		// and leaves the field null.
		if (databaseHelper == null) {
			synchronized (DatabaseHelper.class) {
				if (databaseHelper == null)
					databaseHelper = new DatabaseHelper(context);
			}
		}

		return databaseHelper;
	}

	public void deleteDB() {
		if (mContext == null) {
			return;
		}

		File oldDbFile = mContext.getDatabasePath(DATABASE_NAME);
		// If the file is in the default database directory it is deleted directly; otherwise the
		// context is asked to delete the database by name. The files-directory copy is checked
		// separately below.
		if (oldDbFile.exists()) {
			Log.e("DB", "---delete SDCard DB---");
			oldDbFile.delete();
		} else {
			Log.e("DB", "---delete App DB---");
			mContext.deleteDatabase(DATABASE_NAME);
		}

		// delete DATABASE_FILE, the database in the files directory
		File newDbFile = new File(DATABASE_FILE);
		if (newDbFile.exists()) {
			Log.e("DB", "---delete SDCard DB 222---");
			newDbFile.delete();
		}
	}

	/**
	 * 关闭数据库
	 */
	@Override
	public void close() {
		super.close();
	}
}
