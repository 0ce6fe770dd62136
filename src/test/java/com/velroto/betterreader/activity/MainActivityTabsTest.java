/*
 * Drives MainActivity through Robolectric to check its bottom tabs, left drawer, back-key exit,
 * the 最近阅读 shortcut and the activity list shared by all screens. Each test builds a live activity,
 * clicks real views, and uses waitFor wherever the result may arrive after the click returns. The
 * helpers at the end find the visible fragment in a container, open a drawer item in a
 * SlidingActivity built from the captured intent, run the drawer's slide animation, and send
 * back-key presses. Where a test depends on prior state (a stored server setting, the user role),
 * it sets that state before building the activity.
 */
package com.velroto.betterreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.SlidingItem;
import com.velroto.betterreader.fragment.RecommendBooksFragment;
import com.velroto.betterreader.fragment.bookshelf.BookshelfFragment;
import com.velroto.betterreader.fragment.bookstore.BookStoreFragment;
import com.velroto.betterreader.fragment.slidingmenu.SettingFragment;
import com.velroto.betterreader.fragment.slidingmenu.TeacherRecommendationFragment;
import com.velroto.betterreader.net.webservice.AsyncExecuteNoHandler;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;

import org.junit.Test;
import org.readium.sdk.android.launcher.WebViewActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import bookservice.StubServers;

public class MainActivityTabsTest extends AppTest {

