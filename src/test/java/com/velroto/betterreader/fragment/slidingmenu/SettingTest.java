/*
 * Robolectric tests of the settings page (index 5). Each control change is read back from SQLite
 * through value, which looks up a row by user and property name in the ReaderSettingsInfo table
 * for reader options or the PropertiesInfo table for shelf and screen options. ok confirms the
 * latest AlertDialog and waits for it to close, so that the stored value is in place before the
 * assertion. The tests cover font size, background, shelf sort, cover size and its effect on
 * GlobalConstants.Column_Size, the screen-off time with its window flag and wake lock, cache
 * clearing, the about and feedback screens, and reset.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.SettingAboutActivity;
import com.velroto.betterreader.activity.SlidingActivity;
import com.velroto.betterreader.activity.UserBackActivity;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.PropertiesInfo;
import com.velroto.betterreader.sqlite.ReaderSettingsInfo;
import com.velroto.betterreader.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Job 35: each setting is stored in SQLite under the user name, where the reader and the shelf read it. */
public class SettingTest extends AppTest {

    /**
     * The UserID column is matched against GlobalValues.UserName. Only the first matching row is
     * read, and a missing row ends in an exception from get(0). The row's class decides which
     * getter reads the value.
     */
    static String value(Class<?> table, String property) throws Exception {
        Map<String, Object> key = new HashMap<>();
        key.put("UserID", GlobalValues.UserName);
        key.put("PropertyName", property);
        Object row = new BaseDaoImpl<>(BaseApplication.getContext(), table).query(key).get(0);
        return row instanceof ReaderSettingsInfo ? ((ReaderSettingsInfo) row).getPropertyValue() : ((PropertiesInfo) row).getPropertyValue();
    }

    /**
     * Waiting for the dialog to close ensures its positive action has run before the caller reads
     * SQLite.
     */
    static void ok() throws Exception {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !d.isShowing());
    }

    @Test
    public void settingsKeptInSqlite() throws Exception {
        // Column_Size is a static value that choosing big covers changes to 3, so the old value is
        // kept and put back once that check is done.
        int columns = GlobalConstants.Column_Size;
        SlidingActivity a = Robolectric.buildActivity(SlidingActivity.class, new Intent().putExtra("index", 5)).setup().get();
        // 阅读设置：字号、背景色
        ((SeekBar) a.findViewById(R.id.sb_font_size)).setProgress(150);
        ((RadioGroup) a.findViewById(R.id.radiogroup1_bg)).check(R.id.radiobutton2_bg);
        // Moving the seek bar stores the size at once, without any confirm step.
        assertEquals("150", value(ReaderSettingsInfo.class, "fontSize"));
        // The chosen background is recorded so that the check after reset compares against it, not
        // against a literal.
        String bck = value(ReaderSettingsInfo.class, "bckColor");

        // 书架排序（书名、文件夹在前）与封面大小
        a.findViewById(R.id.setting_store_sort).performClick();
        // The sort options are shown in a popup window, not a dialog, so they are found through
        // the latest popup.
        View sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioGroup) sort.findViewById(R.id.sort_radioGroup)).check(R.id.radioTitle);
        // One click on the checkbox turns folder-first on, which is stored as "true".
        sort.findViewById(R.id.sort_checkbox).performClick();
        sort.findViewById(R.id.sort_ok).performClick();
        assertEquals("byBookName", value(PropertiesInfo.class, "bookshelfSort"));
        assertEquals("true", value(PropertiesInfo.class, "isFolderFront"));
        a.findViewById(R.id.setting_store_size).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.size_radioGroup)).check(R.id.rb_big_cover);
        ok();
        assertEquals("BigCover", value(PropertiesInfo.class, "bookshelfSize"));
        // "BigCover" gives three shelf columns.
        assertEquals(3, GlobalConstants.Column_Size);
        GlobalConstants.Column_Size = columns;

        // 熄屏时间：常亮
        ((RadioGroup) a.findViewById(R.id.radiogroup1_screen)).check(R.id.radiobutton4_screen);
        assertEquals("always", value(PropertiesInfo.class, "screenOffTime"));
        // "always" must set the window's keep-screen-on flag.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // 清除缓存
        File cached = new File(FileUtils.getCacheRoot(), "cover.png");
        // createNewFile returns false if the file is already there, so the test starts from a file
        // it made itself.
        assertTrue(cached.createNewFile());
        a.findViewById(R.id.setting_clear_cache).performClick();
        ok();
        assertFalse(cached.exists());

        // 关于、意见反馈
        a.findViewById(R.id.setting_about).performClick();
        // getNextStartedActivity takes recorded intents in order, so each click is checked against
        // the intent it started.
        assertEquals(SettingAboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.setting_user_back).performClick();
        assertEquals(UserBackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // 还原：字号 120、间距 32、背景色第一项、熄屏默认
        ((SeekBar) a.findViewById(R.id.sb_font_gap)).setProgress(40);
        a.findViewById(R.id.btn_reback_all_settings).performClick();
        ok();
        assertEquals("120", value(ReaderSettingsInfo.class, "fontSize"));
        assertEquals("32", value(ReaderSettingsInfo.class, "columnGap"));
        assertEquals("32", ((TextView) a.findViewById(R.id.tv_sb_gap)).getText().toString());
        assertFalse(bck.equals(value(ReaderSettingsInfo.class, "bckColor")));
        assertEquals("default", value(PropertiesInfo.class, "screenOffTime"));
    }

    /** 熄屏时间：常亮、再五分钟、再改回默认：屏幕不再保持常亮，五分钟的唤醒锁放开 */
    @Test
    public void screenOffBackToDefault() throws Exception {
        SlidingActivity a = Robolectric.buildActivity(SlidingActivity.class, new Intent().putExtra("index", 5)).setup().get();
        RadioGroup screen = (RadioGroup) a.findViewById(R.id.radiogroup1_screen);
        // Choosing "always" then five minutes must clear the window flag and hold a wake lock.
        // Going back to default must free that same lock.
        screen.check(R.id.radiobutton4_screen);
        screen.check(R.id.radiobutton2_screen);
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The latest wake lock is the one made for the five-minute choice, and it is kept so its
        // release can be checked after the switch to default.
        PowerManager.WakeLock five = ShadowPowerManager.getLatestWakeLock();
        assertTrue(five.isHeld());
        screen.check(R.id.radiobutton1_screen);
        assertEquals("default", value(PropertiesInfo.class, "screenOffTime"));
        assertFalse(five.isHeld());
    }
}
