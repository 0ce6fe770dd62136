/*
 * Drives the book detail screen and the screens it opens (catalogue, comment writer, comment
 * detail and reply, bookshelf) through Robolectric against the StubServers data. The tests check
 * both the views shown and the rows the server tables hold afterwards. The helpers open a detail
 * screen the way the store does: they tap a row of BookListActivity and replay the intent it
 * started, and they read StubServers tables by key. Each test relies on AppTest resetting data and
 * globals before it. Several tests point GlobalConstants.SERVICE_SITE at port 1, where nothing
 * listens, to exercise the failure paths.
 */
package com.velroto.betterreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.CommentAdapter;
import com.velroto.betterreader.entity.CommendInfo;
import com.velroto.betterreader.entity.ReplyInfo;
import com.velroto.betterreader.entity.mycomment.MyCommForReply;
import com.velroto.betterreader.entity.upload.ParsedCollectionInfo;
import com.velroto.betterreader.fragment.bookshelf.BookshelfFragment;
import com.velroto.betterreader.fragment.bookstore.BookStoreTest;
import com.velroto.betterreader.holder.bookstore.CommendHolder;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.ui.refreshedview.ILoadingLayout.State;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshListView;
import com.velroto.betterreader.utils.DaoHelper;

import org.junit.Test;
import org.readium.sdk.android.launcher.WebViewActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import bookservice.StubServers;

public class BookDetailTest extends AppTest {

    /** Opens the store's subject list and taps book number {@code row}: the intent the store starts. */
    static Intent fromStore(String subjectCode, int row) throws Exception {
        // The subject code picks the store's list, and row is a 0-based index among the list's
        // child views, which are the rows laid out on screen.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class).putExtra("subjectCode", subjectCode);
        BookListActivity store = Robolectric.buildActivity(BookListActivity.class, list).setup().get();
        // 列表在加载成功后才出现
        waitFor(() -> store.findViewById(R.id.lv_list) != null
                && ((ListView) store.findViewById(R.id.lv_list)).getChildCount() > row);
        ((ListView) store.findViewById(R.id.lv_list)).getChildAt(row).performClick();
        // Returns the intent the click started without launching it, so callers can change globals
        // first or build BookDetailActivity from it more than once.
        return shadowOf(store).getNextStartedActivity();
    }

    static BookDetailActivity open(String subjectCode, int row) throws Exception {
        return Robolectric.buildActivity(BookDetailActivity.class, fromStore(subjectCode, row)).setup().get();
    }

