/*
 * Covers the teacher-to-student recommendation path. A book is queued from BookDetailActivity and
 * chosen on the teacher page of SlidingActivity (index 4). It is sent to classes picked through
 * RecoExpandableAdapter, recorded in the stub server's messages and inbox tables, and shown in
 * MainActivity's list once NotificationService is started. Tests share static state in
 * GlobalValues (Schools, techerRecommendatedBookList, UserID, newInfos) and in
 * RecoExpandableAdapter.classIds, so each test sets whatever it reads. The helpers send, hintShown
 * and acked post the fixed PUSH message, look for the empty-list hint and read a user's
 * acknowledgement flag.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.activity.MainActivity;
import com.velroto.betterreader.activity.SlidingActivity;
import com.velroto.betterreader.adapter.RecoExpandableAdapter;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.ClassInfoItem;
import com.velroto.betterreader.entity.MessageItem;
import com.velroto.betterreader.entity.SchoolInfoGroup;
import com.velroto.betterreader.net.DownloadHttp;
import com.velroto.betterreader.service.NotificationService;
import com.velroto.betterreader.utils.GsonHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import bookservice.StubServers;

/** Jobs 27 and 28: a teacher recommends a book to class c0101; student s0001 gets it on 新发现. */
public class TeacherPushTest extends AppTest {

    /** 教师推荐页里的书单（子 Fragment 的 ListView） */
    static ListView books(SlidingActivity sliding) {
        // Returns the root view of the first child fragment of TeacherRecommendationFragment,
        // which is the book list. Returns null when that fragment is not attached.
        for (Fragment f : sliding.getSupportFragmentManager().getFragments())
            if (f instanceof TeacherRecommendationFragment)
                return (ListView) f.getChildFragmentManager().getFragments().get(0).getView();
        return null;
    }

