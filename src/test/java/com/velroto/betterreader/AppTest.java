package com.velroto.betterreader;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.velroto.betterreader.sqlite.DatabaseHelper;
import com.velroto.betterreader.utils.ThreadManager;
import com.lidroid.xutils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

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
        // LocalBroadcastManager outlives the test's application: start each test with a fresh one
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        delete(new File(SDCARD, "epubtest"));
    }

    /**
     * Lets the background work a test started (requests to the stand-ins, page loads) run out before
     * the next test resets the stand-ins, so a late request does not change the next test's data. What
     * that work posts to the main looper is not run: the looper is reset between tests.
     */
    @After
    public void letBackgroundWorkFinish() throws Exception {
        CountDownLatch serial = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(serial::countDown); // runs after the AsyncTasks queued before it
        serial.await(15, TimeUnit.SECONDS);
        Field http = HttpUtils.class.getDeclaredField("EXECUTOR");
        http.setAccessible(true);
        ThreadPoolExecutor[] pools = {(ThreadPoolExecutor) http.get(null),
                (ThreadPoolExecutor) ThreadManager.getInstance().createBigPool(),
                (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR};
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            boolean idle = true;
            for (ThreadPoolExecutor p : pools) {
                idle &= p.getActiveCount() == 0 && p.getQueue().isEmpty();
            }
            quiet = idle ? quiet + 1 : 0;
        }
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

    /** A call of the page's LauncherUI bridge: the WebView makes it on its JavaBridge thread. */
    public interface BridgeCall {
        void run() throws Exception;
    }

    public static void onBridge(BridgeCall call) throws Exception {
        FutureTask<Void> task = new FutureTask<>(() -> {
            call.run();
            return null;
        });
        new Thread(task, "JavaBridge").start();
        task.get(15, TimeUnit.SECONDS);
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
