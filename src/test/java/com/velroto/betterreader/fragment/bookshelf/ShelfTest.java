/*
 * Shared base for the bookshelf tests. Around each test it empties and recreates BOOKS on the
 * simulated sdcard and resets the static APP_PAGE_SIZE. It starts MainActivity and drives the
 * shelf tab's "+" menu, list rows and title. It fetches real .epub bytes from the stub book
 * service over HTTP and changes the server's bookcase through its JSON endpoints. It reads or
 * seeds shelf rows through DaoHelper and reads server rows through StubServers. The view helpers
 * idle the main looper with frames(), so callers see settled layouts; main must be set by launch()
 * before the helpers that read it.
 */
package com.velroto.betterreader.fragment.bookshelf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.MainActivity;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.utils.DaoHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bookservice.StubServers;

/** Shared steps of the bookshelf tests: the shelf tab of MainActivity, its menu, rows and data. */
public abstract class ShelfTest extends AppTest {
    /**
     * Lives under AppTest's SDCARD, so both the scan page and the folder walk find these books.
     */
    static final File BOOKS = new File(SDCARD, "shelfbooks");
    /**
     * Set only by launch(); list(), menu(), topTitle() and nextStarted() read it and need launch()
     * first.
     */
    MainActivity main;

    @Before
    public void clearBooks() {
        // Runs the teardown first, so files from an earlier test never appear in a scan. The page
        // size is reset because it is a static that tests may change.
        removeBooks();
        BOOKS.mkdirs();
        GlobalConstants.APP_PAGE_SIZE = 15;
    }

    @After
    public void removeBooks() {
        // listFiles gives null when the folder is absent, which the loop guard covers. Only direct
        // entries are removed, which covers the flat files and the empty subfolder that the tests
        // create.
        File[] files = BOOKS.listFiles();
        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        BOOKS.delete();
        GlobalConstants.APP_PAGE_SIZE = 15;
    }

    /** Starts MainActivity and waits for the shelf list to show rows. */
    ListView launch() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends only when the shelf adapter reports at least one row, i.e. the seeded
        // books have loaded.
        waitFor(() -> list() != null && list().getAdapter() != null && list().getAdapter().getCount() > 0);
        frames();
        return list();
    }

    ListView list() {
        return main.findViewById(R.id.lv_bookshelf);
    }

    /** Runs the pending layout passes. */
    static void frames() {
        // Advances the main looper 200 ms of simulated time, running tasks that were posted or
        // became due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** "+" then a popup-menu item, as a tap would choose it. */
    void menu(int itemId) {
        // Clicking the "+" area shows a popup menu that Robolectric records. Its listener is then
        // called with the chosen item, as a tap would do.
        main.findViewById(R.id.bookshelf_topright_linearlayout).performClick();
        PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(pm).getOnMenuItemClickListener().onMenuItemClick(pm.getMenu().findItem(itemId));
        frames();
    }

    static void click(AdapterView<?> v, int position) {
        // Scrolling the position into view first makes the child lookup below valid. For example,
        // with the first visible row at 3, position 5 is child 2.
        v.setSelection(position);
        frames();
        v.performItemClick(v.getChildAt(position - v.getFirstVisiblePosition()), position, 0);
        frames();
    }

    static List<String> titles(AdapterView<?> v) {
        List<String> l = new ArrayList<>();
        // Each adapter item must be a HashMap; a row without "title" yields the text "null".
        for (int i = 0; i < v.getAdapter().getCount(); i++)
            l.add(String.valueOf(((HashMap<?, ?>) v.getAdapter().getItem(i)).get("title")));
        return l;
    }

    String topTitle() {
        return ((android.widget.TextView) main.findViewById(R.id.tv_bookshelf_topcenter)).getText().toString();
    }

    static PopupWindow popup() {
        // Returns the popup window most recently shown through the application, wherever it was
        // opened from.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** The book service's bytes of a book's .epub, fetched the way the app downloads it. */
    static File epub(String bookUrl, File to) throws Exception {
        // Download takes two requests. The first returns JSON whose transactionId names the file;
        // the second fetches DOWNLOAD_BOOK plus that id. The bytes overwrite any existing file at
        // the target.
        String tx = JsonParser.parseString(new String(get(GlobalConstants.RESOURCE_URL_HOST
                + "swift/v1/getDownloadTransactionId/" + bookUrl), "UTF-8")).getAsJsonObject().get("transactionId").getAsString();
        try (OutputStream out = new FileOutputStream(to)) {
            out.write(get(GlobalConstants.DOWNLOAD_BOOK + tx));
        }
        return to;
    }

    static byte[] get(String url) throws Exception {
        // Reads the whole reply into memory; the stream closes even when reading throws.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** On the server, a new folder 唐诗 inside 古诗词 (301), holding its book 302; returns its id. */
    static String nestFolder() throws Exception {
        // Creates a folder item (itemType "2") under parent 301; the reply body is taken as the
        // new folder's id.
        String inner = post("/bookcase/insertBookcaseReturnId",
                "{\"userId\":\"t0001\",\"bookGuid\":\"\",\"bookcaseName\":\"唐诗\",\"itemType\":\"2\",\"parentId\":\"301\"}");
        // Moves book 302 into the new folder, so 301 then holds the folder and the folder holds
        // the book.
        post("/bookcase/updateParent", "{\"id\":\"302\",\"parentId\":\"" + inner + "\"}");
        return inner;
    }

    /** POSTs JSON to the book service, as the app's own calls do; returns the reply. */
    static String post(String path, String json) throws Exception {
        // No method is set: setDoOutput makes HttpURLConnection send a POST, and reading the input
        // stream completes the request.
        HttpURLConnection c = (HttpURLConnection) new URL(GlobalConstants.SERVICE_SITE + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** An imported book's row as the import screen stores it. */
    static BooksInBookshelf imported(String title, File file, String parentNo, String lastRead) throws Exception {
        // Saved at once through DaoHelper. The GUID is "local-" plus the title, so two seeded
        // books with the same title share a GUID.
        BooksInBookshelf b = new BooksInBookshelf();
        b.setBookTitle(title);
        b.setBookFilePath(file.getAbsolutePath());
        b.setBookGUID("local-" + title);
        b.setIsLocalFile("1");
        b.setItemType("1");
        b.setParentNo(parentNo);
        b.setLastReadTime(lastRead);
        DaoHelper.getDaoInstance().save(b);
        return b;
    }

    static JsonObject serverRow(String field, String value) {
        // Returns the first row of the stub's bookcase table whose field, as a string, equals the
        // value, or null when there is none.
        for (JsonElement e : StubServers.table("bookcase"))
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        return null;
    }

    static List<BooksInBookshelf> rows(String column, Object value) throws Exception {
        // Query on a single column equal to the value, through DaoHelper's map-based query.
        return DaoHelper.getDaoInstance().query(java.util.Collections.singletonMap(column, value));
    }

    /**
     * Same offset arithmetic as click, so the position must be laid out on screen.
     */
    static View child(AdapterView<?> v, int position, int id) {
        return v.getChildAt(position - v.getFirstVisiblePosition()).findViewById(id);
    }
}
