/*
 * Holds app-wide settings as static fields. The book folder, the three comment-target codes and
 * the icon count are final. Server roots, screen size, paging sizes and display flags are plain
 * statics, so any code can overwrite them at runtime.
 */
package com.velroto.betterreader;

/**
 * 静态、全局类
 */
public class GlobalConstants {
    public static final String EPUBBOOK_FOLDER = "/sdcard/epubtest";
    /**
     * The comment-target codes 0, 1 and 2 are distinct, so a target is told apart by a simple
     * integer comparison.
     */
    public static final int COMMENT_FOR_BOOK = 0;
    public static final int COMMENT_FOR_COMMENT = 1;
    public static final int COMMENT_FOR_REPLY = 2;

    public static final int REPLY_POSITION = 10000;

    public static boolean m_bGroupShowFirst = false;

    public static String SERVICE_SITE = "http://203.0.113.1:1008";
    public static String IMG_URL_HOST = "http://203.0.113.2:1060/resource/";

    // 根目录
    public static String SERVICE_ROOT = "http://203.0.113.2:1060";
    public static String SOCKET_ROOT = "ws://reader-mag.example";

    public static String RESOURCE_URL_HOST = "http://203.0.113.2:1060/resource/";
    public static String DOWNLOAD_BOOK = "http://reader-storage.example/storage/api/download/";
    //屏幕信息
    public static int Screen_Width_px = 1000;
    /**
     * Height and both dp sizes start at zero and width at 1000 px, so anything that reads them
     * before they are set sees these defaults.
     */
    public static int Screen_Height_px = 0;
    public static int Screen_Width_dp = 0;
    public static int Screen_Height_dp = 0;

    public static int HOME_ITEM_PAGERS = 4;

    public static int STATISTIC_ITEM_PAGERS = 4;
    public static final int Move_Icon_Num = 8;
    public static int APP_PAGE_SIZE = 15;
    public static int  Column_Size  = 5;

    // 是否显示复选框属性
    public static boolean m_bShowCheckBox = false;

    public static int m_bookshelfSortMode = 2;
}
