/*
 * Exercises the launcher activity in three ways. The first resolves the launcher intent and times
 * the hand-off to MainActivity. The second preloads the signed-in user's favourites, so that a
 * book detail screen shows the collected state at once. The third copies a platform user's schools
 * and classes into GlobalValues. The state involved sits in static fields (GlobalConstants,
 * GlobalValues, BoardBundle, Info), so each test sets these fields before it builds the activity,
 * and the platform test resets the shared ones afterwards.
 */
package com.velroto.betterreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.plugin.BoardBundle;
import com.velroto.betterreader.service.NotificationService;
import com.caldetor.cloud.info.Info;
import com.caldetor.communication.osgi.CloudUser;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivityTest extends AppTest {

    /** Job 1: the manifest's launcher computes sizes, starts the push service, opens Main after 2 s. */
    @Test
    public void launchOpensMainAfterTwoSeconds() throws Exception {
        // Resolving a MAIN/LAUNCHER intent limited to the app's own package shows that the
        // manifest makes WelcomeActivity the entry point.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name);
        // The page size is zeroed first, so the later value of 3 can only come from the activity's
        // own computation at start.
        GlobalConstants.APP_PAGE_SIZE = 0;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // default display 320 x 470 dp: 3 columns, 1 row
        assertEquals(320, GlobalConstants.Screen_Width_dp);
        assertEquals(470, GlobalConstants.Screen_Height_dp);
        assertEquals(3, GlobalConstants.Column_Size);
        assertEquals(3, GlobalConstants.APP_PAGE_SIZE);
        assertEquals(NotificationService.class.getName(),
                shadowOf(welcome).getNextStartedService().getComponent().getClassName());
        // Idling 1900 ms and then another 100 ms brackets the 2-second delay: nothing is started
        // at 1.9 s, and by 2 s MainActivity has been started and the welcome screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** Job 37: the start loads the user's favourites, so detail shows 取消收藏 for one at once. */
    @Test
    public void favouritesPreloadShowsCollectedState() throws Exception {
        // The user fields are set before launch, so the favourites load has a user id to ask for.
        GlobalValues.UserID = "s0001";
        GlobalValues.UserName = "李明";
        GlobalValues.UserRole = "student";
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The favourites load is asynchronous, so the test polls until both of this user's
        // favourites have arrived.
        waitFor(() -> GlobalValues.collectedBookList.size() == 2);
        // 同一进程里再启动一次（平台停了又启动插件）：收藏仍各一份
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The second launch runs in the same process, so the static list already holds both
        // favourites. The test treats a total of two toasts as the end of the second load, and a
        // size still equal to 2 shows that the entries were not added twice.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, GlobalValues.collectedBookList.size());
        BookDetailInfo book = new BookDetailInfo();
        book.setBookGuid("brbook-0002");
        book.setBookCover("resourceImg/brbook-0002.png");
        book.setCommentScore("4");
        // brbook-0002 must be one of the loaded favourites for the detail button to start as 取消收藏
        // (remove from favourites).
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("detail", book)).setup().get();
        assertEquals("取消收藏", ((TextView) detail.findViewById(R.id.tv_book_treasure)).getText().toString());
    }

    /** A platform user of two schools: each school lists only its own classes. */
    @Test
    public void eachSchoolListsItsOwnClasses() throws Exception {
        // Gson parses a teacher who belongs to two schools, each with one class, into Info and
        // signs that user in.
        Info.signIn(new Gson().fromJson("{\"user\":{\"userName\":\"t0001\"},\"userinfo\":{\"ucName\":\"张三\",\"userRole\":\"teacher\"},\"schoollist\":["
                + "{\"id\":\"sch001\",\"schoolName\":\"实验小学\",\"classiterm\":[{\"id\":\"c0101\",\"className\":\"一年级(1)班\"}]},"
                + "{\"id\":\"sch002\",\"schoolName\":\"第二小学\",\"classiterm\":[{\"id\":\"c0201\",\"className\":\"二年级(1)班\"}]}]}", Info.class));
        // cloudinfo is non-null only for this one launch. The finally block clears it and signs in
        // an empty Info, so later tests in the process do not inherit this user.
        BoardBundle.cloudinfo = new CloudUser();
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
        } finally {
            BoardBundle.cloudinfo = null;
            Info.signIn(new Info());
        }
        List<String> ids = new ArrayList<>();
        // Records the class count and the first class id of each school. The result "[1 c0101, 1
        // c0201]" shows that each school got only its own single class, not both.
        for (int i = 0; i < 2; i++) {
            ids.add(GlobalValues.Schools.get(i).getClassInfoItems().size() + " " + GlobalValues.Schools.get(i).getClassInfoItems().get(0).getClassId());
        }
        assertEquals("[1 c0101, 1 c0201]", ids.toString());
    }
}
