package com.velroto.betterreader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velroto.betterreader.sqlite.DatabaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import bookservice.StubServers;

/**
 * Shared set-up of the app's tests: the stand-in servers on this machine with their seed data,
 * GlobalConstants pointed at them, the default user, a fresh database and /sdcard as the
 * external storage, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final File SDCARD = new File("/sdcard");

    @Before
    public void setUpApp() throws Exception {
        StubServers.reset();
        GlobalValues.UserID = "t0001";
        GlobalValues.UserName = "张三";
        GlobalValues.UserRole = "teacher";
        GlobalValues.UserIcon = GlobalConstants.IMG_URL_HOST + "resourceImg/user-t0001.png";
        GlobalValues.newInfos.clear();
        GlobalValues.collectedBookList.clear();
        GlobalValues.techerRecommendatedBookList.clear();
        Field helper = DatabaseHelper.class.getDeclaredField("databaseHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        delete(new File(SDCARD, "epubtest"));
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Runs the main looper until the condition holds (background threads post their results). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
