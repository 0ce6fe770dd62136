/*
 * Tests the local-import screen that the shelf's "+" menu opens, using books that ShelfTest.epub
 * fetches into BOOKS. Each test starts MainActivity with launch() and picks the local menu item.
 * It then builds LocalFolderActivity from the recorded intent through open(). From there it drives
 * either the scan page (IntelligentLoadBookFragment) or the folder page
 * (LocalMobileFolderFragment), which the catalog button brings up. Results are checked on the live
 * shelf list through titles() and in the database through rows(). frames() follows each step that
 * posts work to the main looper, so pages and lists exist before they are read.
 */
package com.velroto.betterreader.fragment.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.LocalFolderActivity;
import com.velroto.betterreader.adapter.LocalMobileFolderAdapter;
import com.velroto.betterreader.sqlite.BooksInBookshelf;

import org.junit.Test;
import org.readium.sdk.android.Container;
import org.readium.sdk.android.EPub3;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Job 11: "+" → 本地导入 (LocalFolderActivity): storage scan (page 1), folder browsing (page 2). */
public class LocalImportTest extends ShelfTest {

    /**
     * Takes the activity through its full lifecycle with the recorded intent, then idles the
     * looper so that both pages have built their lists before callers look them up.
     */
    LocalFolderActivity open(Intent intent) {
        LocalFolderActivity a = Robolectric.buildActivity(LocalFolderActivity.class, intent).setup().get();
        frames();
        return a;
    }

