/*
 * Starts the OSGi platform through AppStart.platform with a user id, or null for nobody signed in,
 * and checks how BoardBundle and WelcomeActivity react. With a user, BoardBundle.cloudinfo is set
 * and Welcome copies the user, schools and classes into GlobalValues. With none, Welcome shows a
 * toast and finishes, and the bundle falls back to RESOLVED. Both paths append a line to the day's
 * UserLog file, which lastLogLine reads. The @After stops the platform and clears the static
 * cloudinfo so one test's user cannot reach the next.
 */
package com.velroto.betterreader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velroto.betterreader.AppStart;
import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

public class BoardBundleTest extends AppTest {
    /**
     * Root the UserLog file is read from; lastLogLine builds the dated path below it.
     */
    static final File STARC = new File("/mnt/sdcard/starC");
    /**
     * Assigned by each test and stopped in stopPlatform, which calls it without a null check.
     */
    Framework platform;

    @After
    public void stopPlatform() throws Exception {
        platform.stop();
        // Waits up to five seconds so the bundle has stopped before the next test starts a
        // platform.
        platform.waitForStop(5000);
        // Static, so without this it would carry the previous user into the next test.
        BoardBundle.cloudinfo = null;
    }

    /** Job 2: the platform starts the bundle; Welcome takes the signed-in user; UserLog notes the start. */
    @Test
    public void pluginStartHandsUserToWelcome() throws Exception {
        platform = AppStart.platform("s0001");
        assertNotNull(BoardBundle.cloudinfo);
        // Splitting on the user marker keeps only the text after it, so the check covers the
        // action and not the timestamp.
        assertEquals("电子书阅读器------启动", lastLogLine().split("User:李明------------>")[1]);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals("s0001", GlobalValues.UserID);
        assertEquals("李明", GlobalValues.UserName);
        assertEquals("student", GlobalValues.UserRole);
        assertTrue(GlobalValues.UserIcon.endsWith("resourceImg/user-s0001.png"));
        assertEquals(1, GlobalValues.Schools.size());
        assertEquals("实验小学", GlobalValues.Schools.get(0).getSchoolName());
        assertEquals("c0101", GlobalValues.Schools.get(0).getClassInfoItems().get(0).getClassId());
        // Classes must equal the first school's class list.
        assertEquals(GlobalValues.Schools.get(0).getClassInfoItems(), GlobalValues.Classes);
    }

    /** Nobody signed in: a toast, Welcome finishes, the bundle stops (and logs it), no Main. */
    @Test
    public void nobodySignedInStopsTheBundle() throws Exception {
        platform = AppStart.platform(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("您还没有登录学生应用平台，请先登录！"));
        assertTrue(welcome.isFinishing());
        // RESOLVED means the bundle was stopped but stays installed.
        assertEquals(Bundle.RESOLVED, platform.getBundleContext().getBundle("betterreader").getState());
        assertTrue(lastLogLine().endsWith("电子书阅读器------退出"));
        // Advances the main looper by two seconds so any delayed start of another activity would
        // have fired; none may have.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    static String lastLogLine() throws Exception {
        // Reads the whole day's file, named by UserLog's own date string, and returns its last
        // line after checking it starts with that date and three spaces.
        List<String> lines = Files.readAllLines(new File(STARC, "UserLog/" + UserLog.GetInstance().GetDate() + ".txt").toPath());
        String last = lines.get(lines.size() - 1);
        assertTrue(last.startsWith(UserLog.GetInstance().GetDate() + "   "));
        return last;
    }
}
