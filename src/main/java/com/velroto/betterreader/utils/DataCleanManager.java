/*
 * Measures and deletes the contents of the app's internal cache directory, recursing through
 * subfolders, and formats byte counts for display.
 */
package com.velroto.betterreader.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小计算与清除
 */
public class DataCleanManager {

	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for a plain file, so the file's own length is used.
		if (files == null) {
			return file.length();
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	public static long getInternalCacheSize(Context context) throws Exception {
		return getFolderSize(context.getCacheDir());
	}

	// 格式化为 B/KB/MB/GB
	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		// Stops at GB: 1536 gives "1.50KB", and 3 TB stays "3072.00GB".
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		// Formatted with the default locale, so the decimal separator may differ.
		return String.format("%.2f%s", size, units[i]);
	}

	public static void clearInternalCache(Context context) {
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
	}

	// 删除文件或文件夹（含其中所有内容）
	public static void deleteFile(File file) {
		// Contents are removed first because File.delete cannot remove a non-empty directory;
		// delete results are not checked.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
		file.delete();
	}
}
