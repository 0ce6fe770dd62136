/*
 * Exercises the comment screens as the seeded student. These are the my-comments and replies-to-me
 * lists on SlidingActivity (index 1), CommentDetailActivity with its pull-to-refresh reply list,
 * and CommentDetailReplyActivity for sending replies. Sent replies land in the stub server's
 * replies table, which lastReply reads back. pull simulates a downward drag. refresh pairs that
 * drag with a task queued on AsyncTask.SERIAL_EXECUTOR, so list and adapter counts can be compared
 * before results return to the UI thread.
 */
package com.velroto.betterreader.fragment.slidingmenu.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.CommentDetailActivity;
import com.velroto.betterreader.activity.CommentDetailReplyActivity;
import com.velroto.betterreader.activity.SlidingActivity;
import com.velroto.betterreader.entity.mycomment.CommentReply;
import com.velroto.betterreader.entity.mycomment.MyCommForReply;
import com.velroto.betterreader.entity.mycomment.MyComment;
import com.velroto.betterreader.entity.mycomment.ReplyToMe;
import com.velroto.betterreader.fragment.slidingmenu.Drawer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bookservice.StubServers;

/** Jobs 30 and 31 as student s0001 (李明): my comments, replies to me, comment detail and reply. */
public class CommentsTest extends AppTest {

    @Before
    public void student() {
        Drawer.student();
    }

    /**
     * Takes the next recorded activity start off the application shadow's queue, so each call
     * consumes one start.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The comment travels as the serializable commentDetail extra.
     */
    static MyCommForReply detailOf(Intent i) {
        return (MyCommForReply) i.getSerializableExtra("commentDetail");
    }

    @Test
    public void myCommentsAndRepliesToMe() throws Exception {
        // 李明 今天回复了 王芳 的评论 102（种子里另有他 2016-10-12 的评论 101 和 王芳 给他的回复 201）
        Drawer.post(GlobalConstants.SERVICE_SITE + "/bookCommentReply/add", "{\"fromUserId\":\"李明\",\"toUserId\":\"王芳\",\"bookCommentId\":\"102\",\"content\":\"插图在第二册。\"}");

        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        waitFor(() -> sliding.findViewById(R.id.lv_mycomm_sliding) != null && sliding.findViewById(R.id.lv_reply_sliding) != null);
        ListView mine = (ListView) sliding.findViewById(R.id.lv_mycomm_sliding);
        // Both rows must be laid out as children before their views are read below.
        waitFor(() -> mine.getChildCount() == 2);
        // 新的在前：今天的回复，再是 10-12 的评论
        assertEquals("插图在第二册。", ((TextView) mine.getChildAt(0).findViewById(R.id.tv_comm_comm)).getText().toString());
        assertEquals("诗很好背，注释也清楚。", ((TextView) mine.getChildAt(1).findViewById(R.id.tv_my_content)).getText().toString());
        // Row 1 is the older original comment; clicking it opens its detail with id 101.
        mine.getChildAt(1).performClick();
        Intent detail = nextStarted();
        assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detailOf(detail).getId());