    /**
     * Counts rows of a StubServers table whose field key, read as a string, equals value. For
     * example, after one collect, count("favorites", "userId", "t0001") is 1.
     */
    static int count(String table, String key, String value) {
        int n = 0;
        for (JsonElement e : StubServers.table(table)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) n++;
        }
        return n;
    }

    /**
     * Returns the count of the first opCounts row matching both the book and the operation type,
     * or 0 when none matches. The tests read type "2" after opening a detail screen and type "1"
     * after adding a book to the shelf.
     */
    static int opCount(String guid, String type) {
        for (JsonElement e : StubServers.table("opCounts")) {
            if (guid.equals(e.getAsJsonObject().get("bookGuid").getAsString())
                    && type.equals(e.getAsJsonObject().get("operationType").getAsString())) {
                return e.getAsJsonObject().get("count").getAsInt();
            }
        }
        return 0;
    }

    /** Job 18: the book's data, a preview count, collect/uncollect with the broadcast, recommendation. */
    @Test
    public void detailShowsBookCountsPreviewCollectsAndRecommends() throws Exception {
        // The receiver is registered before the screen opens, and it counts CollectionChange
        // broadcasts. Each wait on changes therefore blocks until one collect or uncollect round
        // trip has finished.
        AtomicInteger changes = new AtomicInteger();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.incrementAndGet();
            }
        }, new IntentFilter("CollectionChange"));
        BookDetailActivity detail = open("YW", 0);
        assertEquals("唐诗三百首选读", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("蘅塘退士", ((TextView) detail.findViewById(R.id.tv_detail_author)).getText().toString());
        assertEquals("语文", ((TextView) detail.findViewById(R.id.tv_detail_subject)).getText().toString());
        assertEquals("2016-09-01 09:00:00", ((TextView) detail.findViewById(R.id.tv_detail_updatetime)).getText().toString());
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rb_detail)).getRating(), 0f);
        // The server count is raised by a background request when the screen opens, so it is
        // polled rather than asserted at once.
        waitFor(() -> opCount("brbook-0001", "2") == 31);

        TextView label = detail.findViewById(R.id.tv_book_treasure);
        detail.findViewById(R.id.ll_book_treasure).performClick();
        waitFor(() -> changes.get() == 1);
        assertEquals("取消收藏", label.getText().toString());
        assertEquals("brbook-0001", GlobalValues.collectedBookList.get(0).getBookGuid());
        assertEquals(1, count("favorites", "userId", "t0001"));

        // The same toggle is clicked again. The second broadcast brings changes to 2 and leaves
        // both the global list and the favorites table empty.
        detail.findViewById(R.id.ll_book_treasure).performClick();
        waitFor(() -> changes.get() == 2);
        assertEquals("加入收藏", label.getText().toString());
        assertTrue(GlobalValues.collectedBookList.isEmpty());
        assertEquals(0, count("favorites", "userId", "t0001"));

        detail.findViewById(R.id.ll_book_recommend).performClick();
        // Asserted right after the click with no wait, so the recommendation has to reach the
        // global list on the main thread.
        assertEquals("brbook-0001", GlobalValues.techerRecommendatedBookList.get(0).getBookGuid());
    }

    /** Job 19: the brief tab shows the description; its catalogue button lists the chapters from the server. */
    @Test
    public void briefTabShowsDescriptionAndCatalogueListsChapters() throws Exception {
        BookDetailActivity detail = open("YW", 0);
        // The brief tab's views exist only once the detail data has loaded, so the test waits for
        // the view itself to appear.
        waitFor(() -> detail.findViewById(R.id.tv_brief_content) != null);
        assertEquals("精选适合小学生诵读的唐诗，配有注释和赏析。", text(detail.findViewById(R.id.tv_brief_content)));
        detail.findViewById(R.id.btn_brief_catalog).performClick();
        // The catalogue is built from the intent the detail screen started, the same way Android
        // would launch it.
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView lv = catalog.findViewById(R.id.lv_catalog);
        waitFor(() -> lv.getChildCount() == 3);
        assertEquals("静夜思", text(lv.getChildAt(0).findViewById(R.id.tv_catalog)));
        assertEquals("登鹳雀楼", text(lv.getChildAt(2).findViewById(R.id.tv_catalog)));
    }

    /** Job 20: comments with their replies; a reply to a comment and a reply to a reply reach the server. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void commentsTabShowsRepliesAndSendsReplies() throws Exception {
        // The h1200dp qualifier on this test makes the window tall enough for both comment rows to
        // be laid out. ListView creates child views only for visible rows, and getChildAt depends
        // on them.
        BookDetailActivity detail = open("YW", 0);
        ListView comments = commentsShown(detail);
        // Child 1 is the second comment. Its nested commentList holds the replies to that comment.
        View liMing = comments.getChildAt(1);
        assertEquals("诗很好背，注释也清楚。", text(liMing.findViewById(R.id.tv_comment_content)));
        ListView replies = liMing.findViewById(R.id.commentList);
        assertEquals("王芳回复李明：我也最喜欢《静夜思》。", text(replies.getChildAt(0).findViewById(R.id.tv_reply_content)));

        // Replies first to a reply and then to the first comment. The replies table goes from its
        // 1 seed row to 3.
        replies.getChildAt(0).findViewById(R.id.btn_reply).performClick();
        reply(detail, "床前明月光");
        comments.getChildAt(0).findViewById(R.id.btn_comment).performClick();
        reply(detail, "插图会有的");
        waitFor(() -> StubServers.table("replies").size() == 3);
        // sent returns "from to commentId". The reply to a reply is addressed to that reply's
        // author under comment 101, and the reply on the first row is stored under comment 102.
        assertEquals("张三 王芳 101", sent("床前明月光"));
        assertEquals("张三 王芳 102", sent("插图会有的"));
        // The nested list is looked up again after sending, and the new reply shows as its second
        // child once the send is done.
        ListView shown = comments.getChildAt(1).findViewById(R.id.commentList);
        waitFor(() -> shown.getChildCount() == 2);
        assertEquals("张三回复王芳：床前明月光", text(shown.getChildAt(1).findViewById(R.id.tv_reply_content)));
    }

    /** The comments tab's list, once both seed comments of the book are shown. */
    static ListView commentsShown(BookDetailActivity detail) throws Exception {
        // The comments list exists only after the tab is built, and its two seed comments arrive
        // asynchronously, so the helper waits for each in turn.
        waitFor(() -> detail.findViewById(R.id.lv_detail_commend) != null);
        ListView comments = detail.findViewById(R.id.lv_detail_commend);
        waitFor(() -> comments.getChildCount() == 2);
        return comments;
    }

    /** fromUserId, toUserId and bookCommentId of the reply the server stored with this content. */
    static String sent(String content) {
        // Returns the first row with matching content, or null. The tests send distinct texts, so
        // each call finds its own reply.
        for (JsonElement e : StubServers.table("replies")) {
            JsonObject r = e.getAsJsonObject();
            if (content.equals(r.get("content").getAsString())) {
                return r.get("fromUserId").getAsString() + " " + r.get("toUserId").getAsString() + " " + r.get("bookCommentId").getAsString();
            }
        }
        return null;
    }

    static void reply(BookDetailActivity detail, String content) throws Exception {
        // The input bar appears in response to a reply button, so the text is set and sent only
        // once the bar shows.
        waitFor(() -> detail.findViewById(R.id.commentLinear).getVisibility() == View.VISIBLE);
        ((EditText) detail.findViewById(R.id.commentEdit)).setText(content);
        detail.findViewById(R.id.commentButton).performClick();
    }

    /** Job 21: score and text from CommentActivity reach the server and show in the comments tab. */
    @Test
    public void writtenCommentAppearsInCommentsTab() throws Exception {
        // Row 1 opens the second book, brbook-0002. Its comment count is polled up to 1, and the
        // reopened list holds exactly one row, the new comment.
        BookDetailActivity detail = open("YW", 1);
        detail.findViewById(R.id.ll_book_comment).performClick();
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((RatingBar) write.findViewById(R.id.rb_comment_activity)).setRating(4);
        ((EditText) write.findViewById(R.id.et_comment_content)).setText("丑小鸭最好看");
        write.findViewById(R.id.btn_comment_submit).performClick();
        waitFor(() -> count("comments", "bookGuid", "brbook-0002") == 1);
        // The writer finishes itself after a successful upload; waiting for that keeps its pending
        // work from running into the next screen.
        waitFor(write::isFinishing);

        // A fresh detail screen is opened, so the comments list is loaded from the server rather
        // than updated in place.
        BookDetailActivity again = open("YW", 1);
        waitFor(() -> again.findViewById(R.id.lv_detail_commend) != null);
        ListView comments = again.findViewById(R.id.lv_detail_commend);
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals("丑小鸭最好看", text(comments.getChildAt(0).findViewById(R.id.tv_comment_content)));
        assertEquals("张三", text(comments.getChildAt(0).findViewById(R.id.tv_commend_name)));
        assertEquals(4f, ((RatingBar) comments.getChildAt(0).findViewById(R.id.rb_commend)).getRating(), 0f);
    }

    /** Job 22: "加入书架" downloads the .epub, adds the shelf row (server, SQLite, list), counts it; the shelf opens it. */
    @Test
    public void addToShelfDownloadsAndTheShelfOpensIt() throws Exception {
        // MainActivity is built first, so its shelf shows the 2 seed rows and can be seen growing
        // to 3.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.lv_bookshelf) != null);
        ListView shelf = main.findViewById(R.id.lv_bookshelf);
        waitFor(() -> shelf.getAdapter() != null && shelf.getAdapter().getCount() == 2);

        BookDetailActivity detail = open("YW", 1);
        detail.findViewById(R.id.ll_book_shelf).performClick();
        File epub = new File(SDCARD, "epubtest/安徒生童话.epub");
        // The download and both server updates run in the background, so the test polls until the
        // op count and the bookcase row exist.
        waitFor(() -> opCount("brbook-0002", "1") == 1 && count("bookcase", "bookGuid", "brbook-0002") == 1);
        assertTrue(epub.length() > 0);
        // The SQLite row has to hold the downloaded file's path, which is the same path the shelf
        // later passes to the reader as LocalBookPath.
        List<BooksInBookshelf> rows = DaoHelper.getDaoInstance().query("BookTitle", "安徒生童话");
        assertEquals(epub.getPath(), rows.get(0).getBookFilePath());

        waitFor(() -> shelf.getAdapter().getCount() == 3);
        // The new book is appended, so it is the last entry of the fragment's static bookLists.
        int row = BookshelfFragment.bookLists.size() - 1;
        assertEquals("安徒生童话", BookshelfFragment.bookLists.get(row).getTitle());
        // performItemClick with a null view at position row calls the list's item listener the way
        // a tap would.
        shelf.performItemClick(null, row, row);
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(epub.getPath(), read.getStringExtra("LocalBookPath"));
    }

    /** The start state follows the global lists; a book is recommended once; students get no recommend button. */
    @Test
    public void detailStateFollowsGlobalListsAndRole() throws Exception {
        // The intent is taken before the book is put into the collected list, which shows that the
        // detail screen reads that list only when it is built.
        Intent book = fromStore("YW", 0);
        ParsedCollectionInfo collected = new ParsedCollectionInfo();
        collected.setBookGuid("brbook-0001");
        GlobalValues.collectedBookList.add(collected);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, book).setup().get();
        assertEquals("取消收藏", text(detail.findViewById(R.id.tv_book_treasure)));
        // The duplicate check uses the global list, so the second click shows the refusal toast
        // and the list keeps size 1.
        detail.findViewById(R.id.ll_book_recommend).performClick();
        detail.findViewById(R.id.ll_book_recommend).performClick();
        assertEquals("你已经推荐过该书籍", ShadowToast.getTextOfLatestToast());
        assertEquals(1, GlobalValues.techerRecommendatedBookList.size());

        // Changing the role affects only screens built afterwards, so a second screen is built
        // from the same intent.
        GlobalValues.UserRole = "student";
        BookDetailActivity student = Robolectric.buildActivity(BookDetailActivity.class, book).setup().get();
        assertEquals(View.GONE, student.findViewById(R.id.ll_book_recommend).getVisibility());
    }

    /** A comment needs text and a score: otherwise the screen stays and nothing is sent. */
    @Test
    public void commentWithoutTextOrScoreIsNotSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("bookGuid", "brbook-0002");
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Text is checked before the score. With neither given, the text toast shows; with text
        // only, the score toast shows.
        write.findViewById(R.id.btn_comment_submit).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.et_comment_content)).setText("好书");
        write.findViewById(R.id.btn_comment_submit).performClick();
        assertEquals("评分不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!write.isFinishing());
    }

    /** A book whose .epub is already in the download folder is not downloaded again. */
    @Test
    public void bookAlreadyOnDeviceIsNotDownloaded() throws Exception {
        // An empty file with the book's name is enough for the detail screen to treat the book as
        // already present.
        new File(SDCARD, "epubtest").mkdirs();
        new File(SDCARD, "epubtest/安徒生童话.epub").createNewFile();
        BookDetailActivity detail = open("YW", 1);
        detail.findViewById(R.id.ll_book_shelf).performClick();
        assertEquals("该书已经在本地或者书架中！", ShadowToast.getTextOfLatestToast());
        // A length of 0 shows that no download wrote over the file.
        assertEquals(0, new File(SDCARD, "epubtest/安徒生童话.epub").length());
    }

    /** Joins.md 13: in the comment detail, a reply to a reply goes to that reply's author. */
    @Test
    public void replyToReplyInCommentDetailGoesToItsAuthor() throws Exception {
        CommentDetailActivity detail = commentDetail();
        RelativeLayout rl = detail.findViewById(R.id.rl_comm);
        ((PullToRefreshListView) rl.getChildAt(0)).getRefreshableView().performItemClick(null, 0, 0);
        // Tapping the first reply in the comment detail starts the reply screen, which is built
        // from the intent that tap started.
        CommentDetailReplyActivity reply = Robolectric.buildActivity(CommentDetailReplyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.et_comm_reply_content)).setText("我也是");
        reply.findViewById(R.id.btn_comment_send).performClick();
        waitFor(() -> sent("我也是") != null);
        // The reply is addressed to the author of the tapped reply, not to the comment's author,
        // and is stored under comment 101.
        assertEquals("张三 王芳 101", sent("我也是"));
    }

    /** Opened without a book the screen still shows, empty. */
    @Test
    public void detailWithoutBookOpensEmpty() throws Exception {
        // Built with no intent extras at all; the title stays empty instead of the screen failing.
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class).setup().get();
        assertEquals("", text(detail.findViewById(R.id.tv_detail_title)));
    }

    /** Service unreachable: the collect button turns back; a comment or a reply stays on its screen with a notice. */
    @Test
    public void failedUploadsAreUndoneOrKeptOnScreen() throws Exception {
        BookDetailActivity detail = open("YW", 0);
        // From here on, every request to the service fails to connect.
        GlobalConstants.SERVICE_SITE = "http://127.0.0.1:1/site"; // 无人监听
        detail.findViewById(R.id.ll_book_treasure).performClick();
        // The label flips back once the failed request reports, and the collected list is left
        // empty.
        waitFor(() -> "加入收藏".equals(text(detail.findViewById(R.id.tv_book_treasure))));
        assertTrue(GlobalValues.collectedBookList.isEmpty());

        detail.findViewById(R.id.ll_book_comment).performClick();
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((RatingBar) write.findViewById(R.id.rb_comment_activity)).setRating(4);
        ((EditText) write.findViewById(R.id.et_comment_content)).setText("好书");
        write.findViewById(R.id.btn_comment_submit).performClick();
        waitFor(() -> "上传评论失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());

        // Built directly with the comment_id and toUserId extras, without going through the
        // comment detail screen.
        CommentDetailReplyActivity reply = Robolectric.buildActivity(CommentDetailReplyActivity.class,
                new Intent().putExtra("comment_id", "101").putExtra("toUserId", "李明")).setup().get();
        ((EditText) reply.findViewById(R.id.et_comm_reply_content)).setText("我也是");
        reply.findViewById(R.id.btn_comment_send).performClick();
        waitFor(() -> "上传回复失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reply.isFinishing());
    }

    /** A reload of the comment detail that brings no replies keeps the shown ones, and a tap still opens one. */
    @Test
    public void failedReloadInCommentDetailKeepsTheReplies() throws Exception {
        CommentDetailActivity detail = commentDetail();
        RelativeLayout rl = detail.findViewById(R.id.rl_comm);
        GlobalConstants.SERVICE_SITE = "http://127.0.0.1:1/site"; // 无人监听
        detail.findViewById(R.id.btn_detail_comm).performClick();
        // Returning the started screen's result as cancelled lets onActivityResult reload the
        // replies, here against the address where nothing listens.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Thread.sleep(300); // 重新载入在自己的线程里，连不上即失败
        // A condition that is already true makes waitFor idle the main looper exactly once,
        // running whatever the failed reload posted.
        waitFor(() -> true);
        ((PullToRefreshListView) rl.getChildAt(0)).getRefreshableView().performItemClick(null, 0, 0);
        // The tapped row still carries its reply's author in the name extra, which shows the
        // previously loaded list is still in place.
        assertEquals("王芳", shadowOf(detail).getNextStartedActivity().getStringExtra("name"));
    }

    /** A direct reply to the second comment shows under it. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void replyToSecondCommentShowsUnderIt() throws Exception {
        BookDetailActivity detail = open("YW", 0);
        ListView comments = commentsShown(detail);
        // The second row's comment button starts a direct reply to that comment's author.
        comments.getChildAt(1).findViewById(R.id.btn_comment).performClick();
        reply(detail, "谢谢");
        ListView shown = comments.getChildAt(1).findViewById(R.id.commentList);
        waitFor(() -> shown.getChildCount() == 2);
        assertEquals("张三回复李明：谢谢", text(shown.getChildAt(1).findViewById(R.id.tv_reply_content)));
    }

    /** Comments: an empty or missing score shows no stars (list row, holder, detail screen); a recycled row shows no replies for a comment without any, and a reply is added there. */
    @Test
    public void commentWithoutScoreOrReplies() throws Exception {
        // The activity only serves as a Context for the adapter, the holder and the list view.
        Activity host = Robolectric.buildActivity(CommentActivity.class).setup().get();
        CommendInfo first = new Gson().fromJson("{\"commentScore\":\"4\"}", CommendInfo.class);
        CommendInfo second = new Gson().fromJson("{\"commentScore\":\"\"}", CommendInfo.class);
        ReplyInfo r = new ReplyInfo();
        r.setContent("好");
        List<List<ReplyInfo>> replies = Arrays.asList(new ArrayList<>(Arrays.asList(r)), null);
        ListView lv = new ListView(host);
        CommentAdapter adapter = new CommentAdapter(host, lv, Arrays.asList(first, second), new Handler(), replies);
        // Row 0 is rendered first and its view is recycled for row 1. The check therefore covers a
        // row that earlier had a score and replies.
        View row = adapter.getView(1, adapter.getView(0, null, lv), lv);
        assertEquals(0f, ((RatingBar) row.findViewById(R.id.rb_commend)).getRating(), 0f);
        // Comment 1's reply list is null, so the recycled row's nested list must lose the adapter
        // it got from row 0.
        assertEquals(null, ((ListView) row.findViewById(R.id.commentList)).getAdapter());
        // Adding a reply to comment 1 fills its null slot with a new list holding r, while row 0's
        // list keeps its single entry.
        adapter.getReplyComment(r, 1, GlobalConstants.REPLY_POSITION);
        assertEquals(Arrays.asList(r), replies.get(1));
        assertEquals(1, replies.get(0).size());

        CommendHolder holder = new CommendHolder(host);
        holder.setData(second);
        assertEquals(0f, ((RatingBar) holder.getConvertView().findViewById(R.id.rb_commend)).getRating(), 0f);
        // An empty MyCommForReply carries no score, and the detail screen shows that as zero
        // stars.
        Intent detail = new Intent(host, CommentDetailActivity.class).putExtra("commentDetail", new MyCommForReply());
        CommentDetailActivity shown = Robolectric.buildActivity(CommentDetailActivity.class, detail).setup().get();
        assertEquals(0f, ((RatingBar) shown.findViewById(R.id.rb_commend1)).getRating(), 0f);
    }

    /** Service unreachable: a pull-down keeps the comments shown; a first load shows the error page. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void commentsTabWithoutService() throws Exception {
        Intent book = fromStore("YW", 0);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, book).setup().get();
        ListView comments = commentsShown(detail);
        GlobalConstants.SERVICE_SITE = "http://127.0.0.1:1/site"; // 无人监听
        PullToRefreshListView refresh = detail.findViewById(R.id.refreshable_view);
        long t = SystemClock.uptimeMillis();
        // The touch sequence goes down at y=10, moves to 60 and then to 800, and lifts at 800.
        // That 790-pixel pull takes the list into REFRESHING.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}})
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        assertEquals(State.REFRESHING, refresh.getState());
        // The refresh fails against the dead address and resets, and the two comments loaded
        // before are still counted.
        waitFor(() -> refresh.getState() == State.RESET);
        assertEquals(2, detail.<ListView>findViewById(R.id.lv_detail_commend).getCount());

        // A fresh screen has nothing loaded, so the same failure shows the error page text
        // instead.
        BookDetailActivity again = Robolectric.buildActivity(BookDetailActivity.class, book).setup().get();
        waitFor(() -> BookStoreTest.texts(again.getWindow().getDecorView()).contains("加载失败"));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** 李明's comment 101 in the comment detail, its replies shown. */
    private CommentDetailActivity commentDetail() throws Exception {
        // The comment is built locally with id 101 and score 5; the comment detail screen loads
        // that comment's replies from the server.
        MyCommForReply comment = new MyCommForReply();
        comment.setId("101");
        comment.setUserName("李明");
        comment.setCommentScore("5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("commentDetail", comment);
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        RelativeLayout rl = detail.findViewById(R.id.rl_comm);
        // The refreshable list is added to rl_comm only after the replies load, so its presence
        // marks the screen as ready.
        waitFor(() -> rl.getChildAt(0) instanceof PullToRefreshListView);
        return detail;
    }
}
