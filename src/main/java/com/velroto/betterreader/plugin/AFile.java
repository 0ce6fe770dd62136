/*
 * Reads a whole file from one fixed directory on external storage and returns its bytes decoded as
 * UTF-8. A missing file or any read error yields "".
 */
package com.velroto.betterreader.plugin;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 读取宿主平台保存在 /mnt/sdcard/starC 下的文件（如用户名）
 */
public class AFile {
	/**
	 * Name passed to readFile to fetch the stored user name.
	 */
	public static String USERNAME_DATA_FILE = "username.data";

	@SuppressLint("SdCardPath")
	String dir = "/mnt/sdcard/starC";

	// 文件不存在或读取失败时返回""
	public String readFile(String fileName) {
		File file = new File(dir, fileName);
		if (!file.exists()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
