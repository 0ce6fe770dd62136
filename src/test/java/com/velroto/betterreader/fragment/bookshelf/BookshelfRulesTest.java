/*
 * Tests, at a finer grain, the rules the shelf jobs rest on. These include building the folder
 * tree from server rows with BookshelfHandler and searching it with BookshelfGrouping, the three
 * comparators, cover-mode ticks by absolute index, deletes and moves inside folders in both
 * display modes, cell reuse in MoveToAdapter, receiver bookkeeping, a failing book service, and
 * repeated downloads. Several tests change the static BookshelfFragment.bookLists or fill it
 * themselves. They check results against that list, the views, local rows and server rows, where
 * status 1 marks a removed row. Small helpers at the end build bare BookInfo objects and open a
 * folder in cover mode.
 */
package com.velroto.betterreader.fragment.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.MainActivity;
import com.velroto.betterreader.adapter.MoveToAdapter;
import com.velroto.betterreader.engine.AddBooshelfDateComparator;
import com.velroto.betterreader.engine.BookshelfGrouping;
import com.velroto.betterreader.engine.BookshelfHandler;
import com.velroto.betterreader.engine.ChineseSortComparator;
import com.velroto.betterreader.engine.LastReadTimeComparator;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.net.BookInfoProtocol;
import com.velroto.betterreader.net.DownloadHttp;
import com.velroto.betterreader.ui.ScrollLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the shelf jobs rest on: the folder tree, sort orders, cover-page selection, moves, re-download. */
public class BookshelfRulesTest extends ShelfTest {

    /** Server rows → tree: top-level books first (newest row first), then folders; nested folders; orphans dropped. */
    @Test
    public void folderTreeFromServerRows() throws Exception {
        // On top of nestFolder, inserts one top-level book and one book whose parent 999 matches
        // no folder; that book must be dropped.
        nestFolder();
        post("/bookcase/insertBookcase", "{\"userId\":\"t0001\",\"bookGuid\":\"brbook-0002\",\"itemType\":\"1\",\"parentId\":\"0\"}");
        post("/bookcase/insertBookcase", "{\"userId\":\"t0001\",\"bookGuid\":\"brbook-0003\",\"itemType\":\"1\",\"parentId\":\"999\"}");

        // Fetches rows 0-20 straight from the book service and builds the tree without any view.
        List<BookInfo> top = new BookshelfHandler(new BookInfoProtocol().getJsonFromNet("0-20")).getGroup();
        // brbook-0002 was inserted last, so newest-first puts 安徒生童话 ahead of 趣味数学, and the folder
        // follows the books.
        assertEquals(Arrays.asList("安徒生童话", "趣味数学", "古诗词"), titlesOf(top));
        BookInfo poems = top.get(2);
        assertTrue(poems.isFolder());
        assertEquals(Arrays.asList("唐诗"), titlesOf(poems.getItemList()));
        // GetBookGroup searches nested levels too, since 唐诗 sits inside 古诗词 and not at the top.
        BookInfo tang = BookshelfGrouping.GetBookGroup("唐诗", top);
        assertEquals(Arrays.asList("唐诗三百首选读"), titlesOf(tang.getItemList()));
        assertEquals("store-0001", tang.getItemList().get(0).getBookUrl());
        assertEquals("古诗词", BookshelfGrouping.GetFatherGroupTitle("唐诗", top));
        // The father of a top-level folder comes back as the literal string "root".
        assertEquals("root", BookshelfGrouping.GetFatherGroupTitle("古诗词", top));
        ArrayList<BookInfo> below = new ArrayList<>();
        // Collects every folder below poems into the given list; here that is only 唐诗.
        BookshelfGrouping.GetDescendantGroup(poems, below);
        assertEquals(Arrays.asList(tang), below);
        assertTrue(BookshelfGrouping.IsBookInList("brbook-0001", top));
        // brbook-0003 was the orphan, so the search does not find it in the tree.
        assertFalse(BookshelfGrouping.IsBookInList("brbook-0003", top));
    }

