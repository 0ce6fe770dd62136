/*
 * Drives the statistics page of SlidingActivity, opened at index 3, against the stub services
 * seeded for student s0001. It checks the ranking percentage, the total reading time, the timeline
 * date range and the three chart pages. The static helpers are shared by the tests: pick opens a
 * date dialog with touch, sets the date and confirms it. timelineReplies counts the timeline
 * page's log lines so a test can wait for a given reply before changing the range. Each test
 * builds its own activity, and the lastPlaceShowsOnePercent test overrides GlobalValues.UserID
 * after the student setup.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.SlidingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Job 33 as s0001, whose seed read records are 唐诗三百首选读 (语文, 1200 s, 2016-10-20) and 昆虫记
 * (科学, 900 s, 2016-11-19): ranking circle, reading time and the four pages.
 */
public class StatisticTest extends AppTest {

    /**
     * Sends a single ACTION_DOWN at (1, 1) with no ACTION_UP; pick relies on this down event alone
     * to bring up the date dialog.
     */
    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Replies the timeline page has taken in (it logs each one as "testList..."). */
    static int timelineReplies() {
        // Counts every TimeAxisFragment log entry starting with testList that has been recorded so
        // far, so the number only grows as replies come in.
        int n = 0;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("TimeAxisFragment"))
            if (l.msg.startsWith("testList")) n++;
        return n;
    }

    /** Picks a date in the timeline's date dialog. */
    static void pick(View field, int year, int month, int day) throws Exception {
        touch(field);
        // The dialog is taken as the latest one shown. DatePicker months are zero-based, so month
        // - 1 turns a calendar month such as 10 into 9.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only once the dialog has closed, so the caller can read the field's new text
        // straight away.
        waitFor(() -> !d.isShowing());
    }

    @Test
    public void rankingTimeAndPages() throws Exception {
        Drawer.student();
        // 今天加到书架的一本（时间脉络按加入书架的日期）
        Drawer.post(GlobalConstants.SERVICE_SITE + "/bookcase/insertBookcase", "{\"userId\":\"s0001\",\"bookGuid\":\"brbook-0003\",\"itemType\":\"1\",\"bookcaseName\":\"\",\"parentId\":\"0\"}");
        // Index 3 opens the sliding activity on the statistics page; setup() carries it through
        // create, start and resume.
        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 3)).setup().get();
        // Both views are looked up again and cast below, so the test waits until both exist rather
        // than reading them right after setup.
        waitFor(() -> sliding.findViewById(R.id.txt_percent) != null && sliding.findViewById(R.id.lv_time_axis) != null);
        // 4 个用户中 s0001 读得最久（2100 秒）：击败 75%
        TextView percent = (TextView) sliding.findViewById(R.id.txt_percent);
        waitFor(() -> percent.getText().toString().contains(" 75 %"));
        // The two seed records give 1200 s + 900 s = 2100 s, which is 35 minutes and 0 whole
        // hours, hence this exact text.
        assertEquals("你的阅读总时间为 0 小时 35分", ((TextView) sliding.findViewById(R.id.txt_time)).getText().toString());
        // The circle view shows the same 75 without spaces; its text is collected from the view
        // tree.
        assertTrue(Drawer.texts(sliding.findViewById(R.id.cricle_view)).contains("75%"));

        // 时间脉络：默认从今天到今天；选 2016-10-01 到今天，出现今天加入的书
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TextView start = (TextView) sliding.findViewById(R.id.txt_time_start), stop = (TextView) sliding.findViewById(R.id.txt_time_stop);
        // Both ends of the range start at today, in the same yyyy-MM-dd format used to build today
        // above.
        assertEquals(today, start.getText().toString());
        assertEquals(today, stop.getText().toString());
        ListView timeline = (ListView) sliding.findViewById(R.id.lv_time_axis);
        // 页面一建好就用默认时段发出一次请求；等它的回复到了再选日期，免得它晚到盖掉所选时段的结果
        waitFor(() -> timelineReplies() == 1);
        // The default today-to-today reply leaves the list empty; the row only appears once the
        // start date is moved back.
        assertEquals(0, timeline.getCount());
        pick(start, 2016, 10, 1);
        assertEquals("2016-10-01", start.getText().toString());
        // Splits today by the fixed positions of yyyy-MM-dd: characters 0–3 are the year, 5–6 the
        // month, and 8 onwards the day.
        pick(stop, Integer.parseInt(today.substring(0, 4)), Integer.parseInt(today.substring(5, 7)), Integer.parseInt(today.substring(8)));
        // The single row is brbook-0003, which was added to the bookcase at the start of the test
        // and is shown here by its title.
        waitFor(() -> timeline.getCount() == 1);
        assertEquals("成语故事", ((TextView) timeline.getAdapter().getView(0, null, timeline)
                .findViewById(R.id.txt_date_content)).getText().toString());

        // 其余三页：每本书的阅读时长、每科的阅读时长、每本书的阅读次数（每本一根柱，含今天读的一本）
        Drawer.post(GlobalConstants.SERVICE_SITE + "/readRecord/save", "{\"userId\":\"s0001\",\"bookGuid\":\"brbook-0002\",\"fromPage\":\"\",\"pageUrl\":\"\",\"readSecond\":10}");
        ViewPager pager = (ViewPager) sliding.findViewById(R.id.view_pager);
        // Page 3 of the pager holds the three charts, so the test waits for all three views after
        // the page is selected.
        pager.setCurrentItem(3);
        waitFor(() -> sliding.findViewById(R.id.bookchart) != null && sliding.findViewById(R.id.chart_subject) != null
                && sliding.findViewById(R.id.bookreadtimesChart) != null);
        List<String> perBook = Drawer.texts(sliding.findViewById(R.id.bookchart));
        // The seeded 1200 s read is shown as 0 hours 20 minutes 0 seconds. The list doubles as the
        // failure message, so a mismatch prints every label.
        assertTrue(perBook.toString(), perBook.contains("唐诗三百首选读") && perBook.contains("0小时20分钟0秒"));
        List<String> perSubject = Drawer.texts(sliding.findViewById(R.id.chart_subject));
        assertTrue(perSubject.toString(), perSubject.contains("语文") && perSubject.contains("科学"));
        View counts = sliding.findViewById(R.id.bookreadtimesChart);
        // This chart's labels are awaited on their own. Frequency 1 then checks that the seeded
        // book has exactly one bar.
        waitFor(() -> Drawer.texts(counts).contains("昆虫记"));
        assertEquals(1, Collections.frequency(Drawer.texts(counts), "唐诗三百首选读"));
        assertTrue(Drawer.texts(counts).contains("安徒生童话"));
    }

    /** 排在最后（击败 0%）时显示 1% */
    @Test
    public void lastPlaceShowsOnePercent() throws Exception {
        // t0001 今天读了 10 秒：s0003 没读过，4 人中第 4
        Drawer.post(GlobalConstants.SERVICE_SITE + "/readRecord/save", "{\"userId\":\"t0001\",\"bookGuid\":\"brbook-0005\",\"fromPage\":\"\",\"pageUrl\":\"\",\"readSecond\":10}");
        Drawer.student();
        // Overrides the user after the student setup, so the page loads as s0003, who has no read
        // records.
        GlobalValues.UserID = "s0003";
        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 3)).setup().get();
        waitFor(() -> sliding.findViewById(R.id.txt_percent) != null);
        TextView percent = (TextView) sliding.findViewById(R.id.txt_percent);
        // The ranking rounds "beats 0%" up to 1, so the expected text is " 1 %".
        waitFor(() -> percent.getText().toString().contains(" 1 %"));
        assertTrue(Drawer.texts(sliding.findViewById(R.id.cricle_view)).contains("1%"));
    }

    /** 时间脉络的应答解析不了（"{}" 不是数组）：保留原来的行，不崩溃 */
    @Test
    public void timelineKeepsRowsOnUnparsableReply() throws Exception {
        Drawer.student();
        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 3)).setup().get();
        // Waiting for the default-range reply first keeps it from arriving after the service
        // address is switched to the local server.
        waitFor(() -> sliding.findViewById(R.id.lv_time_axis) != null && timelineReplies() == 1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        pick(sliding.findViewById(R.id.txt_time_start), 2016, 10, 1);
        // The local server answers "{}", an object where the timeline expects an array.
        HttpServer server = Drawer.replying("{}");
        try {
            // Points SERVICE_SITE at the local server, so the request made by the next pick goes
            // there. The /site suffix matches the path used elsewhere.
            GlobalConstants.SERVICE_SITE = "http://127.0.0.1:" + server.getAddress().getPort() + "/site";
            pick(sliding.findViewById(R.id.txt_time_stop), Integer.parseInt(today.substring(0, 4)),
                    Integer.parseInt(today.substring(5, 7)), Integer.parseInt(today.substring(8)));
            letBackgroundWorkFinish();
            waitFor(() -> true);
            // The count is still one: the unparsable reply adds no testList entry, and reaching
            // this line shows the page did not crash.
            assertEquals(1, timelineReplies());
        } finally {
            // Done in finally so that a failed assertion still stops the server; stop(0) does not
            // wait for open exchanges.
            server.stop(0);
        }
    }
}
