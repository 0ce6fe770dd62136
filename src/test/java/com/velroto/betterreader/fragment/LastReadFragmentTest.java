package com.velroto.betterreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.MainActivity;
import com.velroto.betterreader.entity.CloudBookmark;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.Bookmarks;
import com.velroto.betterreader.sqlite.ReaderSettingsInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.readium.sdk.android.launcher.model.ViewerSettings;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

public class LastReadFragmentTest extends AppTest {

    @Test
    public void readsTheBookWithSettingsAndLocalBookmarks() throws Exception {
        // The EPUB must be in the reader's folder before open() adds the fragment that reads it.
        download("store-0001", "唐诗三百首选读.epub");
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            LastReadFragment f = open(host, "唐诗三百首选读.epub", "chapter2.xhtml");
            View v = f.getView();
            WebView web = v.findViewById(R.id.webview);
            // The fragment registers its bridge under the name LauncherUI, and the test calls its
            // callbacks itself, as the reader page would.
            LastReadFragment.EpubInterface page = (LastReadFragment.EpubInterface) shadowOf(web).getJavascriptInterface("LauncherUI");
            assertEquals("唐诗三百首选读.epub", ((TextView) v.findViewById(R.id.bookName2)).getText().toString());
            // While the fragment is open, the book's chapters are served over local HTTP on port
            // 8080 under OEBPS.
            assertTrue(get("http://127.0.0.1:8080/OEBPS/chapter2.xhtml").contains("<h1>春晓</h1>"));

            // Acts as the reader script announcing that it is ready. The fragment answers with an
            // openBook(...) call that carries the start page from its arguments and the font size
            // of 100.
            page.onReaderInitialized();
            // With a condition that is already true, waitFor serves only to let pending
            // main-looper work run before the next check; later calls with true work the same way.
            waitFor(() -> true);
            String opened = shadowOf(web).getLastLoadedUrl();
            assertTrue(opened, opened.contains("openBook(") && opened.contains("\"contentRefUrl\":\"chapter2.xhtml\"")
                    && opened.contains("\"fontSize\":100"));

            // The right-hand button maps straight to the reader's openPageRight call, loaded as a
            // javascript: URL.
            v.findViewById(R.id.right).performClick();
            assertEquals("javascript:ReadiumSDK.reader.openPageRight();", shadowOf(web).getLastLoadedUrl());
            // spineItemPageIndex counts from zero, so index 1 of 3 pages shows as page 2 of 3.
            page.onPaginationChanged("{\"openPages\":[{\"idref\":\"c2\",\"spineItemPageIndex\":1,\"spineItemPageCount\":3}]}");
            waitFor(() -> true);
            assertEquals("第 2 页，共 3 页", ((TextView) v.findViewById(R.id.page_info)).getText().toString());

            v.findViewById(R.id.viewerSettingButton).performClick();
            waitFor(() -> true);
            // The settings dialog is a DialogFragment tagged "dialog", and its AlertDialog holds
            // the font-size field.
            AlertDialog settings = (AlertDialog) ((DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
            ((EditText) settings.findViewById(R.id.reader_font_size)).setText("150");
            // Confirming sends updateSettings with the new size to the page and stores "150" in
            // the user's settings rows, which setting() reads back.
            settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("updateSettings({") && shadowOf(web).getLastLoadedUrl().contains("\"fontSize\":150"));
            assertEquals("150", setting("fontSize"));

            // Adding a bookmark first asks the page for its location through a javascript: call to
            // LauncherUI.getBookmarkData. The test then supplies that answer itself, with an
            // idref, a page source and a CFI.
            v.findViewById(R.id.addMarkButton).performClick();
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:LauncherUI.getBookmarkData("));
            page.getBookmarkData("{\"idref\":\"c2\",\"pageSrc\":\"chapter2.xhtml\",\"contentCFI\":\"/0.0000\"}");
            // The answer opens a title prompt. The saved row keeps the user id, the typed title
            // and the pageSrc from the answer.
            AlertDialog mark = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) mark.findViewById(android.R.id.edit)).setText("春晓");
            mark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            List<Bookmarks> marks = new BaseDaoImpl<Bookmarks, Integer>(host.get(), Bookmarks.class).query("bookGuid", "brbook-0001");
            assertEquals(1, marks.size());
            assertEquals("t0001 春晓 chapter2.xhtml", marks.get(0).getUserID() + " " + marks.get(0).getMarkTitle() + " " + marks.get(0).getPageUrl());

            // 书签列表：列出本书的本地书签，点一下打开那里，长按删除
            v.findViewById(R.id.tagsButton).performClick();
            // The bookmark list holds the local rows of this book as CloudBookmark items; the cast
            // below relies on that.
            ListView list = v.findViewById(R.id.bookmarks);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("春晓", ((CloudBookmark) list.getAdapter().getItem(0)).getMarkTitle());
            // Tapping the entry reopens the book at the bookmark's page with a new openBook call.
            list.performItemClick(null, 0, 0);
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("openBook(") && shadowOf(web).getLastLoadedUrl().contains("\"contentRefUrl\":\"chapter2.xhtml\""));
            // A long press only asks for confirmation. The entry leaves both the adapter and the
            // Bookmarks table only after the positive button is pressed.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            assertEquals(0, list.getAdapter().getCount());
            assertTrue(new BaseDaoImpl<Bookmarks, Integer>(host.get(), Bookmarks.class).queryAll().isEmpty());
        } finally {
            // Pause, stop and destroy run even when an assertion fails, so the fragment and its
            // server are shut down before the next test.
            host.pause().stop().destroy();
        }
    }

    /** The fragment's server goes with it: a later opening serves its own book, with the stored settings. */
    @Test
    public void reopenedWithAnotherBookServesThatBookWithStoredSettings() throws Exception {
        // Both books are fetched first; the first host exists only to store the settings.
        download("store-0001", "唐诗三百首选读.epub");
        download("store-0002", "安徒生童话.epub");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Settings changed on the first fragment are stored for the user. The checks below rely on
        // single spread, document scroll, font 120, background #FFFFEE and brightness 80.
        open(first, "唐诗三百首选读.epub", "chapter1.xhtml").onViewerSettingsChange(new ViewerSettings(ViewerSettings.SyntheticSpreadMode.SINGLE,
                ViewerSettings.ScrollMode.DOCUMENT, 120, 30, "#FFFFEE", "#333333", 80));
        // close() waits for the first host's own pages to finish loading before it destroys the
        // host.
        close(first);
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            LastReadFragment f = open(second, "安徒生童话.epub", "chapter1.xhtml");
            // Chapter 1 now comes from the second book, so the server started with the first
            // fragment did not outlive it.
            assertTrue(get("http://127.0.0.1:8080/OEBPS/chapter1.xhtml").contains("<h1>丑小鸭</h1>"));
            WebView web = f.getView().findViewById(R.id.webview);
            ((LastReadFragment.EpubInterface) shadowOf(web).getJavascriptInterface("LauncherUI")).onReaderInitialized();
            waitFor(() -> true);
            String opened = shadowOf(web).getLastLoadedUrl();
            assertTrue(opened, opened.contains("\"syntheticSpread\":\"SINGLE\"") && opened.contains("\"scroll\":\"DOCUMENT\"")
                    && opened.contains("\"fontSize\":120") && opened.contains("\"bckColor\":\"#FFFFEE\""));
            // The stored brightness of 80 on the 0–255 scale is applied to the window as a
            // fraction: 80 / 255 ≈ 0.314.
            assertEquals(80 / 255.0f, second.get().getWindow().getAttributes().screenBrightness, 0.001f);
            // Exactly 7 rows for the user after both openings: loading the stored settings for the
            // second book did not add another set of rows.
            assertEquals(7, new BaseDaoImpl<ReaderSettingsInfo, Integer>(second.get(), ReaderSettingsInfo.class).query("UserID", "t0001").size());
        } finally {
            second.pause().stop().destroy();
        }
    }

    /**
     * The page's bridge calls come on the JavaBridge thread: the bookmark dialog still opens. The
     * reader page comes from the book server's origin, and no file: page may read other files.
     */
    @Test
    public void bookmarkFromTheBridgeThreadAndReaderPageOnTheBookOrigin() throws Exception {
        download("store-0001", "唐诗三百首选读.epub");
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            WebView web = open(host, "唐诗三百首选读.epub", "chapter2.xhtml").getView().findViewById(R.id.webview);
            String reader = "http://127.0.0.1:8080/readium-shared-js/reader.html";
            // Neither file-URL cross-access setting may be on; the reader page comes from the book
            // server's http origin instead.
            assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs() || web.getSettings().getAllowFileAccessFromFileURLs());
            // Asks the fragment's WebViewClient for the reader page URL directly. The intercepted
            // response must carry the Readium script, so the page is served through that client.
            WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, reader);
            assertTrue(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8).contains("ReadiumSDK.reader"));

            LastReadFragment.EpubInterface ui = (LastReadFragment.EpubInterface) shadowOf(web).getJavascriptInterface("LauncherUI");
            // onBridge runs the call off the main thread, as the WebView's JavaBridge thread
            // would. The dialog still has to appear, so the fragment must move the UI work onto
            // the main thread.
            onBridge(() -> ui.getBookmarkData("{\"idref\":\"c2\",\"pageSrc\":\"chapter2.xhtml\",\"contentCFI\":\"/0.0000\"}"));
            // The test polls instead of asserting at once, because the dialog is created only
            // after that hop back to the main thread.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog mark = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) mark.findViewById(android.R.id.edit)).setText("春晓");
            mark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            assertEquals("春晓", new BaseDaoImpl<Bookmarks, Integer>(host.get(), Bookmarks.class).queryAll().get(0).getMarkTitle());
        } finally {
            host.pause().stop().destroy();
        }
    }

    /**
     * Closes a host once its own pages (书架, 新发现) have shown their loaded data: a page whose load
     * ends after its host is gone fails as it builds its view (on the looper the next host runs on).
     */
    static void close(ActivityController<MainActivity> host) throws Exception {
        // A page counts as loaded once its frameState container holds exactly one child. Fragments
        // with no view, or with no such container, are not waited on.
        waitFor(() -> {
            for (Fragment page : host.get().getSupportFragmentManager().getFragments()) {
                View state = page.getView() == null ? null : page.getView().findViewById(R.id.frameState);
                if (state != null && ((ViewGroup) state).getChildCount() != 1) return false;
            }
            return true;
        });
        host.pause().stop().destroy();
    }

    /**
     * commitNow adds the fragment synchronously into the activity's content area, so its view and
     * WebView exist by the time it is returned. fromPage is always FROM_BOOKSHELF here.
     */
    static LastReadFragment open(ActivityController<MainActivity> host, String bookName, String pageUrl) {
        LastReadFragment f = new LastReadFragment();
        Bundle args = new Bundle();
        args.putString("bookname", bookName);
        args.putString("pageUrl", pageUrl);
        args.putString("fromPage", "FROM_BOOKSHELF");
        f.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    /**
     * Returns the value of the first row for user t0001 with the given property name, or null when
     * no row has that name.
     */
    static String setting(String name) throws Exception {
        for (ReaderSettingsInfo r : new BaseDaoImpl<ReaderSettingsInfo, Integer>(RuntimeEnvironment.getApplication(), ReaderSettingsInfo.class).query("UserID", "t0001")) {
            if (r.getPropertyName().equals(name)) {
                return r.getPropertyValue();
            }
        }
        return null;
    }

    /** Fetches the book from the stand-in storage, as the store does, into the reader's folder. */
    static void download(String bookUrl, String fileName) throws Exception {
        // Follows the store's two steps: get a transactionId for the book URL from the resource
        // host, then stream the EPUB from DOWNLOAD_BOOK plus that id.
        String tx = new JSONObject(get(GlobalConstants.RESOURCE_URL_HOST + "swift/v1/getDownloadTransactionId/" + bookUrl)).getString("transactionId");
        File file = new File(GlobalConstants.EPUBBOOK_FOLDER, fileName);
        // mkdirs creates the folder if needed. Files.copy without REPLACE_EXISTING throws when the
        // target already exists, so the file must not be there from an earlier download.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(GlobalConstants.DOWNLOAD_BOOK + tx).openStream()) {
            Files.copy(in, file.toPath());
        }
    }

    static String get(String url) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token. An empty body would make next() throw NoSuchElementException.
        try (Scanner s = new Scanner(new URL(url).openStream(), StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.next();
        }
    }
}
