package com.velroto.betterreader.utils;

import java.io.File;

/**
 * Checks whether the download folder holds "<title>.epub"; the folder path already ends in "/".
 */
public class EbookUtils {

	// 下载目录下是否有 书名.epub
	public static boolean isExistLocalBook(String bookTitle) {
		return new File(FileUtils.getDownloadBookPath() + bookTitle + ".epub").exists();
	}
}
