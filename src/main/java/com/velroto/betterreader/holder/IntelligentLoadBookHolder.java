/*
 * Plain field container for one row of the local book list: title, size and a selection checkbox.
 */
package com.velroto.betterreader.holder;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 本地下载书籍ListViewHolder
 */
public final class IntelligentLoadBookHolder {

	public TextView local_bookTitle; 			//书籍名称
	
	public TextView local_bookSize;				//书籍大小
	
	public CheckBox local_bookSelected;			//书籍选择Check
}
