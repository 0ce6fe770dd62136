/*
 * Runs the app under Robolectric as a walk-through rather than a check. Starting from the launcher
 * activity, it builds each activity the previous one started, lets background work settle, and
 * draws the window into a PNG under target/screens. It stops when an activity starts no other.
 * main runs this single test through JUnitCore and exits with its status. platform can first boot
 * an OSGi framework, sign in a user from the users.json seed file, and install the app as a bundle
 * so that its activator runs.
 */
package com.velroto.betterreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.caldetor.cloud.info.Info;
import com.caldetor.communication.osgi.CloudUser;
import com.caldetor.communication.osgi.CloudUserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.felix.framework.Felix;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import bookservice.StubServers;

/**
 * The start (not a test): Robolectric hosts the app. Starts the stand-in servers, runs the manifest's
 * launcher activity and each activity it opens, writes target/screens/N-Name.png of each and prints
 * the names. With -Dstart=plugin a Felix framework stands in for the platform first.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    public static void main(String[] args) {
        // runClasses honours the class's RobolectricTestRunner annotation, so the Android
        // environment is set up the same way as in a normal test run.
        Result r = JUnitCore.runClasses(AppStart.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit status is 0 only when the walk finished without a failure, so a calling script
        // can check it.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServers.start();
        GlobalValues.UserIcon = GlobalConstants.IMG_URL_HOST + "resourceImg/user-t0001.png";
        // /sdcard is created on the host file system and registered as external storage, so code
        // that writes there finds an existing folder.
        new File("/sdcard").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(new File("/sdcard").toPath());
        // Only -Dstart=plugin boots the OSGi framework; without it, the app is started with no
        // framework behind it.
        if ("plugin".equals(System.getProperty("start"))) {
            platform("t0001");
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // launcher is used only when an intent names no component. That is the case for the first,
        // implicit launch intent.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        File screens = new File("target/screens");
        screens.mkdirs();
        // n numbers the screens from 1, giving files named 1-<simple class name>.png, 2-..., and
        // so on. The loop ends when launch becomes null.
        for (int n = 1; launch != null; n++) {
            String name = launch.getComponent() != null ? launch.getComponent().getClassName() : launcher.activityInfo.name;
            Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
            settle();
            View v = a.getWindow().getDecorView();
            // setup and settle have laid out the decor view, so its size gives the bitmap size:
            // 720x1280 pixels for the configured w360dp-h640dp-xhdpi display.
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            File png = new File(screens, n + "-" + a.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(name + " -> " + png);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // Welcome's 2 s
            // getNextStartedActivity removes and returns the intent the shown activity started, or
            // null when it started none, which ends the loop.
            launch = shadowOf(a).getNextStartedActivity();
        }
    }

    /** Lets background loads (server, images) post their results, for about 3 s. */
    static void settle() throws InterruptedException {
        // Thirty rounds of idling the main looper and then sleeping 100 ms. Each round runs
        // whatever background threads posted since the previous one.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * The platform: a Felix framework whose system bundle exports the platform's API, the user
     * (stubs/data/users.json userName, or nobody for null) signed in, CloudUser registered as
     * CloudUserInfo, and the app installed as bundle "betterreader" (BoardBundle its activator) and
     * started.
     */
    public static Framework platform(String userName) throws Exception {
        Info info = new Info();
        // Each users.json entry whose userName equals the argument replaces info. With a null name
        // or no match, info stays a fresh empty Info.
        for (JsonElement e : JsonParser.parseReader(new FileReader("stubs/data/users.json")).getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userName").getAsString().equals(userName)) {
                // Builds the JSON shape that Info deserialises from: user.userName; userinfo with
                // ucName, userRole and an absolute logo URL; and schoollist.
                JsonObject i = new JsonObject(), user = new JsonObject(), ui = new JsonObject();
                user.add("userName", u.get("userName"));
                ui.add("ucName", u.get("ucName"));
                ui.add("userRole", u.get("userRole"));
                ui.addProperty("logo", GlobalConstants.IMG_URL_HOST + u.get("logo").getAsString());
                i.add("user", user);
                i.add("userinfo", ui);
                i.add("schoollist", u.get("schoollist"));
                info = new Gson().fromJson(i, Info.class);
                // The platform keeps the signed-in user's name in its folder, where AFile reads it.
                File starC = new File("/mnt/sdcard/starC");
                starC.mkdirs();
                java.nio.file.Files.write(new File(starC, "username.data").toPath(),
                        u.get("ucName").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        // signIn runs before the framework starts, so the user is set before the app bundle's
        // activator runs.
        Info.signIn(info);
        Map<String, String> config = new HashMap<>();
        // The system bundle exports these packages from the class path, so the app bundle's
        // Import-Package resolves without any other bundle providing them.
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.caldetor.communication.osgi,com.caldetor.cloud.info,com.velroto.betterreader.plugin");
        config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
        // The cache under target/felix-cache is wiped on the first init of each run, so bundles
        // installed by an earlier run do not linger.
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Framework felix = new Felix(config);
        felix.start();
        // CloudUser is registered under the CloudUserInfo interface name before the app bundle is
        // installed and started, so the service is already present when the activator runs.
        felix.getBundleContext().registerService(CloudUserInfo.class.getName(), new CloudUser(), null);
        // The app's bundle holds only its manifest: its activator comes from the class path.
        Manifest m = new Manifest();
        Attributes a = m.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // Bundle-ManifestVersion 2 marks this as an OSGi R4 bundle, whose headers such as
        // Import-Package Felix then applies.
        a.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
        a.putValue(Constants.BUNDLE_SYMBOLICNAME, "com.velroto.betterreader");
        a.putValue(Constants.BUNDLE_ACTIVATOR, "com.velroto.betterreader.plugin.BoardBundle");
        a.putValue(Constants.IMPORT_PACKAGE, "com.velroto.betterreader.plugin,com.caldetor.communication.osgi,org.osgi.framework");
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        new JarOutputStream(jar, m).close();
        // installBundle takes the location string "betterreader" and the in-memory JAR. start
        // resolves the imports and then runs BoardBundle's start method.
        felix.getBundleContext().installBundle("betterreader", new ByteArrayInputStream(jar.toByteArray())).start();
        return felix;
    }
}
