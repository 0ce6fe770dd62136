/*
 * Resolves the book download folder on external storage and folders under the app's external
 * cache, creating them if needed.
 */
package com.velroto.betterreader.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件夹路径
 */
public class FileUtils {

	// 图书下载目录（同GlobalConstants.EPUBBOOK_FOLDER），不存在则创建
	public static String getDownloadBookPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "epubtest");
		dir.mkdirs();
		// The trailing "/" lets callers append a file name directly.
		return dir.getAbsolutePath() + "/";
	}

	// 文件夹封面图片
	public static String getFolderPath() {
		return "assets/file_folder.jpg";
	}

	// 本地缓存根目录
	public static File getCacheRoot() {
		File dir = ViewUtils.getContext().getExternalCacheDir();
		dir.mkdirs();
		return dir;
	}

	public static File getFileDir(String relPath) {
		File dir = new File(getCacheRoot(), relPath);
		dir.mkdirs();
		return dir;
	}

	// 保证下载目录存在
	public static void writeToSDcard() {
		// Called only for its side effect of creating the download folder.
		getDownloadBookPath();
	}
}
