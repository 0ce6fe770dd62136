package com.velroto.betterreader.fragment.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.activity.SlidingActivity;
import com.velroto.betterreader.entity.BookDetailInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import bookservice.StubServers;

/** Job 32: s0001's favourites from the server; tap → detail; uncollecting there updates the list at once. */
public class CollectionTest extends AppTest {

    static ListView list(SlidingActivity a) {
        return (ListView) a.findViewById(R.id.lv_collection_content);
    }

    /** A finger's tap on the list at the middle of the view. */
    static void tap(ListView list, View view) {
        int[] at = new int[2], from = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(from);
        float x = at[0] - from[0] + view.getWidth() / 2f, y = at[1] - from[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void favouritesOpenAndFollow() throws Exception {
        Drawer.student();
        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 2)).setup().get();
        waitFor(() -> list(sliding) != null && list(sliding).getChildCount() == 2);
        ListView list = list(sliding);
        tap(list, list.getChildAt(0).findViewById(R.id.btn_collection_item_detail)); // 详情
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BookDetailInfo book = (BookDetailInfo) detail.getSerializableExtra("detail");
        assertEquals("brbook-0002", book.getBookGuid());
        assertEquals("store-0002", book.getBookUrl());

        BookDetailActivity d = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
        assertEquals("安徒生童话", ((TextView) d.findViewById(R.id.tv_detail_title)).getText().toString());
        d.findViewById(R.id.ll_book_treasure).performClick(); // 取消收藏
        waitFor(() -> list(sliding) != list && list(sliding).getCount() == 1);
        assertEquals(2, StubServers.table("favorites").size()); // 401 与 403 留下
    }
}
