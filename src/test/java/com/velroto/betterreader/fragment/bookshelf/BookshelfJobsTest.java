/*
 * Walks the bookshelf tab of MainActivity through its user jobs: loading and merging the shelf,
 * cover mode with its add tile, opening or downloading a book, moving through folders, selecting,
 * moving and deleting in manage mode, and sorting. Helpers such as launch, imported, epub,
 * nestFolder, rows and serverRow come through ShelfTest. Most checks look at three places
 * together: the visible list or grid, the static BookshelfFragment.bookLists, and the local SQLite
 * rows or the server rows. The two helpers at the end write and read the per-user PropertiesInfo
 * rows that hold the sort choice.
 */
package com.velroto.betterreader.fragment.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.LocalFolderActivity;
import com.velroto.betterreader.activity.MainActivity;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.sqlite.PropertiesInfo;
import com.velroto.betterreader.ui.ScrollLayout;
import com.velroto.betterreader.utils.DaoHelper;

import org.junit.Test;
import org.readium.sdk.android.launcher.WebViewActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** Jobs 5–10 of JOBS.md, each from the bookshelf tab of MainActivity. */
public class BookshelfJobsTest extends ShelfTest {

    /** Job 5: server rows and imported books (SQLite) merged, grouped into folders, in list mode. */
    @Test
    public void loadMergesServerRowsWithImportedBooks() throws Exception {
        // Saves a local folder row, number 301, at the top level (parent 0). The imported book 诗集
        // below goes into it through parent number 301.
        BooksInBookshelf folder = new BooksInBookshelf();
        folder.setBookcaseNo("301");
        folder.setBookTitle("古诗词");
        folder.setItemType("2");
        folder.setIsLocalFile("0");
        folder.setParentNo("0");
        DaoHelper.getDaoInstance().save(folder);
        imported("本地书", epub("store-0002", new File(BOOKS, "a.epub")), "0", "");
        imported("诗集", epub("store-0004", new File(BOOKS, "b.epub")), "301", "");
        // gone.epub is never created, so this import points at a missing file. The load must leave
        // it off the shelf and delete its row.
        imported("已删除", new File(BOOKS, "gone.epub"), "0", "");

        ListView lv = launch();
        // 趣味数学 comes first, then the folder 古诗词, then the surviving import. 已删除 is absent.
        assertEquals(Arrays.asList("趣味数学", "古诗词", "本地书"), titles(lv));
        // The folder holds two items, one of which is the imported 诗集 placed by parent number 301.
        assertEquals(2, BookshelfFragment.bookLists.get(1).getItemList().size());
        assertEquals(1, rows("BookTitle", "本地书").size());
        assertEquals(0, rows("BookTitle", "已删除").size());
    }

