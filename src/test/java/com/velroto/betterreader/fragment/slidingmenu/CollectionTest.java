/*
 * Robolectric tests of the favourites page in the sliding activity. The first signs in a student
 * through Drawer.student and waits for two rows in the list. It taps an item's detail button with
 * real touch events through tap, then opens BookDetailActivity from the intent that tap started.
 * After un-favouriting there, it expects the page to be replaced by one with one row, and the stub
 * server's table to have changed. The second points GlobalConstants.SERVICE_SITE at a local server
 * that replies "{}", then at a server that has stopped, and checks that the page and
 * GlobalValues.collectedBookList stay empty.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.activity.SlidingActivity;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.net.webservice.DownloadCollectionWebService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bookservice.StubServers;

/** Job 32: s0001's favourites from the server; tap → detail; uncollecting there updates the list at once. */
public class CollectionTest extends AppTest {

    /**
     * This returns null until the fragment's layout is inflated, which is why the wait below
     * checks for null before counting rows.
     */
    static ListView list(SlidingActivity a) {
        return (ListView) a.findViewById(R.id.lv_collection_content);
    }

    /** A finger's tap on the list at the middle of the view. */
    static void tap(ListView list, View view) {
        // getLocationInWindow gives window coordinates, but the list reads touch points in its own
        // space, so the list's origin is subtracted. For example, a 80x40 button at (300,420) in a
        // list at (0,120) gives x=340, y=320.
        int[] at = new int[2], from = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(from);
        float x = at[0] - from[0] + view.getWidth() / 2f, y = at[1] - from[1] + view.getHeight() / 2f;
        // Both events share the down time t, and UP comes 50 ms later, so the list sees a short
        // tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A View runs its click from ACTION_UP by posting work to the main looper, so the looper
        // is advanced before the test looks for the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void favouritesOpenAndFollow() throws Exception {
        Drawer.student();
        // The index extra 2 opens the page that holds lv_collection_content.
        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 2)).setup().get();
        waitFor(() -> list(sliding) != null && list(sliding).getChildCount() == 2);
        ListView list = list(sliding);
        // The detail button of the first row is tapped rather than the row itself, so the intent
        // comes from that button's handler.
        tap(list, list.getChildAt(0).findViewById(R.id.btn_collection_item_detail)); // 详情
        // Robolectric records started activities instead of launching them, so the intent is read
        // back and its Serializable "detail" extra is checked.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BookDetailInfo book = (BookDetailInfo) detail.getSerializableExtra("detail");
        assertEquals("brbook-0002", book.getBookGuid());
        assertEquals("store-0002", book.getBookUrl());

        // The detail screen is built by hand from that same intent, to stand for the launch.
        BookDetailActivity d = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
        assertEquals("安徒生童话", ((TextView) d.findViewById(R.id.tv_detail_title)).getText().toString());
        d.findViewById(R.id.ll_book_treasure).performClick(); // 取消收藏
        // The identity check on the ListView proves the page was rebuilt with a new list, not just
        // re-counted, and one row must remain.
        waitFor(() -> list(sliding) != list && list(sliding).getCount() == 1);
        // 换上的内容页替下旧的，不在 FragmentManager 里越积越多
        assertEquals(1, sliding.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CollectionContentFragment).count());
        // This checks the server-side table as well, so the removal must have reached the stub
        // server and not only the UI.
        assertEquals(2, StubServers.table("favorites").size()); // 401 与 403 留下
    }

    /** 收藏的服务回了过短的应答 "{}"，或已停下：启动时的取收藏只给提示，收藏页照旧为空，都不崩溃 */
    @Test
    public void shortReplyKeepsFavourites() throws Exception {
        // The server binds loopback on port 0, so the system picks a free port, which is read back
        // on the next line.
        HttpServer server = Drawer.replying("{}");
        try {
            GlobalConstants.SERVICE_SITE = "http://127.0.0.1:" + server.getAddress().getPort() + "/site";
            DownloadCollectionWebService.RequestService("/bookFavorite/selectByUserId/t0001", "/0-50", "");
            // The short reply must surface only as this toast text.
            waitFor(() -> "return string is null".equals(ShadowToast.getTextOfLatestToast()));

            SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                    new Intent().putExtra("index", 2)).setup().get();
            // A task queued on the serial executor runs only after the tasks queued before it, so
            // the latch opening means the page's favourites fetch has finished. The 15 s bound
            // makes a stuck fetch fail the test instead of hanging it.
            CountDownLatch replied = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(replied::countDown); // 排在取收藏之后
            assertTrue(replied.await(15, TimeUnit.SECONDS));
            waitFor(() -> true);
            assertEquals(0, list(sliding).getCount());
            assertTrue(GlobalValues.collectedBookList.isEmpty());
        } finally {
            // The server is stopped in finally so that its port is freed even on failure. The
            // second half needs it stopped, so the same call meets a failed connection.
            server.stop(0);
        }
        // 服务停了：应答是连接失败的消息，启动时提示它，收藏页照旧，都不崩溃
        DownloadCollectionWebService.RequestService("/bookFavorite/selectByUserId/t0001", "/0-50", "");
        // Any toast other than the short-reply text is accepted; the exact connection-failure
        // message is not asserted.
        waitFor(() -> !"return string is null".equals(ShadowToast.getTextOfLatestToast()));
        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 2)).setup().get();
        CountDownLatch replied = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(replied::countDown);
        assertTrue(replied.await(15, TimeUnit.SECONDS));
        waitFor(() -> true);
        assertEquals(0, list(sliding).getCount());
        assertTrue(GlobalValues.collectedBookList.isEmpty());
    }
}
