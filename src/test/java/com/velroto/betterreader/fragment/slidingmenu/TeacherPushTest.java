package com.velroto.betterreader.fragment.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.activity.MainActivity;
import com.velroto.betterreader.activity.SlidingActivity;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.ClassInfoItem;
import com.velroto.betterreader.entity.SchoolInfoGroup;
import com.velroto.betterreader.service.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bookservice.StubServers;

/** Jobs 27 and 28: a teacher recommends a book to class c0101; student s0001 gets it on 新发现. */
public class TeacherPushTest extends AppTest {

    @Test
    public void teacherPushReachesStudentList() throws Exception {
        // 教师 t0001：从详情加入推荐，再在抽屉里选书、选班级 c0101 发送
        List<ClassInfoItem> classes = new ArrayList<>();
        classes.add(new ClassInfoItem("一年级(1)班", "c0101", "sch001"));
        classes.add(new ClassInfoItem("一年级(2)班", "c0102", "sch001"));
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
        detail.findViewById(R.id.ll_book_recommend).performClick();
        assertEquals(1, GlobalValues.techerRecommendatedBookList.size());

        SlidingActivity sliding = Robolectric.buildActivity(SlidingActivity.class,
                new Intent().putExtra("index", 4)).setup().get();
        waitFor(() -> true);
        TeacherRecommendationFragment reco = null;
        for (Fragment f : sliding.getSupportFragmentManager().getFragments())
            if (f instanceof TeacherRecommendationFragment) reco = (TeacherRecommendationFragment) f;
        ListView books = (ListView) reco.getChildFragmentManager().getFragments().get(0).getView();
        books.performItemClick(books.getChildAt(0), 0, 0);
        reco.getView().findViewById(R.id.recommendation_btn_submit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ExpandableListView schools = (ExpandableListView) dialog.findViewById(R.id.expandList);
        ExpandableListAdapter adapter = schools.getExpandableListAdapter();
        adapter.getChildView(0, 0, false, null, schools).findViewById(R.id.classes_check).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        ListView list = (ListView) main.findViewById(R.id.lv_recommend);
        waitFor(() -> list.getCount() == 1);
        TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.bt3).getParent()).getChildAt(1);
        assertEquals("1", badge.getText().toString());
        main.findViewById(R.id.btn_find).performClick();
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.tv_rec_msg)).getText().toString().contains("安徒生童话"));

        // 展开、批量下载（书不在设备上）并确认收到
        row.findViewById(R.id.rl_recom_detail).performClick();
        waitFor(() -> row.findViewById(R.id.ll_recom_detail).getLayoutParams().height > 0);
        row.findViewById(R.id.btn_rec_download).performClick();
        File epub = new File(SDCARD, "epubtest/安徒生童话.epub");
        waitFor(() -> epub.length() > 0 && acked("s0001"));

        // 清空
        main.findViewById(R.id.iv_rec_plus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getCount() == 0);
    }

    static boolean acked(String user) {
        for (JsonElement e : StubServers.table("inbox")) {
            JsonObject m = e.getAsJsonObject();
            if (user.equals(m.get("userId").getAsString())) return m.get("acked").getAsBoolean();
        }
        return false;
    }
}
