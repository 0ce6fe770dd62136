/*
 * Shows a dialog with no title bar, built from layout_hint_dialog with an OK and a Cancel button.
 * It reports which button was pressed to a single listener as a string, then closes itself. The
 * listener is set through setDialogListener, and the views are looked up in onCreate, which runs
 * when the dialog is first shown.
 */
package com.velroto.betterreader.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velroto.betterreader.R;

/**
 * 自定义提示对话框，具有“确定”和“取消”按钮
 * 
 */
public class HintDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private TextView title;
	private TextView content;
	private Button okBtn;
	private Button cancelBtn;

	public HintDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 设置对话框按钮点击结果监听器
	 * 
	 * @param dialogResultListener
	 */
	public void setDialogListener(HintDialogResultListener dialogResultListener) {
		// This must be set before either button is pressed, because onClick calls the listener
		// without checking for null.
		this.mDialogResultListener = dialogResultListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_hint_dialog);
		title = (TextView) findViewById(R.id.hint_dialog_title);
		content = (TextView) findViewById(R.id.hint_dialog_content);
		okBtn = (Button) findViewById(R.id.hint_dialog_ok);
		cancelBtn = (Button) findViewById(R.id.hint_dialog_cancel);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hint_dialog_ok:
			mDialogResultListener.onHintDialogResultListener(
					"hint_dialog_ok");
			break;
		case R.id.hint_dialog_cancel:
			mDialogResultListener.onHintDialogResultListener(
					"hint_dialog_cancel");
			break;
		}
		this.dismiss();
	}

	public HintDialogResultListener mDialogResultListener;

	public interface HintDialogResultListener {
		public void onHintDialogResultListener(String btnName);
	}

}
