package com.velroto.betterreader.holder.bookshelf;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
* @ClassName: ListModeViewHolder 
* @Description: TODO(列表视图的ViewHolder) 
* 
 */
public final class ListModeViewHolder{
	/**图书选择框*/
	public CheckBox ck_bookSelected;
	/**图书封面*/
	public ImageView iv_bookImg;
	/**最近阅读时间*/
	public TextView  tv_bookLastReadTime;
	/**图书书名*/
	public TextView  tv_bookTitle;
	/**箭头标志*/
	public ImageView iv_rightArrow;
}
