/*
 * Plain field container for one folder-list row: an image, a title, a description and a selection
 * checkbox, all public and set from outside.
 */
package com.velroto.betterreader.holder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 显示目录ListView的布局管理类
 *
 */
public final class LocalMobileFolderHolder {

	public ImageView iv_local_bookImg;	 	//书籍图片
	
	public TextView tv_local_bookTitle;		//书籍名称
	
	public TextView tv_local_describtion;	//书籍描述
	
	public CheckBox ck_local_bookSelected;	//是否选中
}
