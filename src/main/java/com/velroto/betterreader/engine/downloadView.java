/*
 * An observer that copies download progress onto a bookshelf row's holder. The bar and the percent
 * text update on every call, and at 100 or more the download overlay and the trans image are
 * hidden.
 */
package com.velroto.betterreader.engine;

import android.view.View;

import com.velroto.betterreader.entity.downloadHolder;
import com.velroto.betterreader.net.DownloadHttp;

/**
 * 在书架条目上显示下载进度
 */
public class downloadView implements DownloadHttp.Observer {
	private downloadHolder holder;

	public downloadView(downloadHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onUpdate(int progress) {
		holder.pb_download.setProgress(progress);
		holder.tv_download.setText(progress + "%");
		// Nothing here makes the two views visible again.
		if (progress >= 100) {
			holder.rl_bg_download.setVisibility(View.GONE);
			holder.iv_trans.setVisibility(View.GONE);
		}
	}
}