        ListView toMe = (ListView) sliding.findViewById(R.id.lv_reply_sliding);
        waitFor(() -> toMe.getCount() == 1);
        // With a null view, performItemClick goes straight to the item listener for position 0.
        toMe.performItemClick(null, 0, 0);
        // peek waits for the start without consuming it, leaving it for nextStarted on the next
        // line.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MyCommForReply comment = detailOf(nextStarted());
        assertEquals("101", comment.getId());
        assertEquals("李明", comment.getUserName());
    }

    /** 下拉：按下、下移三个头部高度、抬起 */
    static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // The drag goes from y = 10 down to 300, then to 700, and is released at 700: 690 pixels
        // over 150 ms of event time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 700, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 700, 0));
    }

    static void send(Intent reply, String text) throws Exception {
        // The reply screen is built from the intent the caller recorded, so it receives the same
        // extras.
        CommentDetailReplyActivity a = Robolectric.buildActivity(CommentDetailReplyActivity.class, reply).setup().get();
        ((EditText) a.findViewById(R.id.et_comm_reply_content)).setText(text);
        a.findViewById(R.id.btn_comment_send).performClick();
    }

    static JsonObject lastReply() {
        JsonArray rows = StubServers.table("replies");
        // The last row is the newest reply; this fails if the table is empty.
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void commentDetailAndReply() throws Exception {
        MyCommForReply comment = new MyCommForReply();
        comment.setId("101");
        comment.setUserName("李明");
        comment.setUserIcon("resourceImg/user-s0001.png");
        comment.setContent("诗很好背，注释也清楚。");
        comment.setCommentScore("5");
        comment.setCommentTime("2016-10-12 19:20:00");
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent().putExtra("commentDetail", comment)).setup().get();
        ViewGroup box = (ViewGroup) detail.findViewById(R.id.rl_comm);
        // The reply list sits inside a refresh container added under rl_comm. Waiting for that
        // shape avoids casting before it exists.
        waitFor(() -> box.getChildAt(0) instanceof ViewGroup && ((ViewGroup) box.getChildAt(0)).getChildAt(1) instanceof ListView);
        ViewGroup refresh = (ViewGroup) box.getChildAt(0);
        ListView replies = (ListView) refresh.getChildAt(1);
        // The seed data holds one reply to comment 101.
        assertEquals(1, replies.getCount());

        // 回复评论本身：发给评论的作者；下拉刷新后出现
        detail.findViewById(R.id.btn_detail_comm).performClick();
        send(shadowOf(detail).getNextStartedActivity(), "谢谢！");
        // The replies table grows from the seeded 1 to 2.
        waitFor(() -> StubServers.table("replies").size() == 2);
        assertEquals("李明", lastReply().get("toUserId").getAsString());
        assertEquals("101", lastReply().get("bookCommentId").getAsString());
        pull(refresh);
        waitFor(() -> replies.getAdapter().getCount() == 2);

        // 回复一条回复：回到详情时（结果 10）重新载入
        replies.performItemClick(null, 0, 0);
        Intent toReply = shadowOf(detail).getNextStartedActivity();
        send(toReply, "是啊");
        waitFor(() -> StubServers.table("replies").size() == 3);
        assertEquals("是啊", lastReply().get("content").getAsString());
        assertEquals("101", lastReply().get("bookCommentId").getAsString());
        // Returning result code 10 makes the detail screen reload, which brings the list to 3
        // rows.
        shadowOf(detail).receiveResult(toReply, 10, new Intent());
        waitFor(() -> replies.getAdapter().getCount() == 3);
    }

    /** 回复我的：原评论已不在 → 提示；空的回复不发送 */
    @Test
    public void missingCommentAndEmptyReply() throws Exception {
        // A reply to comment 999, which does not exist, is posted today so that it sorts first.
        Drawer.post(GlobalConstants.SERVICE_SITE + "/bookCommentReply/add", "{\"fromUserId\":\"王芳\",\"toUserId\":\"李明\",\"bookCommentId\":\"999\",\"content\":\"？\"}");
        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        waitFor(() -> sliding.findViewById(R.id.lv_reply_sliding) != null);
        ListView toMe = (ListView) sliding.findViewById(R.id.lv_reply_sliding);
        waitFor(() -> toMe.getCount() == 2);
        // 新的在前：第 0 条是对已不存在的评论 999 的回复
        toMe.performItemClick(null, 0, 0);
        waitFor(() -> "该评论已不存在".equals(ShadowToast.getTextOfLatestToast()));

        CommentDetailReplyActivity reply = Robolectric.buildActivity(CommentDetailReplyActivity.class,
                new Intent().putExtra("comment_id", "101").putExtra("toUserId", "李明")).setup().get();
        // Sending with an empty box keeps the screen open. The table stays at 2 rows: the seeded
        // reply plus the one posted at the start of this test.
        reply.findViewById(R.id.btn_comment_send).performClick();
        assertFalse(reply.isFinishing());
        waitFor(() -> true);
        assertEquals(2, StubServers.table("replies").size());
    }

    /** 评论和回复同一时刻：两种排序都比出相等（保持原先后），不是互相“更新” */
    @Test
    public void sameTimeSortsEqual() {
        Gson gson = new Gson();
        String at = "\"2016-10-13 08:00:00\"";
        ReplyToMe r1 = gson.fromJson("{\"replyTime\":" + at + "}", ReplyToMe.class), r2 = gson.fromJson("{\"replyTime\":" + at + "}", ReplyToMe.class);
        // The comparators are inner classes, so each needs a fragment instance to create it.
        assertEquals(0, new ReplyMeFragment().new CompratorByTime().compare(r1, r2));
        MyComment mine = gson.fromJson("{\"commentTime\":" + at + "}", MyComment.class);
        CommentReply reply = gson.fromJson("{\"replyTime\":" + at + "}", CommentReply.class);
        MyCommentFragment.CompratorByTime byTime = new MyCommentFragment().new CompratorByTime();
        // Comparing in both directions guards against a comparator that ranks the reply ahead of
        // the comment at the same time.
        assertEquals(0, byTime.compare(mine, reply));
        assertEquals(0, byTime.compare(reply, mine));
    }

    /**
     * 下拉刷新一页；后台取完、结果交回界面线程之前（界面随时会重排），列表与其适配器的行数仍一致，
     * 即数据没有在后台被改动
     */
    static void refresh(ListView list) throws Exception {
        // The drag goes to the list's parent, which is the refresh container.
        pull((View) list.getParent());
        CountDownLatch fetched = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so countDown runs only after the
        // earlier queued refresh task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown); // 排在刷新任务之后
        assertTrue(fetched.await(15, TimeUnit.SECONDS));
        // Both counts are read before the result reaches the UI thread, so any difference would
        // mean the data changed in the background.
        assertEquals(list.getCount(), list.getAdapter().getCount());
    }

    /** 进来时服务出错（每个请求 404，两页都空），下拉时已恢复：两页都刷出来 */
    @Test
    public void refreshAfterFailedFirstLoad() throws Exception {
        String site = GlobalConstants.SERVICE_SITE;
        // The /down path answers 404 to every request. The real site is restored right after the
        // screen is built, so only the first load fails.
        GlobalConstants.SERVICE_SITE = site.replace("/site", "/down");
        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        waitFor(() -> sliding.findViewById(R.id.lv_mycomm_sliding) != null && sliding.findViewById(R.id.lv_reply_sliding) != null);
        GlobalConstants.SERVICE_SITE = site;
        ListView mine = (ListView) sliding.findViewById(R.id.lv_mycomm_sliding), toMe = (ListView) sliding.findViewById(R.id.lv_reply_sliding);
        assertEquals(0, mine.getCount());
        // Both pages are refreshed in turn, and each refresh brings in its single row.
        refresh(mine);
        waitFor(() -> mine.getCount() == 1);
        refresh(toMe);
        waitFor(() -> toMe.getCount() == 1);
    }
}
