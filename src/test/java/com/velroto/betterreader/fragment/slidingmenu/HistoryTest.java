/*
 * Robolectric test of the reading-history page (index 0). Three BooksInBookshelf rows are saved
 * through DaoHelper, two with ReadCount "1" and one with "0", and the page must list only the two.
 * The first book is downloaded from the store stub and then moved to an import folder, so the
 * reader intent must carry the stored path. One row is then removed by a long press and a confirm
 * dialog, and the rest are cleared through a menu popup and a confirmation popup. The list count
 * and SQLite are checked after each step.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.SlidingActivity;
import com.velroto.betterreader.net.DownloadHttp;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.utils.DaoHelper;

import org.junit.Test;
import org.readium.sdk.android.launcher.WebViewActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 29: books read (ReadCount "1" in SQLite); open one; remove one; clear all. */
public class HistoryTest extends AppTest {

    /**
     * Saves one shelf row and returns it. The cover path comes from the guid, for example
     * "brbook-0001" gives "resourceImg/brbook-0001.png". The item type "1" and parent "0" are the
     * same for every row.
     */
    static BooksInBookshelf row(String guid, String title, String path, String readCount) throws Exception {
        BooksInBookshelf b = new BooksInBookshelf();
        b.setBookGUID(guid);
        b.setBookTitle(title);
        b.setBookFilePath(path);
        b.setBookCover("resourceImg/" + guid + ".png");
        b.setItemType("1");
        b.setParentNo("0");
        b.setReadCount(readCount);
        DaoHelper.getDaoInstance().save(b);
        return b;
    }

    @Test
    public void historyOpenRemoveClear() throws Exception {
        // 导入的书：文件不在下载目录，行里记着真实路径
        new DownloadHttp("唐诗三百首选读").requestForTransactionId("store-0001", true);
        // The file must exist before the rename below, so the test waits for the download's
        // success toast.
        waitFor(() -> "唐诗三百首选读下载成功".equals(ShadowToast.getTextOfLatestToast()));
        File imported = new File(SDCARD, "epubtest/import/古诗.epub");
        imported.getParentFile().mkdirs();
        // renameTo returns false when the source is missing, so the assertion fails here rather
        // than at the path check later.
        assertTrue(new File(SDCARD, "epubtest/唐诗三百首选读.epub").renameTo(imported));
        row("brbook-0001", "唐诗三百首选读", imported.getPath(), "1");
        row("brbook-0002", "安徒生童话", "", "1");
        // With ReadCount "0" this book has not been read, so it is the row the list must leave
        // out, which gives two children below.
        row("brbook-0003", "成语故事", "", "0");

        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 0)).setup().get();
        waitFor(() -> sliding.findViewById(R.id.lv_history_content) != null);
        ListView list = (ListView) sliding.findViewById(R.id.lv_history_content);
        waitFor(() -> list.getChildCount() == 2);

        // The click goes to the first child, which must be the imported book, since its path is
        // what the reader intent is checked against.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent reader = shadowOf(sliding).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(imported.getPath(), reader.getStringExtra("LocalBookPath"));

        // The long-click listener is called directly at position 1, the second book, instead of
        // faking a long touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getCount() == 1);
        // One stored row still has ReadCount "1" after the removal.
        assertEquals(1, DaoHelper.getDaoInstance().query("ReadCount", "1").size());

        sliding.findViewById(R.id.iv_history_clear).performClick();
        // Each click opens a new popup, so the latest popup window is fetched again after every
        // step: first the menu, then the confirmation.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.rl_history_clear).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.clear_cache_ok).performClick();
        waitFor(() -> list.getCount() == 0);
        // When no row matches, the query is expected to give null rather than an empty list.
        assertNull(DaoHelper.getDaoInstance().query("ReadCount", "1"));
    }
}
