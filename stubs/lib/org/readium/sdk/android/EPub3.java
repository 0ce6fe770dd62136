// Stand-in for the Readium SDK's native core (libepub3 behind org.readium.sdk.android), written
// from the app's callers: the .epub is really opened, epublib (com.positiondev.epublib) parses it.
package org.readium.sdk.android;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

import nl.siegmann.epublib.epub.EpubReader;

public class EPub3 {

    /** 打开电子书；打不开时返回 null */
    public static Container openBook(String path) {
        try (InputStream in = new FileInputStream(path)) {
            new ZipFile(path).close();  // 不是 zip 时在此抛出 ZipException：epublib 读非 zip 的流会一直循环
            return new Container(path, new Package(new EpubReader().readEpub(in)));
        } catch (IOException e) {
            Log.e("EPub3", "openBook " + path, e);
            return null;
        }
    }

    /** 关闭 openBook 打开的书；原生库在此释放它。这里 openBook 读完即关了文件，无事可做 */
    public static void closeBook(Container container) {
    }
}