    /**
     * Searches the activity's support fragment manager and returns the first fragment of the
     * requested class, or null when none is attached.
     */
    static <T extends Fragment> T page(LocalFolderActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Page 1 deletes a found file; page 2 walks / → sdcard → the folder and imports a book. */
    @Test
    public void deleteFromScanImportFromFolders() throws Exception {
        // 旧书 is the one deleted from the scan page; 本地书 must survive that delete and is imported
        // in the second half.
        File old = epub("store-0003", new File(BOOKS, "旧书.epub"));
        File book = epub("store-0002", new File(BOOKS, "本地书.epub"));
        // The same shelf ListView is checked at the end, so the import must update the running
        // MainActivity without a relaunch.
        ListView shelf = launch();
        menu(R.id.id_popupmenu_local);
        // The intent is only recorded here; the activity runs once open() builds it.
        Intent intent = nextStarted();
        assertEquals(LocalFolderActivity.class.getName(), intent.getComponent().getClassName());

        LocalFolderActivity a = open(intent);
        IntelligentLoadBookFragment scan = page(a, IntelligentLoadBookFragment.class);
        // The row is found by its "path" entry, because the scan's order is not fixed; indexOf
        // gives -1 when the file was not found.
        click(scan.lv, indexOf(scan.mapList, old.getAbsolutePath()));
        a.findViewById(R.id.local_btn_delete).performClick();
        assertFalse(old.exists());
        assertTrue(book.exists());
        // A delete finishes the activity, so the folder half reopens it with the same intent.
        assertTrue(a.isFinishing());

        a = open(intent);
        a.findViewById(R.id.ll_local_catalog).performClick();
        frames();
        LocalMobileFolderFragment folders = page(a, LocalMobileFolderFragment.class);
        // Each click on a folder rebuilds the list, so the adapter is read again on each step. The
        // last click is on the book file itself, which selects it instead of entering it.
        for (File step : new File[] {SDCARD, BOOKS, book}) {
            LocalMobileFolderAdapter ad = (LocalMobileFolderAdapter) folders.List_View.getAdapter();
            click(folders.List_View, ad.fileList.indexOf(step));
        }
        // The path still shows BOOKS, so clicking a file did not change the folder.
        assertEquals(BOOKS.getPath(), folders.Txt_Path.getText().toString());
        a.findViewById(R.id.local_btn_loadbook).performClick();
        frames();
        // The import appends the new title after the two books the shelf already shows.
        assertEquals(Arrays.asList("趣味数学", "古诗词", "本地书"), titles(shelf));
        BooksInBookshelf row = rows("BookTitle", "本地书").get(0);
        assertEquals("1", row.getIsLocalFile());
        assertEquals(book.getAbsolutePath(), row.getBookFilePath());
        // The GUID is brbook-0002, the id of the book fetched as store-0002, not the "local-" form
        // that ShelfTest.imported writes.
        assertEquals("brbook-0002", row.getBookGUID());
    }

    /** Page 1: select all imports every found book but one whose package id is already on the shelf. */
    @Test
    public void importSkipsABookAlreadyOnTheShelf() throws Exception {
        // store-0005 is a copy of 趣味数学, which the shelf already holds, so the two share a package
        // id.
        epub("store-0005", new File(BOOKS, "数学副本.epub"));
        epub("store-0004", new File(BOOKS, "宋词.epub"));
        ListView shelf = launch();
        menu(R.id.id_popupmenu_local);
        LocalFolderActivity a = open(nextStarted());
        // No browsing happens first: the scan page is the one shown on open.
        a.findViewById(R.id.local_btn_select).performClick();
        a.findViewById(R.id.local_btn_loadbook).performClick();
        frames();
        assertTrue(titles(shelf).contains("宋词"));
        assertFalse(titles(shelf).contains("数学副本"));
        // The skipped book has no database row either, not just no shelf entry.
        assertTrue(rows("BookTitle", "数学副本").isEmpty());
    }

    /** A text file renamed .epub: the import tells it is not an EPUB and goes on with the other books. */
    @Test
    public void aFileThatIsNotAnEpubFailsToImport() throws Exception {
        epub("store-0004", new File(BOOKS, "宋词.epub"));
        // The file's bytes are plain text, so it is not a zip archive despite its .epub name.
        File bad = Files.write(new File(BOOKS, "坏书.epub").toPath(), "不是 zip".getBytes("UTF-8")).toFile();
        epub("store-0003", new File(BOOKS, "旧书.epub"));
        // The import reads it on the main thread: read it once on another thread first, so that a read
        // that never returns fails this test instead of hanging it.
        FutureTask<Container> read = new FutureTask<>(() -> EPub3.openBook(bad.getPath()));
        Thread t = new Thread(read);
        t.setDaemon(true);
        t.start();
        // get throws a TimeoutException after 10 seconds; a read that returns must give null for
        // this file.
        assertNull(read.get(10, TimeUnit.SECONDS));
        ListView shelf = launch();
        menu(R.id.id_popupmenu_local);
        LocalFolderActivity a = open(nextStarted());
        a.findViewById(R.id.local_btn_select).performClick();
        a.findViewById(R.id.local_btn_loadbook).performClick();
        // The toast names the book without its extension. It is read right after the click, with
        // no frames(), so the import runs within the click.
        assertEquals("电子书  坏书  不符合格式规范，导入失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(titles(shelf).contains("坏书"));
        // Books fetched both before and after the bad file are still imported.
        assertTrue(titles(shelf).containsAll(Arrays.asList("宋词", "旧书")));
    }

    /** Page 2, select all in a folder that holds a subfolder: the book is imported, the folder is not. */
    @Test
    public void selectAllBesideASubfolder() throws Exception {
        // The subfolder must exist before the activity opens, so that the folder listing shows it
        // beside the book.
        new File(BOOKS, "子目录").mkdir();
        epub("store-0004", new File(BOOKS, "宋词.epub"));
        ListView shelf = launch();
        menu(R.id.id_popupmenu_local);
        LocalFolderActivity a = open(nextStarted());
        a.findViewById(R.id.ll_local_catalog).performClick();
        frames();
        LocalMobileFolderFragment folders = page(a, LocalMobileFolderFragment.class);
        // The walk stops inside BOOKS, leaving the subfolder and the book listed together.
        for (File step : new File[] {SDCARD, BOOKS}) {
            LocalMobileFolderAdapter ad = (LocalMobileFolderAdapter) folders.List_View.getAdapter();
            click(folders.List_View, ad.fileList.indexOf(step));
        }
        a.findViewById(R.id.local_btn_select).performClick();
        a.findViewById(R.id.local_btn_loadbook).performClick();
        frames();
        assertTrue(titles(shelf).contains("宋词"));
        assertFalse(titles(shelf).contains("子目录"));
    }

    /** After a rotation the restored pages still answer the bottom buttons. */
    @Test
    public void buttonsWorkAfterRotation() throws Exception {
        epub("store-0004", new File(BOOKS, "宋词.epub"));
        ListView shelf = launch();
        menu(R.id.id_popupmenu_local);
        // The controller is kept here, unlike in open(), because recreate() needs it.
        ActivityController<LocalFolderActivity> c = Robolectric.buildActivity(LocalFolderActivity.class, nextStarted()).setup();
        frames();
        // recreate() destroys the activity and restores its fragments from saved state. c.get()
        // then returns the new instance, so the buttons are looked up through it.
        c.recreate();
        frames();
        c.get().findViewById(R.id.local_btn_select).performClick();
        c.get().findViewById(R.id.local_btn_loadbook).performClick();
        frames();
        assertTrue(titles(shelf).contains("宋词"));
    }

    /**
     * Linear scan over the scan page's rows for the one whose "path" equals the given path;
     * returns -1 when none matches. Calling equals on path skips rows that have no "path" entry.
     */
    static int indexOf(List<HashMap<String, Object>> rows, String path) {
        for (int i = 0; i < rows.size(); i++)
            if (path.equals(rows.get(i).get("path"))) return i;
        return -1;
    }
}
