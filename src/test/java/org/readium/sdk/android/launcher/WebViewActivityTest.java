/*
 * Drives WebViewActivity, the EPUB reader, without running its page JavaScript. Tests open a book
 * downloaded onto the shelf and call the LauncherUI bridge object as the page would. They then
 * read the last javascript: URL handed to the WebView to see what the activity told the page. Stub
 * servers record bookmarks, notes, read records and settings in tables that lastRow inspects,
 * while reader settings and the last read place are checked in SQLite. Every activity started
 * through start is kept in opened and destroyed after each test. Tests that point
 * GlobalConstants.SERVICE_SITE at a local HttpServer through serving restore it in finally.
 */
package org.readium.sdk.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.os.AsyncTask;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.net.DownloadHttp;
import com.velroto.betterreader.net.webservice.AsyncExecuteNoHandler;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.sqlite.ReaderSettingsInfo;
import com.velroto.betterreader.utils.DaoHelper;

import org.junit.After;
import org.junit.Test;
import org.readium.sdk.android.components.navigation.NavigationPoint;
import org.readium.sdk.android.launcher.model.OpenPageRequest;
import org.readium.sdk.android.launcher.util.EpubBookInfo;
import org.readium.sdk.android.webservice.GetCloudBookmark;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import bookservice.StubServers;

/** 阅读器（JOBS 23-25）：页面的 JavaScript 不运行，测试像页面那样调 LauncherUI，读 WebView 收到的调用 */
public class WebViewActivityTest extends AppTest {
    /**
     * The title names the downloaded file; the GUID keys the shelf row and every cloud record the
     * tests check.
     */
    static final String TITLE = "唐诗三百首选读", GUID = "brbook-0001";
    /**
     * Address of the reader page on the local book server, used to ask the WebViewClient for it
     * directly.
     */
    static final String READER = "http://127.0.0.1:8080/readium-shared-js/reader.html";
    /**
     * Every controller made by start, destroyed in start order by closeAll.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) {
            c.destroy();        // 停掉 8080 上的书服务器
        }
    }

    /** 书架上已下载的书：书架的下载（DownloadHttp）放进 /sdcard/epubtest，书架行如 Net2Sqlite 所存 */
    static String shelfBook() throws Exception {
        // Downloads through the same class the shelf uses; the success toast is the only
        // completion signal, so the test polls for it.
        new DownloadHttp(TITLE).requestForTransactionId("store-0001", true);
        waitFor(() -> (TITLE + "下载成功").equals(ShadowToast.getTextOfLatestToast()));
        // The row mirrors what Net2Sqlite stores for a server row, with an empty LastReadPageUrl
        // so no place is saved yet.
        BooksInBookshelf row = new BooksInBookshelf();
        row.setBookcaseNo("302");
        row.setUserID("t0001");
        row.setBookGUID(GUID);
        row.setBookTitle(TITLE);
        row.setItemType("1");
        row.setParentNo("0");
        row.setLastReadPageUrl("");
        row.setReadCount("0");
        row.setIsLocalFile("0");
        DaoHelper.getDaoInstance().save(row);
        // The download puts the file under epubtest, named after the title.
        return new File(SDCARD, "epubtest/" + TITLE + ".epub").getPath();
    }

