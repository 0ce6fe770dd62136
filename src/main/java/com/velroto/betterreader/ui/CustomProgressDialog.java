/*
 * Builds a title-less dialog in code, a spinner followed by a message line, that tapping outside
 * does not dismiss. Instances come from createDialog, and setMessage changes the text.
 */
package com.velroto.betterreader.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 自定义进度对话框：转圈 + 提示文字
 */
public class CustomProgressDialog extends Dialog {
	private TextView tv_message;

	private CustomProgressDialog(Context context) {
		super(context);
		// Must come before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp in pixels: density 2.0 gives 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		tv_message = new TextView(context);
		tv_message.setPadding(pad, 0, 0, 0);
		// Size in sp, the TextView default unit.
		tv_message.setTextSize(16);
		layout.addView(tv_message);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}
}
