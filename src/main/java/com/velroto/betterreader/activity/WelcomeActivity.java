/*
 * Splash screen that, when the network is connected, copies the logged-in user's profile and
 * school/class lists from the cloud plugin into GlobalValues and starts NotificationService, then
 * measures the screen to size the book grid in GlobalConstants. Unless the user turns out not to
 * be logged in, it opens MainActivity after a delay. requestUserInfo may clear isLogined and
 * finish the activity, so initView checks the flag only after that call returns. The screen
 * measuring runs whether or not a network is available.
 */
package com.velroto.betterreader.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.entity.ClassInfoItem;
import com.velroto.betterreader.entity.SchoolInfoGroup;
import com.velroto.betterreader.plugin.BoardBundle;
import com.velroto.betterreader.service.NotificationService;
import com.velroto.betterreader.utils.FileUtils;
import com.velroto.betterreader.utils.NetworkUtils;
import com.velroto.betterreader.utils.ViewUtils;
import com.caldetor.cloud.info.ClassIterm;
import com.caldetor.cloud.info.Info;
import com.caldetor.cloud.info.SchoolIterm;
import com.caldetor.cloud.info.User;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleException;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";
    /**
     * Starts as true, so the main screen still opens when there is no network or
     * BoardBundle.cloudinfo is null. Only a cloud info that has no user sets it to false.
     */
    private boolean isLogined = true;

    @Override
    public void initView() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        BaseApplication.getInstance().addActivity(this);

        // 判断用户是否主动开启网络
        if (NetworkUtils.isNetworkConnected(WelcomeActivity.this)) {
            requestUserInfo();
            GlobalValues.Init();
            //新建notificationServer
            Intent it = new Intent(WelcomeActivity.this, NotificationService.class);
            startService(it);
        } else {
            Toast.makeText(WelcomeActivity.this, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        // Runs on both network branches, so the grid sizes in GlobalConstants are set even
        // offline.
        InitParameters();

        FileUtils.writeToSDcard();
        // False only when requestUserInfo found no user; it has then already finished this
        // activity, and no main screen is opened.
        if (isLogined) {
            jumpToMainActivity();
        }
        Log.e(TAG, "WelcomeActivity");
    }

    /**
     * 加载用户的个人信息
     */
    private void requestUserInfo() {
        // With no cloud info, the GlobalValues lists keep their contents and isLogined keeps its
        // current value.
        if (BoardBundle.cloudinfo != null) {
            // Cleared first so that loading again does not duplicate schools or classes.
            GlobalValues.Schools.clear();
            GlobalValues.Classes.clear();
            Info cloudInfo = BoardBundle.cloudinfo.getAllInfo();
            User user = cloudInfo.getUser();
            if (user != null) {
                isLogined = true;
                GlobalValues.UserID = user.getUserName();
                GlobalValues.UserName = cloudInfo.getUserinfo().getUcName();
                GlobalValues.UserRole = cloudInfo.getUserinfo().getUserRole();
                // A null logo leaves UserIcon at its previous value.
                if (cloudInfo.getUserinfo().getLogo() != null)
                    GlobalValues.UserIcon = cloudInfo.getUserinfo().getLogo();
                List<SchoolIterm> mSchoolList = cloudInfo.getSchoollist();
                for (int i = 0; i < mSchoolList.size(); i++) {
                    SchoolIterm schoolIterm = mSchoolList.get(i);
                    String schoolId = schoolIterm.getId();
                    String schoolName = schoolIterm.getSchoolName();
                    List<ClassIterm> mClassList = schoolIterm.getClassiterm();
                    // Each school gets its own class list; GlobalValues.Classes collects all.
                    List<ClassInfoItem> classes = new ArrayList<ClassInfoItem>();
                    for (int j = 0; j < mClassList.size(); j++) {
                        ClassIterm classIterm = mClassList.get(j);
                        String classId = classIterm.getId();
                        String className = classIterm.getClassName();
                        classes.add(new ClassInfoItem(className, classId, schoolId));
                        System.out.println("班级名字：" + className);
                        Log.e(TAG, "className   :" + className + "classId   :" + classId + "schoolId   :" + schoolId);
                        Toast.makeText(ViewUtils.getContext(), "className   :" + className + "classId   :" + classId + "schoolId   :" + schoolId, Toast.LENGTH_SHORT).show();
                    }
                    // The same classes list object goes into both the flat Classes list and this
                    // school's group.
                    GlobalValues.Classes.addAll(classes);
                    GlobalValues.Schools.add(new SchoolInfoGroup(schoolName, schoolId, classes));
                    System.out.println("学校名字：" + schoolName);
                }
                System.out.println("平台用户接口数据userId:" + GlobalValues.UserID + "userName:" + GlobalValues.UserName);
                Toast.makeText(BaseApplication.getContext(), "Welcome " + GlobalValues.UserName + "!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ViewUtils.getContext(), "您还没有登录学生应用平台，请先登录！", Toast.LENGTH_SHORT).show();
                // Set before returning, so initView skips jumpToMainActivity after this call.
                isLogined = false;
                finish();
                try {
                    // Stops the plugin bundle reached through plugcontex; a BundleException is
                    // only printed.
                    BoardBundle.plugcontex.getBundle().stop();
                } catch (BundleException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 主Activity
     */
    private void jumpToMainActivity() {
        // Shows the welcome screen for 2000 ms. Finishing inside the runnable keeps it off the
        // back stack, so Back from MainActivity does not return here.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                WelcomeActivity.this.startActivity(mainIntent);
                //这句close掉当前登录页面
                WelcomeActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    public void loadData() {

    }

    /**
     * 初始化参数
     */
    void InitParameters() {

		/*
         * 根据当前屏幕分辨率，设置bookpage_column_size等参数
		 */
        WindowManager wm = this.getWindowManager();

        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();

        final float scale = getResources().getDisplayMetrics().density;
        // convert the pixel to dp
        int widthDp = (int) (width / scale + 0.5f);
        int heightDp = (int) (height / scale + 0.5f);
        // 记录分辨率(dp,px)
        GlobalConstants.Screen_Width_px = width;
        GlobalConstants.Screen_Height_px = height;
        GlobalConstants.Screen_Width_dp = widthDp;
        GlobalConstants.Screen_Height_dp = heightDp;

        // get the page_row_size and page_column_size
        {
            // get the page_column_size
            if (GlobalConstants.Screen_Width_dp < 440) {
                GlobalConstants.Column_Size = 3;
            } else if (GlobalConstants.Screen_Width_dp < 600) {
                GlobalConstants.Column_Size = 4;
            } else if (GlobalConstants.Screen_Width_dp < 800) {
                GlobalConstants.Column_Size = 5;
            } else if (GlobalConstants.Screen_Width_dp < 900) {
                GlobalConstants.Column_Size = 6;
            } else {
                GlobalConstants.Column_Size = 7;
            }

            // get the page_row_size
            int pageRowSize = 0;

            // 高度需要留出actionBar等item的高度
            int HeightToBePack = GlobalConstants.Screen_Height_dp - 100;

            if (HeightToBePack < 460) {
                pageRowSize = 1;
            } else if (HeightToBePack < 700) {
                pageRowSize = 2;
            } else if (HeightToBePack < 900) {
                pageRowSize = 3;
            } else if (HeightToBePack < 1150) {
                pageRowSize = 4;
            } else {
                pageRowSize = 5;
            }

            // Books per page is columns times rows, for example 3 columns by 2 rows gives 6.
            GlobalConstants.APP_PAGE_SIZE = GlobalConstants.Column_Size * pageRowSize;
        }
    }
}
