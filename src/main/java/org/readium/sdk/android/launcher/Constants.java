/*
 * String keys and values passed through Intent extras between the launcher activities. The FROM_*
 * values go under the FROMPAGE key to say where a page-open request came from, and the other
 * constants name extras such as the page URL, local book path and book title.
 */
package org.readium.sdk.android.launcher;

public class Constants {
	public static final String FROM_HISTORY = "FROM_HISTORY";				// From reading history
	public static final String FROM_BOOKSHELF = "FROM_BOOKSHELF";			// From bookshelf
	public static final String FROM_CATAGORY = "FROM_CATAGORY";				// From book category
	public static final String FROM_BOOKMARK = "FROM_BOOKMARK";				// From book mark

	public static final String OPEN_PAGE_REQUEST_DATA = "openPageRequestData";
	public static final String PAGEURL = "pageUrl";
	public static final String FROMPAGE = "fromPage";
	public static final String CONTAINER_ID = "container_id";
	public static final String LOCAL_BOOK_PATH = "LocalBookPath";
	public static final String BOOK_NAME = "bookname";					// 书名
}
