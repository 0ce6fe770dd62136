/*
 * Static helpers over the application context and handler, plus detaching a view from its parent.
 */
package com.velroto.betterreader.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velroto.betterreader.BaseApplication;

public class ViewUtils {

	public static Context getContext() {
		return BaseApplication.getContext();
	}

	// 在主线程执行
	public static void runOnUiThread(Runnable runnable) {
		// Always posts, so the runnable runs later even when called on the handler's own thread.
		BaseApplication.getHandler().post(runnable);
	}

	// 从父控件中移除
	public static void removeParentView(View view) {
		ViewParent parent = view.getParent();
		// Views with no parent, or with a parent that is not a ViewGroup, are left as they are.
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}
}
