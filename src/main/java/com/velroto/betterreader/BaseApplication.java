/*
 * Keeps process-wide state: onCreate stores the application instance and a Handler bound to the
 * main looper, and the static getters return them, so both are null until the system has run
 * onCreate. addActivity records each activity once, and exit finishes every recorded activity that
 * is not already finishing, then kills the process.
 */
package com.velroto.betterreader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存全局的Context、主线程Handler和打开的Activity
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static Handler handler;
    /**
     * Activities are kept in the order they were added. The contains check in addActivity stops
     * duplicates, so exit calls finish on each activity at most once.
     */
    private List<Activity> activities = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    public static Handler getHandler() {
        return handler;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    // 退出程序：关闭所有Activity并结束进程
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
