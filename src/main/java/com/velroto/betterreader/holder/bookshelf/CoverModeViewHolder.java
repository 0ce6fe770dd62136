package com.velroto.betterreader.holder.bookshelf;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
* @ClassName: CoverModeViewHolder 
* @Description: TODO(封面视图的ViewHolder) 
*
 */
public class CoverModeViewHolder{
	/**选择图标*/
	public CheckBox mImgCheck;
	/**合并视图的封面*/
	public ImageView mBookCover;
	/**合并视图的书名*/
	public TextView mBookName;
	/**第一个子图标*/
	public ImageView sonImg1;
	/**第二个子图标*/
	public ImageView sonImg2;
	/**第三个子图标*/
	public ImageView sonImg3;
	/**第四个子图标*/
	public ImageView sonImg4;
}