    /** A folder with no title (none in SQLite either) or no item list is passed over, not a crash. */
    @Test
    public void foldersWithoutTitleOrItemList() {
        // An untitled folder and a folder with a null item list sit beside a real folder. The
        // null-list folder is also placed inside 古诗词, so that searches meet it at both levels.
        BookInfo untitled = folder(null), none = folder("空"), poems = folder("古诗词"), tang = folder("唐诗");
        none.setItemList(null);
        poems.Add(none);
        poems.Add(tang);
        List<BookInfo> top = Arrays.asList(untitled, none, poems);
        assertEquals(poems, BookshelfGrouping.GetBookGroup("古诗词", top));
        assertEquals("root", BookshelfGrouping.GetFatherGroupTitle("古诗词", top));
        assertEquals("古诗词", BookshelfGrouping.GetFatherGroupTitle("唐诗", top));
        // No books are in this tree, so the search returns false, and neither the null title nor
        // the null list raises an exception.
        assertFalse(BookshelfGrouping.IsBookInList("brbook-0001", top));
    }

    /**
     * Builds a folder BookInfo with only the folder flag and a title; callers fill it through Add.
     */
    static BookInfo folder(String title) {
        BookInfo f = new BookInfo();
        f.setFolder(true);
        f.setTitle(title);
        return f;
    }

    /** The book service unreachable: the shelf still opens and says so. */
    @Test
    public void shelfOpensWhenTheServiceFails() throws Exception {
        // Points the service at port 1 on loopback, where the connection fails, so the shelf load
        // fails at once.
        GlobalConstants.SERVICE_SITE = "http://127.0.0.1:1/site";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shelf must still build its list, and the latest toast must report the cloud service
        // problem.
        waitFor(() -> list() != null);
        assertEquals("云服务暂时出现问题，请稍后刷新！", ShadowToast.getTextOfLatestToast());
    }

    /** Each list view registers one NewBookCome receiver and drops it when it goes. */
    @Test
    public void listModeKeepsOneReceiver() throws Exception {
        launch();
        // Reads LocalBroadcastManager's private receiver map by reflection so that registrations
        // can be counted; the test depends on that field name.
        Field f = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        f.setAccessible(true);
        Map<?, ?> receivers = (Map<?, ?>) f.get(LocalBroadcastManager.getInstance(main));
        int before = receivers.size();
        // Two round trips between cover and list mode. Each list view has to unregister its
        // receiver when it goes, or the count would grow.
        menu(R.id.id_popupmenu_frontpage_mode);
        menu(R.id.id_popupmenu_list_mode);
        menu(R.id.id_popupmenu_frontpage_mode);
        menu(R.id.id_popupmenu_list_mode);
        assertEquals(before, receivers.size());
    }

    /** Title in pinyin order; join and reading time newest first, an unreadable date last. */
    @Test
    public void sortOrders() {
        // The empty date is the unreadable one, which both date comparators must sort last.
        List<BookInfo> l = Arrays.asList(book("趣味数学", "2016-11-02 16:30:00"), book("阿Q正传", ""),
                book("北京", "2016-12-01 08:00:00"));
        Collections.sort(l, new ChineseSortComparator());
        // Pinyin order: 阿 (a) before 北 (bei) before 趣 (qu).
        assertEquals(Arrays.asList("阿Q正传", "北京", "趣味数学"), titlesOf(l));
        Collections.sort(l, new AddBooshelfDateComparator());
        assertEquals(Arrays.asList("北京", "趣味数学", "阿Q正传"), titlesOf(l));
        // Title order is restored first, so the reading-time sort starts from the same input as
        // the join-date sort.
        Collections.sort(l, new ChineseSortComparator());
        Collections.sort(l, new LastReadTimeComparator());
        assertEquals(Arrays.asList("北京", "趣味数学", "阿Q正传"), titlesOf(l));
    }

