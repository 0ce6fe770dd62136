/*
 * Shows the static user-feedback screen from its layout and closes it when the arrow image is
 * tapped; loadData is left empty because nothing needs loading.
 */
package com.velroto.betterreader.activity;

import android.view.View;
import android.widget.ImageView;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.R;

/**
 * 用户反馈信息界面
 */
public class UserBackActivity extends BaseActivity{
	
	@Override
	public void initView() {
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_user_back);
		ImageView iv_return = (ImageView) findViewById(R.id.iv_reback_arrow);
		setOnReturnListener(iv_return);

	}

	private void setOnReturnListener(ImageView iv_return) {
		iv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}


	@Override
	public void loadData() {

	}
}