    /** Job 3: tabs switch fragments, the drawer opens, an item opens SlidingActivity there, back twice exits. */
    @Test
    public void tabsDrawerAndBackTwice() throws Exception {
        // setup() runs create, start, resume and visible, so the default tab's fragment is already
        // attached when it is checked on the next line.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(BookshelfFragment.class, shown(main, R.id.id_content));
        main.findViewById(R.id.btn_bookstore).performClick();
        // The tab switch is awaited rather than asserted at once because the fragment change may
        // be committed after performClick returns.
        waitFor(() -> shown(main, R.id.id_content) == BookStoreFragment.class);
        main.findViewById(R.id.btn_find).performClick();
        waitFor(() -> shown(main, R.id.id_content) == RecommendBooksFragment.class);
        main.findViewById(R.id.btn_bookshelf).performClick();
        waitFor(() -> shown(main, R.id.id_content) == BookshelfFragment.class);

        // the top-left button belongs to the shelf page's view, made once the shelf has loaded
        waitFor(() -> main.findViewById(R.id.bookshelf_topleft_linearlayout) != null);
        main.findViewById(R.id.bookshelf_topleft_linearlayout).performClick();
        // The drawer opens by animation, so it only reports open after looper time has passed and
        // frames have been drawn.
        frames(main);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.LEFT));
        // Index 4 is zero-based, the fifth drawer row; for the default role it maps to
        // TeacherRecommendationFragment, while studentMenuLacksRecommendation gets SettingFragment
        // at the same index.
        assertEquals(TeacherRecommendationFragment.class, openItem(main, 4));

        press(main); // closes the drawer first
        // More frames so the closing slide finishes before isDrawerOpen is read.
        frames(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.LEFT));
        // With the drawer closed, the first press only shows the toast and leaves the activity
        // running; the second press, sent right after, finishes it.
        press(main);
        assertTrue(ShadowToast.showedToast("再按一次返回键退出程序"));
        assertFalse(main.isFinishing());
        press(main);
        assertTrue(main.isFinishing());
    }

    /** A student's drawer has no 教师推荐: item 4 is Settings. */
    @Test
    public void studentMenuLacksRecommendation() throws Exception {
        // UserRole is static, so it must be assigned before buildActivity for the drawer to be
        // filled for a student.
        GlobalValues.UserRole = "student";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView items = main.findViewById(R.id.lv_slidingMenu_1);
        // Five rows, and the loop checks every row by title rather than by position, so 教师推荐 is
        // absent wherever it might be.
        assertEquals(5, items.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertFalse("教师推荐".equals(((SlidingItem) items.getAdapter().getItem(i)).getTitle()));
        }
        assertEquals(SettingFragment.class, openItem(main, 4));
    }

    /** Job 4: 最近阅读 reads LastReadInfo from the server and opens that book in the reader there. */
    @Test
    public void lastReadOpensBookAtItsPlace() throws Exception {
        // as the reader leaves it (WebViewActivity.OnExitEpubReader)
        new AsyncExecuteNoHandler().execute(GlobalConstants.SERVICE_SITE + "/readerSetting/updateByUserIdAndPropertyName",
                "{\"userId\":\"张三\",\"propertyName\":\"LastReadInfo\",\"propertyValue\":\"brbook-0001@-@chapter2@_@/4/2/4\"}");
        // The settings table must hold exactly this one record before the activity starts, so
        // start-up has a last-read entry to find.
        waitFor(() -> StubServers.table("settings").size() == 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The DAO reads the device database; the click below waits for it so the book is on the
        // device shelf when 最近阅读 is tapped.
        BaseDaoImpl<BooksInBookshelf, Integer> shelf = new BaseDaoImpl<>(main, BooksInBookshelf.class);
        waitFor(() -> shelf.queryAll().size() == 3); // the cloud shelf copied to the device

        main.findViewById(R.id.btn_lastread).performClick();
        // The reader may be started after the click returns, so the intent is only peeked at until
        // it exists, then taken with getNextStartedActivity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("/sdcard/epubtest/唐诗三百首选读.epub", reader.getStringExtra("LocalBookPath"));
        // The stored value brbook-0001@-@chapter2@_@/4/2/4 is split at @-@: the part after it,
        // chapter2@_@/4/2/4, becomes pageUrl unchanged, while the book's path and name are
        // asserted separately.
        assertEquals("chapter2@_@/4/2/4", reader.getStringExtra("pageUrl"));
        assertEquals("唐诗三百首选读", reader.getStringExtra("bookname"));
        assertEquals("FROM_HISTORY", reader.getStringExtra("fromPage"));
        waitFor(() -> StubServers.table("settings").size() == 0); // the record read is deleted
    }

    /** Main, then another screen: Main's late stop keeps the other current; killAllActivities finishes both. */
    @Test
    public void screensShareOneListAndTheCurrentOneStays() throws Exception {
        // The controller is kept so Main can be paused and stopped after the second screen has
        // started, giving Main a late onStop.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecommendBooksActivity other = Robolectric.buildActivity(RecommendBooksActivity.class).setup().get();
        main.pause().stop();
        // BaseActivity.activity is static; Main's late stop must leave it pointing at the later
        // screen.
        assertEquals(other, BaseActivity.activity);
        // One call from either screen finishes every screen on the shared list, including Main,
        // which is no longer current.
        other.killAllActivities();
        assertTrue(main.get().isFinishing());
        assertTrue(other.isFinishing());
    }

    /**
     * Returns the class of the single fragment in the container that is not hidden; visibility,
     * not presence, decides, the inner assertEquals fails if two are visible at once, and null
     * comes back when none is.
     */
    static Class<?> shown(FragmentActivity a, int container) {
        Class<?> shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == container && !f.isHidden()) {
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    /** Clicks drawer item i and returns the fragment SlidingActivity shows for it. */
    static Class<?> openItem(MainActivity main, int i) throws Exception {
        // Robolectric records a started activity instead of launching it, so the intent is
        // captured and the test builds SlidingActivity itself from that same intent.
        shadowOf((ListView) main.findViewById(R.id.lv_slidingMenu_1)).performItemClick(i);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SlidingActivity.class.getName(), intent.getComponent().getClassName());
        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class, intent).setup().get();
        // waitFor with a condition that is already true, used for its side effect on pending work
        // before the container is read.
        waitFor(() -> true);
        return shown(sliding, R.id.fl_sliding);
    }

    /** Draws frames for 1 s, as the screen would: the drawer slides in computeScroll. */
    static void frames(MainActivity main) {
        // 50 steps of 20 ms give 1 s; each step advances the main looper and draws the decor view
        // onto a 1×1 bitmap so computeScroll runs and the drawer moves on.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    static void press(MainActivity main) {
        // Calls onKeyDown directly instead of dispatching, so only MainActivity's own back
        // handling is exercised.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