    /** Cover mode keeps a tick by absolute index: a book ticked on page 2 shows ticked and is the one deleted. */
    @Test
    public void coverSelectionAcrossPages() throws Exception {
        // Page size 2 with three shelf entries plus the add tile gives two pages, so the imported
        // book, at absolute index 2, is the first cell of page 2.
        GlobalConstants.APP_PAGE_SIZE = 2;
        imported("本地书", epub("store-0002", new File(BOOKS, "a.epub")), "0", "");
        launch();
        menu(R.id.id_popupmenu_frontpage_mode);
        ScrollLayout pages = main.findViewById(R.id.ScrollLayoutTest);
        waitFor(() -> pages.getChildCount() == 2);
        menu(R.id.id_popupmenu_manage);
        pages.setToScreen(1);
        GridView second = (GridView) pages.getChildAt(1);
        // In manage mode the tap ticks absolute index 2, and the tick shows on page 2's first
        // cell.
        click(second, 0);
        assertTrue(((CheckBox) second.getChildAt(0).findViewById(R.id.imgSelect)).isChecked());
        GridView first = (GridView) pages.getChildAt(0);
        main.findViewById(R.id.id_btn_select_all).performClick();
        frames();
        // Select all must also reach cells on the first page, for example index 1 (古诗词).
        assertTrue(((CheckBox) first.getChildAt(1).findViewById(R.id.imgSelect)).isChecked());
        main.findViewById(R.id.id_btn_deselect_all).performClick();
        frames();
        assertFalse(((CheckBox) second.getChildAt(0).findViewById(R.id.imgSelect)).isChecked());

        // Ticks index 2 again and deletes. Only 本地书 goes, from bookLists and from the local rows.
        click(second, 0);
        main.findViewById(R.id.id_btn_delete).performClick();
        frames();
        assertEquals(Arrays.asList("趣味数学", "古诗词"), titlesOf(BookshelfFragment.bookLists));
        assertTrue(rows("BookTitle", "本地书").isEmpty());
    }

    /** Cover mode, inside a folder: delete removes the book locally and on the server, then the emptied folder. */
    @Test
    public void coverDeleteInsideAFolder() throws Exception {
        // coverFolder leaves 古诗词 open in cover mode; the top-right button then enters manage mode
        // inside it.
        ScrollLayout pages = coverFolder();
        assertEquals("古诗词", topTitle());
        main.findViewById(R.id.bookshelf_topright_linearlayout).performClick();
        click((GridView) pages.getChildAt(0), 0);
        main.findViewById(R.id.id_btn_delete).performClick();
        // Deleting the folder's book, row 302, marks it status 1 on the server, and the folder
        // 301, now empty, gets status 1 as well.
        waitFor(() -> "1".equals(serverRow("id", "301").get("status").getAsString()));
        assertEquals("1", serverRow("id", "302").get("status").getAsString());
        assertTrue(rows("BookcaseNo", "302").isEmpty());
        assertEquals(Arrays.asList("趣味数学"), titlesOf(BookshelfFragment.bookLists));
    }

    /** Cover mode, inside a folder: a book added meanwhile redraws that folder, not the shelf. */
    @Test
    public void coverRefreshInsideAFolder() throws Exception {
        ScrollLayout pages = coverFolder();
        // A book added while the folder is open must redraw the folder's grid, not put the shelf's
        // top level into it.
        BookshelfFragment.AddOneLocalbook(book("本地书", ""));
        frames();
        GridView grid = (GridView) pages.getChildAt(0);
        assertEquals("唐诗三百首选读", ((TextView) grid.getChildAt(0).findViewById(R.id.nameOfBook)).getText().toString());
        assertEquals("古诗词", topTitle());
    }

    /** Cover mode: moving a folder's last book to the shelf deletes the emptied folder here and on the server. */
    @Test
    public void coverMoveEmptiesAFolder() throws Exception {
        ScrollLayout pages = coverFolder();
        main.findViewById(R.id.bookshelf_topright_linearlayout).performClick();
        click((GridView) pages.getChildAt(0), 0);
        main.findViewById(R.id.id_btn_moveto).performClick();
        popup().getContentView().findViewById(R.id.moveto_bookshelf_linearLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_dialog_ok).performClick();
        waitFor(() -> "1".equals(serverRow("id", "301").get("status").getAsString()));
        assertTrue(rows("BookcaseNo", "301").isEmpty());
        // The book has joined the top level, and 古诗词 is gone both locally and on the server.
        assertEquals(Arrays.asList("趣味数学", "唐诗三百首选读"), titlesOf(BookshelfFragment.bookLists));
    }

