/*
 * Keeps the signed-in user, school and class lists, recommended and collected books, and the
 * last-read position as shared mutable static state. Init first runs InitGlobalUser and then asks
 * DownloadCollectionWebService for the user's favorites. The request path is built from UserID as
 * it is at call time.
 */
package com.velroto.betterreader;

import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.ClassInfoItem;
import com.velroto.betterreader.entity.MessageItem;
import com.velroto.betterreader.entity.SchoolInfoGroup;
import com.velroto.betterreader.entity.upload.ParsedCollectionInfo;
import com.velroto.betterreader.net.webservice.DownloadCollectionWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据
 */
public class GlobalValues {
    /**
     * Every list starts empty rather than null, so callers can iterate before anything is loaded.
     */
    public static List<MessageItem> newInfos = new ArrayList<MessageItem>();

    public static String UserID = "t0001";

    public static String UserName = "张三";
    public static String UserIcon = "http://img.example/user/p.jpg";

    public static String UserRole = "teacher";

    public static List<SchoolInfoGroup> Schools = new ArrayList<SchoolInfoGroup>();

    public static List<ClassInfoItem> Classes = new ArrayList<ClassInfoItem>();



    public static List<BookDetailInfo> techerRecommendatedBookList = new ArrayList<BookDetailInfo>();


    /**
     * 收藏书籍
     */
    public static List<ParsedCollectionInfo> collectedBookList = new ArrayList<ParsedCollectionInfo>();
    /**
     * lastReadBookPath is the book folder joined with lastReadBookName. These three fields are
     * kept in step by hand, so changing one alone leaves them naming different books or pages.
     */
    public static String lastReadBookName = "accessible.epub";
    public static String lastReadPageUrl = "ch02.xhtml";
    public static String lastReadBookPath = "/sdcard/epubtest/accessible.epub";



    public static void Init(){
        // The user is set up before the request because the request path is built from UserID.
        InitGlobalUser();
        GetRecommendBookInfoByWebService();

    }

    /**
     * The body is empty, so Init leaves UserID, UserName and UserRole at their defaults.
     */
    public static void InitGlobalUser() {
    }


    /**
     * Calling this again after changing UserID requests the new user's favorites.
     */
    public static void GetRecommendBookInfoByWebService(){
        // For UserID "t0001" this requests /bookFavorite/selectByUserId/t0001 with the suffix /0-50.
        DownloadCollectionWebService.RequestService("/bookFavorite/selectByUserId/" + UserID, "/0-50", "");

    }
}