    /** Job 6: "+" → cover mode: pages with the page indicator; the add tile → store tab or import. */
    @Test
    public void coverModeShowsPagesAndAddTile() throws Exception {
        // With page size 2, the two shelf entries plus the add tile make three tiles, which gives
        // two pages: a full first page and the add tile alone on the second.
        GlobalConstants.APP_PAGE_SIZE = 2;
        launch();
        menu(R.id.id_popupmenu_frontpage_mode);
        ScrollLayout pages = main.findViewById(R.id.ScrollLayoutTest);
        waitFor(() -> pages.getChildCount() == 2);
        // frames() lets the grids lay out their cells before the child count is read.
        frames();
        assertEquals(2, ((GridView) pages.getChildAt(0)).getChildCount());
        assertTrue(main.findViewById(R.id.pageControl).isShown());

        pages.setToScreen(1);
        GridView last = (GridView) pages.getChildAt(1);
        // The add tile is the first cell of the last page. Each tap opens the popup that offers
        // import or the store.
        click(last, 0);
        popup().getContentView().findViewById(R.id.rl_add_local).performClick();
        // Import starts LocalFolderActivity. The store choice switches MainActivity to page 1 and
        // dismisses the popup.
        assertEquals(LocalFolderActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(last, 0);
        popup().getContentView().findViewById(R.id.rl_add_bookstore).performClick();
        assertEquals(1, MainActivity.CURRENT_PAGE);
        assertFalse(popup().isShowing());
    }

    /** Job 7: imported book → reader; remote book → download with progress in its row, then reader. */
    @Test
    public void openBookOrDownloadItFirst() throws Exception {
        // The imported copy is made from store-0002 under a local name. Tapping it opens the
        // reader with that absolute path.
        File local = epub("store-0002", new File(BOOKS, "安徒生.epub"));
        imported("安徒生", local, "0", "");
        ListView lv = launch();
        assertEquals(Arrays.asList("趣味数学", "古诗词", "安徒生"), titles(lv));
        // Row 2 is the imported book, after the two shelf entries.
        click(lv, 2);
        Intent reader = nextStarted();
        assertEquals(WebViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(local.getAbsolutePath(), reader.getStringExtra("LocalBookPath"));

        // Row 0 (趣味数学) is not on disk yet, so the tap starts a download. The row shows its
        // progress overlay, and no activity starts until the download ends.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, child(lv, 0, R.id.rl_bg_download).getVisibility());
        assertTrue(nextStarted() == null);
        TextView percent = (TextView) child(lv, 0, R.id.tv_download);
        // The test polls until the row's percentage reads 100%. After that the overlay is hidden,
        // and the next tap opens the reader on epubtest/趣味数学.epub at chapter1.xhtml.
        waitFor(() -> "100%".equals(percent.getText().toString()));
        assertEquals(View.GONE, child(lv, 0, R.id.rl_bg_download).getVisibility());
        click(lv, 0);
        reader = nextStarted();
        assertEquals(new File(SDCARD, "epubtest/趣味数学.epub").getAbsolutePath(), reader.getStringExtra("LocalBookPath"));
        assertEquals("chapter1.xhtml", reader.getStringExtra("pageUrl"));
    }

    /** Job 8: a folder opens, a folder inside it opens, the left button goes up level by level. */
    @Test
    public void foldersOpenAndTheLeftButtonGoesUp() throws Exception {
        // nestFolder lays out 古诗词 holding 唐诗, which holds 唐诗三百首选读; the navigation steps below rely
        // on this tree.
        nestFolder();
        ListView lv = launch();
        click(lv, 1);
        assertEquals("古诗词", topTitle());
        assertEquals(Arrays.asList("唐诗"), titles(lv));
        click(lv, 0);
        assertEquals("唐诗", topTitle());
        assertEquals(Arrays.asList("唐诗三百首选读"), titles(lv));
        View left = main.findViewById(R.id.bookshelf_topleft_linearlayout);
        // Each press of the left button climbs one level, and the root is titled 我的图书.
        left.performClick();
        assertEquals("古诗词", topTitle());
        assertEquals(Arrays.asList("唐诗"), titles(lv));
        left.performClick();
        assertEquals("我的图书", topTitle());
        assertEquals(Arrays.asList("趣味数学", "古诗词"), titles(lv));
    }

    /** Job 9: manage: select all / deselect, move a book into a new folder, delete that folder. */
    @Test
    public void manageMovesIntoNewFolderAndDeletes() throws Exception {
        ListView lv = launch();
        // Manage mode shows the bottom bar. Move-to is clickable only while at least one row is
        // ticked.
        menu(R.id.id_popupmenu_manage);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_bottom_mask).getVisibility());
        View moveTo = main.findViewById(R.id.id_btn_moveto);
        // Select all ticks every row and enables move-to. Deselect all clears the ticks and
        // disables move-to again.
        main.findViewById(R.id.id_btn_select_all).performClick();
        frames();
        assertTrue(((CheckBox) child(lv, 1, R.id.item_checkbox)).isChecked());
        assertTrue(moveTo.isClickable());
        main.findViewById(R.id.id_btn_deselect_all).performClick();
        frames();
        assertFalse(((CheckBox) child(lv, 1, R.id.item_checkbox)).isChecked());
        assertFalse(moveTo.isClickable());

        // In manage mode a tap ticks row 0 instead of opening it.
        click(lv, 0);
        moveTo.performClick();
        // The move popup offers a new folder, and a second popup takes the name. OK creates 新书 and
        // moves the ticked book into it.
        popup().getContentView()
                .findViewById(R.id.moveto_create_group_linearLayout).performClick();
        View create = popup().getContentView();
        ((EditText) create.findViewById(R.id.create_group_edittext)).setText("新书");
        create.findViewById(R.id.create_group_ok).performClick();
        // The moved book has left the top level, so only the two folders remain.
        waitFor(() -> titles(lv).equals(Arrays.asList("古诗词", "新书")));
        // The server stores the new folder under this user and gives it an id. Book row 303 must
        // then take that id as its parent, both on the server and locally, and the folder gets one
        // local row.
        JsonObject folder = serverRow("bookcaseName", "新书");
        assertEquals("t0001", folder.get("userId").getAsString());
        String id = folder.get("id").getAsString();
        waitFor(() -> id.equals(serverRow("id", "303").get("parentId").getAsString()));
        assertEquals(id, rows("BookcaseNo", "303").get(0).getParentNo());
        assertEquals(1, rows("BookcaseNo", id).size());

        // Ticks the new folder (row 1) and deletes it. It leaves the list, the server marks it
        // status 1, and its local row is removed.
        click(lv, 1);
        main.findViewById(R.id.id_btn_delete).performClick();
        frames();
        assertEquals(Arrays.asList("古诗词"), titles(lv));
        waitFor(() -> "1".equals(serverRow("id", id).get("status").getAsString()));
        assertEquals(0, rows("BookcaseNo", id).size());
    }