    /** List mode: a folder with no item list shows as 文件 when going back up and after a move beside it. */
    @Test
    public void folderWithoutItemListInList() throws Exception {
        nestFolder();
        ListView lv = launch();
        BookInfo none = folder("空");
        // The item list is set to null after the folder has been added, on the same object the
        // shelf tree holds.
        BookshelfFragment.bookLists.get(1).Add(none);
        none.setItemList(null);
        // Opens 古诗词 and then 唐诗, then climbs back to 古诗词, where 唐诗 and 空 are listed.
        click(lv, 1);
        click(lv, 0);
        main.findViewById(R.id.bookshelf_topleft_linearlayout).performClick();
        assertEquals(Arrays.asList("唐诗", "空"), titles(lv));
        // The null-list folder still gets the folder label 文件 in its row's date field.
        assertEquals("文件", ((HashMap<?, ?>) lv.getAdapter().getItem(1)).get("date"));
        // Moves 唐诗 (row 0) to the shelf, which leaves only 空 in this folder.
        moveFirstRow(R.id.moveto_bookshelf_linearLayout);
        assertEquals(Arrays.asList("空"), titles(lv));
    }

    /** 移动到: a recycled cell shows only its own folder's covers. */
    @Test
    public void moveToCellKeepsNoOtherFoldersCovers() throws Exception {
        // Writes a real 4x4 PNG so the adapter has a cover file it can decode.
        File png = new File(BOOKS, "c.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BookInfo two = folder("两本"), one = folder("一本");
        // 两本 gets two books and 一本 gets one, all with the same cover file.
        for (BookInfo f : new BookInfo[] {two, two, one}) {
            BookInfo b = book("书", "");
            b.setDrawable(png.getPath());
            f.Add(b);
        }
        // The adapter's items carry only titles, so the static bookLists is replaced with the two
        // test folders.
        BookshelfFragment.bookLists = new ArrayList<>(Arrays.asList(two, one));
        List<HashMap<String, Object>> items = new ArrayList<>();
        for (BookInfo f : BookshelfFragment.bookLists) {
            HashMap<String, Object> m = new HashMap<>();
            m.put("title", f.getTitle());
            items.add(m);
        }
        MoveToAdapter ad = new MoveToAdapter(RuntimeEnvironment.getApplication(), items);
        // The first cell, for 两本, fills its second cover slot asynchronously, so the test polls
        // until the drawable is set.
        View cell = ad.getView(0, null, null);
        ImageView second = cell.findViewById(R.id.group_item2);
        waitFor(() -> second.getDrawable() != null);
        // Reusing that cell for 一本 must fill slot 1 and clear slot 2, which would otherwise still
        // show 两本's second cover.
        ad.getView(1, cell, null);
        assertNotNull(((ImageView) cell.findViewById(R.id.group_item1)).getDrawable());
        assertNull(second.getDrawable());
    }

    /** List mode: from a folder in a folder to the previous folder, then from that folder back to the shelf. */
    @Test
    public void moveToPreviousFolderThenToTheShelf() throws Exception {
        // nestFolder returns the id of the inner folder 唐诗.
        String inner = nestFolder();
        ListView lv = launch();
        click(lv, 1);
        click(lv, 0);
        // From inside 唐诗, book 302 moves to the previous folder 301. 唐诗, now empty, is marked
        // status 1 on the server.
        moveFirstRow(R.id.moveto_previous_linearLayout);
        waitFor(() -> "301".equals(serverRow("id", "302").get("parentId").getAsString()));
        waitFor(() -> "1".equals(serverRow("id", inner).get("status").getAsString()));
        assertEquals("301", rows("BookcaseNo", "302").get(0).getParentNo());
        main.findViewById(R.id.bookshelf_topright_linearlayout).performClick();
        assertEquals("我的图书", topTitle());

        // Row 1 is 古诗词, which now holds the book directly.
        click(lv, 1);
        assertEquals(Arrays.asList("唐诗三百首选读"), titles(lv));
        moveFirstRow(R.id.moveto_bookshelf_linearLayout);
        assertEquals(Arrays.asList("趣味数学", "唐诗三百首选读"), titles(lv));
        // Moving the book to the shelf sets its parent to 0 while its status stays 0 (not
        // deleted), and the local row's parent number follows.
        waitFor(() -> "0".equals(serverRow("id", "302").get("parentId").getAsString()));
        assertEquals("0", serverRow("id", "302").get("status").getAsString());
        assertEquals("0", rows("BookcaseNo", "302").get(0).getParentNo());
    }

    /** List mode, top level: 移动到 offers the folders (MoveToAdapter); one tap and OK moves the book there. */
    @Test
    public void moveIntoAnExistingFolder() throws Exception {
        ListView lv = launch();
        menu(R.id.id_popupmenu_manage);
        click(lv, 0);
        main.findViewById(R.id.id_btn_moveto).performClick();
        // The popup's grid lists the folders through MoveToAdapter. Tapping 古诗词 opens a
        // confirmation dialog.
        GridView folders = popup().getContentView().findViewById(R.id.group_gridview);
        click(folders, 0);
        assertEquals("古诗词", ((TextView) folders.getChildAt(0).findViewById(R.id.nameOfBook)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_dialog_ok).performClick();
        frames();
        assertEquals(Arrays.asList("古诗词"), titles(lv));
        // After the move 古诗词 holds two items, and book 303 has parent 301 both on the server and
        // locally.
        assertEquals(2, BookshelfFragment.bookLists.get(0).getItemList().size());
        waitFor(() -> "301".equals(serverRow("id", "303").get("parentId").getAsString()));
        assertEquals("301", rows("BookcaseNo", "303").get(0).getParentNo());
    }

    /** 管理 in a folder, tick the first row, 移动到 → target, confirm. */
    void moveFirstRow(int target) {
        main.findViewById(R.id.bookshelf_topright_linearlayout).performClick();
        click(list(), 0);
        main.findViewById(R.id.id_btn_moveto).performClick();
        popup().getContentView().findViewById(target).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_dialog_ok).performClick();
        frames();
    }

    /** A book downloaded again (from detail) is recognised by its package id and not added twice. */
    @Test
    public void downloadedAgainIsNotAddedTwice() throws Exception {
        // Runs the same detail download twice. Toasts are reset each time, so each wait sees its
        // own success toast.
        launch();
        BookDetailInfo d = new BookDetailInfo();
        d.setBookGuid("brbook-0002");
        d.setBookTitle("安徒生童话");
        d.setBookUrl("store-0002");
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            DownloadHttp down = new DownloadHttp(d);
            down.createProgressDialog(main);
            down.requestForTransactionId("store-0002");
            waitFor(() -> "电子书下载成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The book shows only once in the list after the second download.
        assertEquals(Arrays.asList("趣味数学", "古诗词", "安徒生童话"), titles(list()));
    }

    /**
     * Builds a plain book from a title and a date string; the comparator test sorts on these two
     * fields.
     */
    static BookInfo book(String title, String date) {
        BookInfo b = new BookInfo();
        b.setTitle(title);
        b.setDate(date);
        return b;
    }

    static List<String> titlesOf(List<BookInfo> l) {
        List<String> t = new ArrayList<>();
        for (BookInfo b : l) t.add(b.getTitle());
        return t;
    }

    /** Cover mode with the folder 古诗词 open; returns its pages. */
    private ScrollLayout coverFolder() throws Exception {
        launch();
        menu(R.id.id_popupmenu_frontpage_mode);
        ScrollLayout pages = main.findViewById(R.id.ScrollLayoutTest);
        waitFor(() -> pages.getChildCount() == 1);
        click((GridView) pages.getChildAt(0), 1);
        return pages;
    }
}
