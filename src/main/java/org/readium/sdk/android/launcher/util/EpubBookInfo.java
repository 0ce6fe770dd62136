/*
 * Opens EPUB files through the Readium SDK and returns the default package, its URL-safe unique ID
 * or its table of contents. The navigation methods go through GetBookNavigationTable, which opens
 * and closes the book and falls back to an empty table. They then walk that tree depth first into
 * a flat list, either as indented title strings or as the elements themselves. Each call opens the
 * file anew, and no state is kept between calls.
 */
package org.readium.sdk.android.launcher.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.readium.sdk.android.Container;
import org.readium.sdk.android.EPub3;
import org.readium.sdk.android.Package;
import org.readium.sdk.android.components.navigation.NavigationElement;
import org.readium.sdk.android.components.navigation.NavigationTable;

/**
 * Static helpers that open an EPUB through the Readium SDK and read its default package and table
 * of contents. Every method opens the book again through EPub3.openBook; those that return no
 * package or container close it again.
 */
public class EpubBookInfo {
    private static final String TAG = "EpubBookInfo";

    /***
     *  获取打开的电子书
     */
    public static Package GetEBookPackage(String ePubPath) {
        System.out.println("电子书"+ePubPath);
        Log.e(TAG, "0001" + ePubPath);

        Container mContainer = EPub3.openBook(ePubPath);

        Log.e(TAG, "0002");

        // Get handle for native instance of SDK Container
        long mNativePtr = mContainer.getNativePtr();
        // Get SDK Package object
        Package mPackage = mContainer.getDefaultPackage();
        // Get unique package ID
        String mUniqueId = mPackage.getUrlSafeUniqueID();
        // The metadata read below is held only in locals and is never returned; only the package
        // leaves the method.
        String mtitle = mPackage.getFullTitle();
        String mAuthor = mPackage.getAuthors();
        String mLanguage = mPackage.getLanguage();
        String mCopyright = mPackage.getCopyrightOwner();
        String mDescription = mPackage.getCopyrightOwner();
        String mTitle = mPackage.getExpandedTitle();
        List<String> mSubject =new ArrayList<String>();
        mSubject		= mPackage.getSubjects();
        // Get package ID
        String mPid = mPackage.getPackageID();

        NavigationTable mToc = mPackage.getTableOfContents();

        return mPackage;

    }

    /***
     *  获取打开的电子书
     */
    public static Container GetEBookContainer(String ePubPath) {
        Container mContainer = EPub3.openBook(ePubPath);
        // Get handle for native instance of SDK Container
        long mNativePtr = mContainer.getNativePtr();
        return mContainer;
    }

    /***
     *  获取打开的电子书的全局唯一标识号
     */
    public static String GetEBookGUID(String ePubPath) {

        Container mContainer = EPub3.openBook(ePubPath);
        Package mPackage = mContainer.getDefaultPackage();
        // The ID is read into a Java string before closeBook runs, so it can still be returned
        // once the book is closed.
        String guid = mPackage.getUrlSafeUniqueID();
        EPub3.closeBook(mContainer);
        return guid;
    }

    /***
     *  获取打开的电子书的目录
     */
    public static List<String> GetBookCatalog(String ePubPath) {
        // The result has one line per navigation entry in depth-first order, without the table
        // itself; an empty table gives an empty list.
        NavigationTable mToc = GetBookNavigationTable(ePubPath);
        return flatNavigationTable(mToc, new ArrayList<String>(),"");
    }

    /***
     *  获取电子书的导航树，获取章节列表
     */
    public static List<NavigationElement> GetBookNavagationElement(String ePubPath) {
        NavigationTable mToc = GetBookNavigationTable(ePubPath);
        return flatNavigationTable(mToc, new ArrayList<NavigationElement>());
    }

    /***
     *  获取电子书的导航树，获取章节列表
     */
    public static NavigationTable GetBookNavigationTable(String ePubPath) {
        Container mContainer = EPub3.openBook(ePubPath);
        Package pckg = mContainer.getDefaultPackage();
        NavigationTable mToc = null;
        // A book with no default package skips this read and ends up with the empty fallback
        // below.
        if(pckg != null) {
            mToc = pckg.getTableOfContents();
        }
        EPub3.closeBook(mContainer);
        // A missing package and a missing table of contents both lead here, so callers get a table
        // with no children instead of null, and the flattening loops add nothing.
        if(mToc == null)
            mToc = new NavigationTable("toc", "", "");     // 创建一个空的目录
        return mToc;
    }

    /***
     *  对电子书的目录层次进行展开
     */
    private static List<String> flatNavigationTable(NavigationElement element, List<String> tab,String shift) {
        // Each level adds three spaces. Example: a top entry Ch1 with children S1 and S2 gives
        // "Ch1 (2)", "   S1 (0)" and "   S2 (0)"; the bracketed number counts direct children
        // only.
        String newShift = shift + "   ";
        for (NavigationElement child : element.getChildren()) {
            tab.add(shift + child.getTitle()+" ("+child.getChildren().size()+")");
            flatNavigationTable(child, tab,newShift);
        }
        return tab;
    }


    /***
     *  对电子书的目录层次进行展开
     */
    private static List<NavigationElement> flatNavigationTable(NavigationElement element, List<NavigationElement> tab) {
        // This is a pre-order walk, so each element is added before its descendants and the list
        // keeps reading order; the element passed in is not added itself.
        for (NavigationElement child : element.getChildren()) {
            tab.add(child);
            flatNavigationTable(child, tab);
        }
        return tab;
    }
}