    @Test
    public void teacherPushReachesStudentList() throws Exception {
        // 教师 t0001：从详情加入推荐，再在抽屉里选书、选班级 c0101 发送
        List<ClassInfoItem> classes = new ArrayList<>();
        classes.add(new ClassInfoItem("一年级(1)班", "c0101", "sch001"));
        classes.add(new ClassInfoItem("一年级(2)班", "c0102", "sch001"));
        // Schools is global and feeds the class dialog, so it is cleared before adding one school
        // with two classes.
        GlobalValues.Schools.clear();
        GlobalValues.Schools.add(new SchoolInfoGroup("实验小学", "sch001", classes));
        BookDetailInfo book = new BookDetailInfo();
        book.setBookGuid("brbook-0002");
        book.setBookUrl("store-0002");
        book.setBookTitle("安徒生童话");
        book.setBookAuthor("安徒生");
        book.setBookCover("resourceImg/brbook-0002.png");
        book.setCommentScore("0");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("detail", book)).setup().get();
        // The recommend click adds the book to the global techerRecommendatedBookList, which the
        // teacher page lists when it is built next.
        detail.findViewById(R.id.ll_book_recommend).performClick();
        assertEquals(1, GlobalValues.techerRecommendatedBookList.size());

        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 4)).setup().get();
        waitFor(() -> true);
        ListView books = books(sliding);
        // Selecting the first book is what enables the submit button, as
        // classPickingAndEmptyChoice checks.
        books.performItemClick(books.getChildAt(0), 0, 0);
        sliding.findViewById(R.id.recommendation_btn_submit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ExpandableListView schools = (ExpandableListView) dialog.findViewById(R.id.expandList);
        ExpandableListAdapter adapter = schools.getExpandableListAdapter();
        // Group 0, child 0 is c0101; clicking its check box adds only that class to the selection.
        adapter.getChildView(0, 0, false, null, schools).findViewById(R.id.classes_check).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One messages row for the single send. The inbox gets a row for each student of c0101,
        // which is why two are expected below.
        waitFor(() -> StubServers.table("messages").size() == 1);
        JsonObject sent = StubServers.table("messages").get(0).getAsJsonObject();
        assertEquals("c0101", sent.get("objectId").getAsString());
        JsonArray inbox = StubServers.table("inbox");
        assertEquals(2, inbox.size()); // s0001 与 s0002 在 c0101，s0003 不在

        // 学生 s0001：主界面与推送服务
        GlobalValues.UserID = "s0001";
        GlobalValues.UserName = "李明";
        GlobalValues.UserRole = "student";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.lv_recommend) != null);
        // The service is started only after MainActivity exists, so the push it delivers has an
        // open list to reach.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        ListView list = (ListView) main.findViewById(R.id.lv_recommend);
        waitFor(() -> list.getCount() == 1);
        // The badge is the second child of bt3's parent and shows the number of unread pushes.
        TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.bt3).getParent()).getChildAt(1);
        assertEquals("1", badge.getText().toString());
        // getChildCount counts laid-out rows, which appear only once the tab is shown; getCount
        // above only reflects the adapter.
        main.findViewById(R.id.btn_find).performClick();
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.tv_rec_msg)).getText().toString().contains("安徒生童话"));

        // 展开、批量下载（书不在设备上）并确认收到
        row.findViewById(R.id.rl_recom_detail).performClick();
        // The detail panel starts at height 0. A positive height shows it has expanded before its
        // download button is pressed.
        waitFor(() -> row.findViewById(R.id.ll_recom_detail).getLayoutParams().height > 0);
        row.findViewById(R.id.btn_rec_download).performClick();
        File epub = new File(SDCARD, "epubtest/安徒生童话.epub");
        // 文件一开写 length() 就大于 0：等下载做完，免得它延续到后面（下一个测试会删掉这个文件）
        waitFor(() -> "电子书下载成功".equals(ShadowToast.getTextOfLatestToast()) && acked("s0001"));
        assertTrue(epub.length() > 0);

        // 清空
        main.findViewById(R.id.iv_rec_plus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the clear dialog empties the list, after which the empty hint takes its
        // place.
        waitFor(() -> list.getCount() == 0);
        assertTrue(hintShown(list));
        // 再建主界面：清空的消息不再回来
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.lv_recommend) != null);
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_recommend)).getCount());
    }

    /** 选班级：取消勾选一所学校只去掉该校的班；一个班都没选时不发送 */
    @Test
    public void classPickingAndEmptyChoice() throws Exception {
        List<ClassInfoItem> first = new ArrayList<>(), second = new ArrayList<>();
        first.add(new ClassInfoItem("一年级(1)班", "c0101", "sch001"));
        first.add(new ClassInfoItem("一年级(2)班", "c0102", "sch001"));
        second.add(new ClassInfoItem("二年级(1)班", "c0201", "sch002"));
        GlobalValues.Schools.clear();
        GlobalValues.Schools.add(new SchoolInfoGroup("实验小学", "sch001", first));
        GlobalValues.Schools.add(new SchoolInfoGroup("第二小学", "sch002", second));
        BookDetailInfo book = new BookDetailInfo();
        book.setBookGuid("brbook-0003");
        book.setBookTitle("成语故事");
        book.setBookAuthor("青禾编写组");
        book.setBookCover("resourceImg/brbook-0003.png");
        // The book is put straight into the global list instead of going through the detail
        // screen.
        GlobalValues.techerRecommendatedBookList.add(book);
        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 4)).setup().get();
        waitFor(() -> true);
        View submit = sliding.findViewById(R.id.recommendation_btn_submit);
        assertFalse(submit.isEnabled()); // 未选书
        ListView books = books(sliding);
        books.performItemClick(books.getChildAt(0), 0, 0);
        assertTrue(submit.isEnabled());

        submit.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with no class checked only shows a toast; the messages table stays empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "您还没有选中任何班级！".equals(ShadowToast.getTextOfLatestToast()));

        submit.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ExpandableListView schools = (ExpandableListView) dialog.findViewById(R.id.expandList);
        ExpandableListAdapter adapter = schools.getExpandableListAdapter();
        // Group view 0 is the first school; its check box toggles all of that school's classes at
        // once.
        View school = adapter.getGroupView(0, false, null, schools);
        school.findViewById(R.id.classes_check).performClick(); // 实验小学全部
        // Group 1, child 0 is c0201 in the second school.
        adapter.getChildView(1, 0, false, null, schools).findViewById(R.id.classes_check).performClick();
        // Unchecking the school removes only c0101 and c0102, leaving c0201 as the single target
        // asserted below.
        school.findViewById(R.id.classes_check).performClick(); // 取消实验小学
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> StubServers.table("messages").size() == 1);
        assertEquals("c0201", StubServers.table("messages").get(0).getAsJsonObject().get("objectId").getAsString());
    }

    /** 两条推送：角标 2，点开“新发现”后消失；设备上已有的书不再下载，也不确认 */
    @Test
    public void badgeCountsAndBookOnDeviceNotFetched() throws Exception {
        // Downloading store-0002 first puts the book on the device, so the later download button
        // only reports that it is already on the shelf.
        new DownloadHttp("安徒生童话").requestForTransactionId("store-0002", true);
        waitFor(() -> "安徒生童话下载成功".equals(ShadowToast.getTextOfLatestToast()));
        Drawer.student();
        // Two sends give two list rows and a badge of 2.
        send();
        send();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.lv_recommend) != null);
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        ListView list = (ListView) main.findViewById(R.id.lv_recommend);
        waitFor(() -> list.getCount() == 2);
        TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.bt3).getParent()).getChildAt(1);
        assertEquals("2", badge.getText().toString());
        main.findViewById(R.id.btn_find).performClick();
        // The badge is checked right after the click, with no wait, so hiding it happens within
        // the click.
        assertFalse(badge.isShown());
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.btn_rec_download).performClick();
        // The toast is read straight after the click, so the check for a book already on the
        // device is made within the click.
        assertEquals("安徒生童话已经在书架中", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // No acknowledgement is recorded for a book that was already present.
        assertFalse(acked("s0001"));
    }

    /** 选了一个班再选全校：每个班只记一次，再取消这个班就不发给它 */
    @Test
    public void schoolCheckedAfterOneOfItsClasses() throws Exception {
        List<ClassInfoItem> classes = new ArrayList<>();
        classes.add(new ClassInfoItem("一年级(1)班", "c0101", "sch001"));
        classes.add(new ClassInfoItem("一年级(2)班", "c0102", "sch001"));
        List<SchoolInfoGroup> schools = new ArrayList<>();
        schools.add(new SchoolInfoGroup("实验小学", "sch001", classes));
        Context app = RuntimeEnvironment.getApplication();
        // The adapter is used on its own, without a dialog. classIds is static, so it is cleared
        // before and after to keep other tests unaffected.
        RecoExpandableAdapter adapter = new RecoExpandableAdapter(app, schools);
        ExpandableListView parent = new ExpandableListView(app);
        RecoExpandableAdapter.classIds.clear();
        // Trace: checking c0101 gives [c0101]; checking the school adds c0102 without a second
        // c0101; unchecking c0101 leaves [c0102].
        adapter.getChildView(0, 0, false, null, parent).findViewById(R.id.classes_check).performClick();
        adapter.getGroupView(0, false, null, parent).findViewById(R.id.classes_check).performClick();
        adapter.getChildView(0, 0, false, null, parent).findViewById(R.id.classes_check).performClick();
        assertEquals("[c0102]", RecoExpandableAdapter.classIds.toString());
        RecoExpandableAdapter.classIds.clear();
    }

    /** 推送只在应用内送达：别处发来的同名广播不进列表；关掉的主界面不再收推送 */
    @Test
    public void pushReachesOnlyTheOpenMainScreen() throws Exception {
        Drawer.student();
        send();
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> closed.get().findViewById(R.id.lv_recommend) != null);
        ListView closedList = (ListView) closed.get().findViewById(R.id.lv_recommend);
        // Takes the first screen through its full teardown; its list must still be empty at the
        // end.
        closed.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.lv_recommend) != null);
        ListView list = (ListView) main.findViewById(R.id.lv_recommend);
        // A broadcast with the push action, sent from the application rather than delivered by the
        // service, must add no row.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velroto.betterreader.FindNewBooks")
                .putExtra("RecMessage", GsonHelper.getInstance().fromJson(PUSH, MessageItem.class)));
        waitFor(() -> true);
        assertEquals(0, list.getCount());
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        waitFor(() -> list.getCount() == 1);
        assertEquals(0, closedList.getCount());
    }

    /** 服务再次启动：先前的连接关掉，网络变化的接收者只一个；之后的推送只收到一次 */
    @Test
    public void serviceStartedAgainGetsEachPushOnce() throws Exception {
        Drawer.student();
        send();
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // newInfos is the global store of received pushes, so its size counts deliveries.
        waitFor(() -> GlobalValues.newInfos.size() == 1);
        // A second start command on the same service instance, with start id 2.
        service.startCommand(0, 2);
        waitFor(() -> GlobalValues.newInfos.size() == 1); // 新连接重发未确认的那条
        send();
        waitFor(() -> GlobalValues.newInfos.size() >= 2);
        // The sleep gives any duplicate delivery time to arrive before the exact count of 2 is
        // asserted.
        Thread.sleep(300);
        assertEquals(2, GlobalValues.newInfos.size());
        int toasts = ShadowToast.shownToastCount();
        // A single connectivity broadcast must yield exactly one toast, which shows there is one
        // registered receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> true);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        service.destroy();
    }

    /** 推送服务器迟迟不回握手：启动命令照样立刻返回 */
    @Test
    public void slowPushServerDoesNotHoldTheStart() throws Exception {
        // Port 0 picks a free port; the socket is bound to loopback only, with a backlog of 50.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Accepts one connection and holds it for 3 s without replying; try-with-resources
            // closes both sockets afterwards.
            try (ServerSocket s = silent; Socket c = s.accept()) {
                Thread.sleep(3000);
            } catch (Exception ignored) {
            }
        }).start();
        GlobalConstants.SOCKET_ROOT = "ws://127.0.0.1:" + silent.getLocalPort();
        long start = System.currentTimeMillis();
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // The 2 s limit is below the 3 s stall, so a start that waited for the handshake would
        // fail this assertion.
        assertTrue(System.currentTimeMillis() - start < 2000);
    }

    /**
     * A person-addressed message to s0001 with deliveryTag 1 recommending brbook-0002. send posts
     * it, and one test parses it into a MessageItem.
     */
    static final String PUSH = "{\"message\":\"一条消息\",\"objectId\":\"s0001\",\"toObjectType\":\"toPerson\",\"deliveryTag\":1,"
            + "\"sendDateTime\":\"2016-11-20 10:00:00\",\"senderName\":\"张三\",\"books\":[{\"bookGuid\":\"brbook-0002\","
            + "\"bookUrl\":\"store-0002\",\"bookTitle\":\"安徒生童话\",\"bookCover\":\"resourceImg/brbook-0002.png\"}]}";

    /** 老师推给 s0001 一条 */
    static void send() throws Exception {
        Drawer.post(GlobalConstants.SERVICE_ROOT + "/message/msg/v2/sendMsg", PUSH);
    }

    /** 列表为空时在它的位置显示“暂时没有推送消息，请耐心等待” */
    static boolean hintShown(ListView list) {
        ArrayList<View> hint = new ArrayList<>();
        ((View) list.getParent()).findViewsWithText(hint, "暂时没有推送消息，请耐心等待", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitively on contained text. The check requires
        // exactly one match, and that match must be visible.
        return hint.size() == 1 && hint.get(0).isShown();
    }

    /**
     * Returns the acked flag of the first inbox row for the user, or false when there is none, so
     * a missing row reads like an unacknowledged one.
     */
    static boolean acked(String user) {
        for (JsonElement e : StubServers.table("inbox")) {
            JsonObject m = e.getAsJsonObject();
            if (user.equals(m.get("userId").getAsString())) return m.get("acked").getAsBoolean();
        }
        return false;
    }
}