    /** 真实 EPUB 常见的包标识（含 ':'）：书中的 brbook-0001 换成 urn:isbn:9787530212345 */
    static String isbnBook(String path) throws Exception {
        // Writes a sibling file next to the original so both books stay available.
        File isbn = new File(path.replace(".epub", "-isbn.epub"));
        try (ZipFile in = new ZipFile(path); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(isbn))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                out.putNextEntry(new ZipEntry(e.getName()));
                // Each entry is copied under the same name with every occurrence of the GUID
                // replaced, so the package id now contains colons.
                out.write(new String(in.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8)
                        .replace(GUID, "urn:isbn:9787530212345").getBytes(StandardCharsets.UTF_8));
            }
        }
        return isbn.getPath();
    }

    /** 书架点书时的 intent（ListModeFragment） */
    static Intent shelfIntent(String path, boolean withRequest) throws Exception {
        // The first navigation point gives the start page that the shelf passes as pageUrl.
        NavigationPoint first = (NavigationPoint) EpubBookInfo.GetBookNavagationElement(path).get(0);
        Intent intent = new Intent(BaseApplication.getContext(), WebViewActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("LocalBookPath", path).putExtra("pageUrl", first.getContent())
                .putExtra("fromPage", "FROM_BOOKSHELF").putExtra("bookname", TITLE);
        // Without the request the activity must rely on a saved last place, as when opening from
        // recent reading.
        if (withRequest) {
            // The request is built from the first page's content URL and the navigation table's
            // source href, and passed as JSON text.
            intent.putExtra("openPageRequestData", OpenPageRequest.fromContentUrl(first.getContent(),
                    EpubBookInfo.GetBookNavigationTable(path).getSourceHref()).toJSON().toString());
        }
        return intent;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume; recording the controller lets closeAll destroy it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    WebViewActivity open(String path) throws Exception {
        return start(WebViewActivity.class, shelfIntent(path, true));
    }

    static WebView web(Activity reader) {
        return (WebView) reader.findViewById(R.id.webview);
    }

    static WebViewActivity.EpubInterface ui(Activity reader) {
        // Fetches the object registered under the name LauncherUI, so tests call exactly what the
        // page would.
        return (WebViewActivity.EpubInterface) shadowOf(web(reader)).getJavascriptInterface("LauncherUI");
    }

    /** 最后交给页面的 javascript: 调用 */
    static String last(Activity reader) throws Exception {
        waitFor(() -> true);
        return shadowOf(web(reader)).getLastLoadedUrl();
    }

    static String click(Activity reader, int id) throws Exception {
        reader.findViewById(id).performClick();
        return last(reader);
    }

    static String noteId(String js) {
        // Note ids appear in the script as a quoted N followed by digits and dashes. The first
        // match is taken, and a script without one fails with the script as the message.
        Matcher m = Pattern.compile("\"(N[0-9-]+)\"").matcher(js);
        assertTrue(js, m.find());
        return m.group(1);
    }

    static JsonObject lastRow(String table) {
        // The stub server's table for that record kind; the newest row is last.
        JsonArray rows = StubServers.table(table);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    static String setting(String name) throws Exception {
        // Settings are looked up by user and property name and the first match's value returned; a
        // missing row fails the test.
        Map<String, Object> key = new HashMap<>();
        key.put("UserID", "张三");
        key.put("PropertyName", name);
        return new BaseDaoImpl<ReaderSettingsInfo, Integer>(BaseApplication.getContext(), ReaderSettingsInfo.class)
                .query(key).get(0).getPropertyValue();
    }

    /** 设置对话框：选双页/滚动方式，填字号，确定 */
    static void changeSettings(WebViewActivity reader, int spread, int scroll, String fontSize) throws Exception {
        // The settings button shows a DialogFragment tagged "dialog", whose AlertDialog holds the
        // radio groups and the font-size field.
        reader.findViewById(R.id.viewerSettingButton).performClick();
        waitFor(() -> reader.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog d = (AlertDialog) ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((RadioButton) ((RadioGroup) d.findViewById(R.id.reader_spread)).getChildAt(spread)).setChecked(true);
        ((RadioButton) ((RadioGroup) d.findViewById(R.id.reader_scroll)).getChildAt(scroll)).setChecked(true);
        ((EditText) d.findViewById(R.id.reader_font_size)).setText(fontSize);
        // Choices are child indexes within each radio group; confirming sends the settings to the
        // page and stores them.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void job23_openPageTocCloudBookmarkAndSettings() throws Exception {
        String path = shelfBook();
        new AsyncExecuteNoHandler().execute(GlobalConstants.SERVICE_SITE + "/bookMark/add",
                "{\"userId\":\"张三\",\"bookGuid\":\"" + GUID + "\",\"pageUrl\":\"c3@_@/0.5000\",\"markTitle\":\"第三章\",\"markContent\":\"读到这里\"}");
        waitFor(() -> StubServers.table("bookmarks").size() == 1);
        WebViewActivity reader = open(path);

        // 本机书服务器送出章节，头里注入了阅读系统脚本
        try (InputStream in = new URL("http://127.0.0.1:8080/OEBPS/chapter1.xhtml").openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("静夜思") && page.contains("readium_epubReadingSystem_inject1"));
        }
        // The call the page makes once the reader is ready; the activity answers with openBook
        // carrying the requested page.
        ui(reader).onReaderInitialized();
        String js = last(reader);
        assertTrue(js, js.startsWith("javascript:ReadiumSDK.reader.openBook(") && js.contains("\"contentRefUrl\":\"chapter1.xhtml\""));
        assertEquals("javascript:ReadiumSDK.reader.openPageRight();", click(reader, R.id.right_page));
        assertEquals("javascript:ReadiumSDK.reader.openPageLeft();", click(reader, R.id.left_page));

        // 目录 → 第二章
        reader.findViewById(R.id.displayBookCatalog).performClick();
        // The catalog button starts the contents activity. Its intent is reused to start that
        // activity here and to deliver the result back.
        Intent toc = shadowOf(reader).getNextStartedActivity();
        NavigationTableActivity nav = start(NavigationTableActivity.class, toc);
        ((ListView) nav.findViewById(R.id.tableOfContents)).performItemClick(null, 1, 1);
        // Clicking item 1 sets a result and finishes the list activity.
        assertTrue(nav.isFinishing());
        // receiveResult calls the reader's onActivityResult with that intent; the reader then
        // opens chapter two relative to toc.ncx.
        shadowOf(reader).receiveResult(toc, Activity.RESULT_OK, shadowOf(nav).getResultIntent());
        assertEquals("javascript:ReadiumSDK.reader.openContentUrl(\"chapter2.xhtml\", \"toc.ncx\");", last(reader));

        // 云书签（TableOfContentsActivity 同一画面）→ 书签处
        TableOfContentsActivity marks = start(TableOfContentsActivity.class, toc);
        ListView list = (ListView) marks.findViewById(R.id.tableOfContents);
        // The bookmark list loads from the cloud asynchronously; switching between the two tabs
        // refreshes it until the one stored bookmark shows.
        waitFor(() -> {
            marks.findViewById(R.id.catalog_radiobtn_0).performClick();
            marks.findViewById(R.id.catalog_radiobtn_1).performClick();
            return list.getAdapter().getCount() == 1;
        });
        list.performItemClick(null, 0, 0);
        shadowOf(reader).receiveResult(toc, Activity.RESULT_OK, shadowOf(marks).getResultIntent());
        // The stored pageUrl "c3@_@/0.5000" is split at "@_@" into the spine idref "c3" and the
        // CFI "/0.5000", with its slash escaped as JSON.
        assertEquals("javascript:ReadiumSDK.reader.openSpineItemElementCfi(\"c3\", \"\\/0.5000\");", last(reader));

        // 设置：页面收到新设置，SQLite 里记下
        changeSettings(reader, 2, 1, "150");
        js = last(reader);
        assertTrue(js, js.startsWith("javascript:ReadiumSDK.reader.updateSettings(") && js.contains("\"fontSize\":150"));
        assertEquals("150", setting("fontSize"));
        assertEquals("ViewerSettings.SyntheticSpreadMode.SINGLE", setting("syntheticSpreadMode"));
    }

    @Test
    public void job24_bookmarkHighlightNoteComeBackAndDelete() throws Exception {
        // Opens the copy whose package id holds colons, so bookmark and note storage are checked
        // with such an id.
        WebViewActivity reader = open(isbnBook(shelfBook()));
        WebViewActivity.EpubInterface ui = ui(reader);
        String chapter1 = "{\"openPages\":[{\"idref\":\"c1\",\"spineItemPageIndex\":0,\"spineItemPageCount\":1}]}";
        // Reports page c1 as open, as the page would after paginating.
        ui.onPaginationChanged(chapter1);

        // Adding a bookmark asks the page for the current position, which comes back through
        // getBookmarkData.
        assertEquals("javascript:LauncherUI.getBookmarkData(ReadiumSDK.reader.bookmarkCurrentPage());", click(reader, R.id.addMarkButton));
        ui.getBookmarkData("{\"idref\":\"c1\",\"pageSrc\":\"chapter1.xhtml\",\"contentCFI\":\"/0.5000\"}");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.input_bookmark_title_edittext)).setText("静夜思");
        ((EditText) d.findViewById(R.id.input_bookmark_description_edittext)).setText("背诵");
        d.findViewById(R.id.create_bookmark_ok).performClick();
        waitFor(() -> StubServers.table("bookmarks").size() == 1);
        JsonObject mark = lastRow("bookmarks");
        // The saved pageUrl is the idref and the CFI joined by "@_@".
        assertEquals("c1@_@/0.5000", mark.get("pageUrl").getAsString());
        // 书签回到书签栏
        reader.findViewById(R.id.displayBookCatalog).performClick();
        TableOfContentsActivity marks = start(TableOfContentsActivity.class, shadowOf(reader).getNextStartedActivity());
        ListView list = (ListView) marks.findViewById(R.id.tableOfContents);
        waitFor(() -> {
            marks.findViewById(R.id.catalog_radiobtn_0).performClick();
            marks.findViewById(R.id.catalog_radiobtn_1).performClick();
            return list.getAdapter().getCount() == 1;
        });

        // The highlight button sends a script with a fresh note id, which the test then reports
        // back as the page would.
        String highlight = noteId(click(reader, R.id.addHighLightButton));
        ui.getHighlightSelectionTextCfi("{\"noteId\":\"" + highlight + "\",\"noteType\":\"highlight\",\"noteText\":\"床前明月光\",\"serialize\":\"/1:4,/1:9\"}");
        reader.findViewById(R.id.addBookNoteButton).performClick();      // 空随笔
        // Confirming the empty note still asks the page for a selection; its note id is read from
        // the last script.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.add_booknote_ok).performClick();
        // The empty note is reported with empty text and counts among the three stored notes.
        ui.getHighlightSelectionTextCfi("{\"noteId\":\"" + noteId(last(reader)) + "\",\"noteType\":\"note\",\"noteText\":\"\",\"serialize\":\"/1:0,/1:3\"}");
        reader.findViewById(R.id.addBookNoteButton).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.add_book_note_edittext)).setText("思乡");
        d.findViewById(R.id.add_booknote_ok).performClick();
        String js = last(reader);
        assertTrue(js, js.contains("ReadiumSDK.reader.addNote(") && js.contains("\"思乡\""));
        String note = noteId(js);
        // Reporting the typed note's selection is what stores it, so the newest row is this note
        // on chapter1.xhtml.
        ui.getHighlightSelectionTextCfi("{\"noteId\":\"" + note + "\",\"noteType\":\"note\",\"noteText\":\"思乡\",\"serialize\":\"/1:10,/1:15\"}");
        waitFor(() -> StubServers.table("notes").size() == 3);
        assertEquals("chapter1.xhtml", lastRow("notes").get("pageUrl").getAsString());

        // 翻到第二章再回来：本页的高亮与随笔（空随笔之后）回到页面
        ui.onPaginationChanged(chapter1.replace("c1", "c2"));
        // Coming back to c1 brings this page's notes back onto the page, and the typed note is
        // redrawn last, after the empty one.
        ui.onPaginationChanged(chapter1);
        // reNote gets the serialized range with its slashes escaped, the note id and the text.
        String back = "javascript:ReadiumSDK.reader.reNote(\"\\/1:10,\\/1:15\", \"" + note + "\", \"思乡\");";
        waitFor(() -> back.equals(last(reader)));

        // 删除高亮：页面上去掉，服务器上删掉
        ui.deleteCurrentHighlight("{\"noteId\":\"" + highlight + "\",\"msg\":\"删除这处高亮？\"}");
        // Confirming the prompt deletes the highlight on the server and tells the page to remove
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> StubServers.table("notes").size() == 2);
        // The server keeps a note's text as the note id, the range and the text joined by "@-@".
        assertEquals(note + "@-@/1:10,/1:15@-@思乡", lastRow("notes").get("noteText").getAsString());
        assertEquals("javascript:ReadiumSDK.reader.deleteCurrentHighlight();", last(reader));
    }

    @Test
    public void job25_leaveSavesPlaceLocallyAndReadTimeOnServer() throws Exception {
        WebViewActivity reader = open(shelfBook());
        int records = StubServers.table("readRecords").size();

        // Back does not finish at once; it first asks the page for the current place.
        reader.onBackPressed();
        assertFalse(reader.isFinishing());          // 先问页面当前位置
        assertEquals("javascript:LauncherUI.setLastReadBookmarkData(ReadiumSDK.reader.bookmarkCurrentPage());", last(reader));
        // The answer saves the place, counts a read, and only then finishes the activity.
        ui(reader).setLastReadBookmarkData("{\"idref\":\"c2\",\"pageSrc\":\"chapter2.xhtml\",\"contentCFI\":\"/0.5000\"}");
        assertTrue(reader.isFinishing());

        BooksInBookshelf row = DaoHelper.getDaoInstance().query("BookGUID", GUID).get(0);
        assertEquals("c2@_@/0.5000", row.getLastReadPageUrl());
        assertEquals("1", row.getReadCount());
        // LastReadTime holds epoch milliseconds as text and must be within a minute of now.
        assertTrue(System.currentTimeMillis() - Long.parseLong(row.getLastReadTime()) < 60000);

        // The reading time and the LastReadInfo setting reach the stubs asynchronously. records is
        // the count taken before leaving, so exactly one new read record is expected.
        waitFor(() -> StubServers.table("readRecords").size() == records + 1 && StubServers.table("settings").size() == 1);
        JsonObject read = lastRow("readRecords");
        assertEquals("t0001", read.get("userId").getAsString());
        assertEquals(GUID, read.get("bookGuid").getAsString());
        assertTrue(read.get("readSecond").getAsLong() >= 0);
        JsonObject info = lastRow("settings");
        assertEquals("LastReadInfo", info.get("propertyName").getAsString());
        // The setting value is the GUID and the saved place joined by "@-@".
        assertEquals(GUID + "@-@c2@_@/0.5000", info.get("propertyValue").getAsString());
    }

    @Test
    public void reopeningBringsBackSettingsAndLastPlace() throws Exception {
        String path = shelfBook();
        WebViewActivity reader = open(path);
        changeSettings(reader, 1, 2, "120");
        assertEquals("ViewerSettings.ScrollMode.CONTINUOUS", setting("scrollMode"));
        // Saves the place directly, as the page's answer to back would, without pressing back.
        ui(reader).setLastReadBookmarkData("{\"idref\":\"c3\",\"pageSrc\":\"chapter3.xhtml\",\"contentCFI\":\"/0.2500\"}");
        // Removed from opened so closeAll does not destroy it a second time; destroying it now
        // stops its book server before the reader reopens.
        opened.remove(0).destroy();

        // 上次位置优先于书架给的起始页；没有请求也能打开（最近阅读）
        reader = start(WebViewActivity.class, shelfIntent(path, false));
        // With no request, the saved place is enough to keep the reader open.
        assertFalse(reader.isFinishing());
        ui(reader).onReaderInitialized();
        String js = last(reader);
        // The opening script carries the saved c3 place and the settings chosen before. Spread
        // index 1 gave DOUBLE and scroll index 2 gave CONTINUOUS.
        assertTrue(js, js.contains("\"idref\":\"c3\"") && js.contains("\"elementCfi\":\"\\/0.2500\""));
        assertTrue(js, js.contains("\"syntheticSpread\":\"DOUBLE\"") && js.contains("\"scroll\":\"CONTINUOUS\"") && js.contains("\"fontSize\":120"));
    }

    @Test
    public void withoutPlaceOrRequestTheReaderCloses() throws Exception {
        WebViewActivity reader = start(WebViewActivity.class, shelfIntent(shelfBook(), false));
        // There is no request and the saved place is empty, so the reader closes with a toast.
        assertTrue(reader.isFinishing());
        assertEquals("未找到上次打开，请先从书架打开书籍~！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrRepeatedCallbacksStoreNothing() throws Exception {
        WebViewActivity reader = open(shelfBook());
        WebViewActivity.EpubInterface ui = ui(reader);
        ui.onPaginationChanged("{\"openPages\":[{\"idref\":\"c1\",\"spineItemPageIndex\":0,\"spineItemPageCount\":1}]}");
        // 没有选中文字；同一高亮报两次只存一次
        ui.getHighlightSelectionTextCfi("{\"noteId\":\"N1\",\"noteType\":\"highlight\",\"noteText\":\"\",\"serialize\":\"\"}");
        // The first report of N2, followed by an identical second one.
        ui.getHighlightSelectionTextCfi("{\"noteId\":\"N2\",\"noteType\":\"highlight\",\"noteText\":\"春\",\"serialize\":\"/1:0,/1:1\"}");
        ui.getHighlightSelectionTextCfi("{\"noteId\":\"N2\",\"noteType\":\"highlight\",\"noteText\":\"春\",\"serialize\":\"/1:0,/1:1\"}");
        // 书签标题为空：提示，不发送
        ui.getBookmarkData("{\"idref\":\"c1\",\"pageSrc\":\"chapter1.xhtml\",\"contentCFI\":\"/0.0000\"}");
        // Confirming with an empty title and description shows a toast and sends nothing, as the
        // empty bookmarks table confirms below.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.create_bookmark_ok).performClick();
        assertEquals("书签和描述不能为空", ShadowToast.getTextOfLatestToast());
        // 请求依次发出：N3 到了，之前的都到了
        ui.getHighlightSelectionTextCfi("{\"noteId\":\"N3\",\"noteType\":\"highlight\",\"noteText\":\"晓\",\"serialize\":\"/1:1,/1:2\"}");
        // Requests go out in order, so once N3 is the newest row the earlier ones have been
        // answered.
        waitFor(() -> StubServers.table("notes").size() >= 2);
        assertTrue(lastRow("notes").get("noteText").getAsString().startsWith("N3@-@"));
        assertEquals(0, StubServers.table("bookmarks").size());
    }

    /** 阅读页从本机书服务器的源打开（与书同源），WebView 不让 file: 页面读别的文件 */
    @Test
    public void readerPageOnTheBookServerOriginWithoutFileAccess() throws Exception {
        WebView web = web(open(shelfBook()));
        // Neither universal access nor file-to-file access from file: URLs is allowed.
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs() || web.getSettings().getAllowFileAccessFromFileURLs());
        // Asking the client for the reader URL returns the page served by the book server.
        WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, READER);
        assertTrue(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8).contains("ReadiumSDK.reader"));
    }

    /** 存的上次位置读不出（没有 @_@）：照样开书，从头读 */
    @Test
    public void unreadableLastPlaceStillOpensTheBook() throws Exception {
        String path = shelfBook();
        Map<String, Object> where = new HashMap<>(), place = new HashMap<>();
        where.put("BookGUID", GUID);
        // A value without the "@_@" separator cannot be split into an idref and a CFI.
        place.put("LastReadPageUrl", "chapter2.xhtml");
        DaoHelper.getDaoInstance().updateSomeColumnsOfARow(where, place);
        WebViewActivity reader = start(WebViewActivity.class, shelfIntent(path, false));
        ui(reader).onReaderInitialized();
        String js = last(reader);
        // The book still opens, with no page request, because the stored place was unusable.
        assertTrue(js, js.startsWith("javascript:ReadiumSDK.reader.openBook(") && !js.contains("openPageRequest"));
        try (InputStream in = new URL("http://127.0.0.1:8080/OEBPS/chapter2.xhtml").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("春晓"));
        }
    }

    /** 页面的调用在 JavaBridge 线程上：对话框在界面线程上开；取消删除后，同一处还能再删 */
    @Test
    public void bridgeCallsOpenDialogsAndCancelledDeleteCanBeAskedAgain() throws Exception {
        WebViewActivity reader = open(shelfBook());
        WebViewActivity.EpubInterface ui = ui(reader);
        // onBridge makes the call away from the test thread, as the JavaBridge thread would. The
        // test waits for the dialog because it opens on the UI thread.
        onBridge(() -> ui.getBookmarkData("{\"idref\":\"c1\",\"pageSrc\":\"chapter1.xhtml\",\"contentCFI\":\"/0.5000\"}"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.create_bookmark_ok) != null);

        String delete = "{\"noteId\":\"N1\",\"msg\":\"删除这处高亮？\"}";
        // The test cancels first and then confirms the same delete; the cancelled prompt must not
        // stop the second one from opening.
        for (int which : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // Remembering the previous dialog lets the wait detect that a new prompt opened.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            onBridge(() -> ui.deleteCurrentHighlight(delete));
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        }
        assertEquals("javascript:ReadiumSDK.reader.deleteCurrentHighlight();", last(reader));
    }

    /** 本机上代替书服务的服务：每个请求都答 reply[0] */
    static HttpServer serving(String[] reply) throws Exception {
        // Port 0 picks a free port. The handler reads reply[0] on each request, so a test can
        // change the answer between calls.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, which the JDK server treats as a response with
            // no body.
            x.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        // Points the app at this server; callers restore the old value in finally.
        GlobalConstants.SERVICE_SITE = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    /** 等已发出的请求都答完，再让界面线程处理应答 */
    static void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask's serial executor runs tasks one at a time in order, so this countdown runs
        // only after every earlier request task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(15, TimeUnit.SECONDS);
        waitFor(() -> true);
    }

    /** 云书签：应答为空或 JSON 不完整时不崩，保留原来的列表 */
    @Test
    public void emptyOrBrokenBookmarkReplyKeepsTheList() throws Exception {
        String site = GlobalConstants.SERVICE_SITE;
        String[] reply = {"[{\"id\":1,\"markTitle\":\"第三章\"}]"};
        HttpServer server = serving(reply);
        try {
            GetCloudBookmark marks = new GetCloudBookmark("t0001", GUID);
            // A valid list, then an empty body, then JSON cut off mid-field. After each, the list
            // must still hold the first bookmark.
            for (String r : new String[] {reply[0], "", "[{\"id\":2,\"markTi"}) {
                reply[0] = r;
                marks.downloadBookmark();
                drain();
                assertEquals(1, marks.GetCloudBookmarkList().size());
                assertEquals("第三章", marks.GetCloudBookmarkList().get(0).getMarkTitle());
            }
        } finally {
            GlobalConstants.SERVICE_SITE = site;
            server.stop(0);
        }
    }

    /** 服务器时间、本页笔记的应答为空或 JSON 不完整：阅读器照样读、照样退出 */
    @Test
    public void emptyOrBrokenTimeAndNoteRepliesKeepTheReaderGoing() throws Exception {
        String path = shelfBook(), site = GlobalConstants.SERVICE_SITE;
        String[] reply = {""};
        HttpServer server = serving(reply);
        GlobalValues.UserName = "t0001";        // 地址里的用户名：JDK 的服务不收未编码的中文
        try {
            WebViewActivity reader = open(path);
            String page = "{\"openPages\":[{\"idref\":\"c1\",\"spineItemPageIndex\":0,\"spineItemPageCount\":1}]}";
            // Opens page c1 while the server answers every request with an empty body.
            ui(reader).onPaginationChanged(page);
            drain();
            // A note list cut off in the middle of its JSON, served when page c2 opens.
            reply[0] = "[{\"id\":1,\"noteType\":\"1\",\"noteText\":\"N1@-@/1:0";
            ui(reader).onPaginationChanged(page.replace("c1", "c2"));
            drain();
            reply[0] = "";
            // Leaving while the server gives an empty reply must still finish the reader.
            ui(reader).setLastReadBookmarkData("{\"idref\":\"c2\",\"pageSrc\":\"chapter2.xhtml\",\"contentCFI\":\"/0.5000\"}");
            drain();
            assertTrue(reader.isFinishing());
        } finally {
            GlobalConstants.SERVICE_SITE = site;
            server.stop(0);
        }
    }
}
