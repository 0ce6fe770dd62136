package com.velroto.betterreader.entity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds public references to one download row's progress bar, text view, image view and background
 * layout, all null until assigned.
 */
public class downloadHolder {
			public ProgressBar pb_download;
			public TextView tv_download;
			public ImageView iv_trans;
			public RelativeLayout rl_bg_download;
}