    /** Job 10: the sort dialog starts from the rows Settings keeps, sorts, and saves the choice there. */
    @Test
    public void sortUsesAndKeepsTheSettingsRows() throws Exception {
        // The sort rows are saved under the current user name before launch, so both the shelf and
        // the sort dialog start from them.
        BaseDaoImpl<PropertiesInfo, Integer> props = new BaseDaoImpl<>(RuntimeEnvironment.getApplication(), PropertiesInfo.class);
        saveProperty(props, "bookshelfSort", "byReadingTime");
        saveProperty(props, "isFolderFront", "true");
        File apple = new File(BOOKS, "apple.epub"), bj = new File(BOOKS, "bj.epub");
        apple.createNewFile();
        bj.createNewFile();
        // The two imported books get different timestamps, so the reading-time sort has a fixed
        // order.
        imported("Apple", apple, "0", "1480550400000");   // 2016-12-01
        imported("北京", bj, "0", "1472688000000");       // 2016-09-01
        ListView lv = launch();

        menu(R.id.id_popupmenu_sort);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.sort_radioGroup).getRootView();
        // The dialog opens with reading time chosen and folders-first ticked, both taken from the
        // saved rows.
        assertEquals(R.id.radioReadTime, ((RadioGroup) dialog.findViewById(R.id.sort_radioGroup)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) dialog.findViewById(R.id.sort_checkbox)).isChecked());
        dialog.findViewById(R.id.sort_ok).performClick();
        frames();
        // Folders-first puts 古诗词 ahead of the books. The books then follow by reading time, with
        // Apple's timestamp later than 北京's.
        assertEquals(Arrays.asList("古诗词", "Apple", "趣味数学", "北京"), titles(lv));
        assertEquals("byReadingTime", property(props, "bookshelfSort"));
        assertEquals("true", property(props, "isFolderFront"));

        menu(R.id.id_popupmenu_sort);
        dialog = ShadowDialog.getLatestDialog().findViewById(R.id.sort_radioGroup).getRootView();
        // Switching to title order and unticking folders-first gives Apple, 北京, 趣味数学, and then the
        // folder 古诗词 last.
        dialog.findViewById(R.id.radioTitle).performClick();
        dialog.findViewById(R.id.sort_checkbox).performClick();
        dialog.findViewById(R.id.sort_ok).performClick();
        frames();
        assertEquals(Arrays.asList("Apple", "北京", "趣味数学", "古诗词"), titles(lv));
        assertEquals("byBookName", property(props, "bookshelfSort"));
        assertEquals("false", property(props, "isFolderFront"));
        // Still only two property rows, so saving updated the existing rows instead of adding new
        // ones.
        assertEquals(2, props.queryAll().size());

        menu(R.id.id_popupmenu_sort);   // ticked, then cancelled: OK next time keeps "false"
        ShadowDialog.getLatestDialog().findViewById(R.id.sort_checkbox).performClick();
        // Cancel must throw away the unsaved tick, so the next OK still writes false.
        ShadowDialog.getLatestDialog().findViewById(R.id.sort_cancel).performClick();
        menu(R.id.id_popupmenu_sort);
        ShadowDialog.getLatestDialog().findViewById(R.id.sort_ok).performClick();
        assertEquals("false", property(props, "isFolderFront"));
    }

    /**
     * Stores one property row with GlobalValues.UserName in its UserID column; property() reads it
     * back with the same key.
     */
    static void saveProperty(BaseDaoImpl<PropertiesInfo, Integer> props, String name, String value) throws Exception {
        PropertiesInfo p = new PropertiesInfo();
        p.setUserID(GlobalValues.UserName);
        p.setPropertyName(name);
        p.setPropertyValue(value);
        props.save(p);
    }

    /**
     * Matches on both user and property name and returns the first hit. It throws
     * IndexOutOfBoundsException when no such row exists.
     */
    static String property(BaseDaoImpl<PropertiesInfo, Integer> props, String name) throws Exception {
        java.util.Map<String, Object> where = new java.util.HashMap<>();
        where.put("UserID", GlobalValues.UserName);
        where.put("PropertyName", name);
        return props.query(where).get(0).getPropertyValue();
    }
}
