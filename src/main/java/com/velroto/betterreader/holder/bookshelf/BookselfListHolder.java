/*
 * Row holder for the bookshelf list. initConvertView inflates the row and caches its cover, title
 * and date views. refreshView then fills them from a BookshelfInfo, so it must run after
 * initConvertView. The cover is loaded through the inherited bitmapUtils.
 */
package com.velroto.betterreader.holder.bookshelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.BookshelfInfo;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.utils.ViewUtils;

/**
 * 
 * @ClassName: BookselfListHolder 
 * @Description: TODO(列表视图的holder) 
 *
 */
public class BookselfListHolder extends BaseHolder<BookshelfInfo>{

	/** 显示封面 */
	private ImageView iv_icon;
	/** 表体描述 */
	private TextView tv_title;
	/** 最近查看时间 */
	private TextView tv_date;

	
	/**
	* @Title: initConvertView
	* @Description: TODO(初始化列表阅读时的视图)
	*/
	@Override
	public View initConvertView() {
		View listItemView = View.inflate(ViewUtils.getContext(), R.layout.book_shelf_list_item, null);
		iv_icon=(ImageView) listItemView.findViewById(R.id.item_icon);
		tv_title=(TextView) listItemView.findViewById(R.id.item_title);
		tv_date=(TextView) listItemView.findViewById(R.id.item_date);
		return listItemView;
	}

	/**
	* @Title: refreshView
	* @Description: TODO(刷新列表阅读时的视图)
	* @param info    
	* @see com.velroto.betterreader.holder.BaseHolder#refreshView(java.lang.Object)
	*/
	@Override
	public void refreshView(BookshelfInfo info) {
		// The cover location goes to bitmapUtils rather than being set on the ImageView directly.
		bitmapUtils.display(iv_icon, info.getBookCover());
		tv_title.setText(info.getBookTitle());
	}
	
}
