/*
 * Binds a bookshelf record to a reading-history row. The image, title and last-read-time views are
 * looked up once in initConvertView, and each refreshView call loads the cover through the shared
 * bitmap loader and fills in the title and time.
 */
package com.velroto.betterreader.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.ViewUtils;

public class HistoryHolder extends BaseHolder<BooksInBookshelf>{

	private ImageView iv_bookImg;		//书籍图片ImageVIew
	
	private TextView tv_bookTitle;		//书籍名称TextView
	
	private TextView tv_bookLastReadTime;//书籍最后一次阅读时间TextView
	
	@Override
	public View initConvertView() {
		//1.生成根布局
		View historyView =  View.inflate(ViewUtils.getContext(), R.layout.item_drawer_history, null);
		
		//2.找到孩子节点,并赋值给全局变量
		iv_bookImg = (ImageView) historyView.findViewById(R.id.img_drawer_history_item);
		tv_bookTitle = (TextView) historyView.findViewById(R.id.tv_history_item_name);
		tv_bookLastReadTime = (TextView) historyView.findViewById(R.id.tv_history_item_readtime);
		return historyView;
	}

	@Override
	public void refreshView(BooksInBookshelf info) {
		//修改书架中的书籍图片
		String imgUrl = info.getBookCover();
		// A cover value containing "http" is used as a full URL, and any other value, such as a
		// relative path, is prefixed with RESOURCE_URL_HOST.
		if(imgUrl.contains("http")){
			bitmapUtils.display(iv_bookImg, imgUrl);
		}else{
			bitmapUtils.display(iv_bookImg, GlobalConstants.RESOURCE_URL_HOST+imgUrl);
		}
		
		//修改书架中书籍最后一次阅读时间
		if(info.getLastReadTime()!=null&&!info.getLastReadTime().equals("")){
			DateUtils dateUtils = new DateUtils();
			// The stored time is a string holding a long number, parsed and shown in the pattern
			// year-month-day hour:minute:second.
			String Date = dateUtils.longToString(Long.parseLong(info.getLastReadTime()), "yyyy-MM-dd HH:mm:ss");
			tv_bookLastReadTime.setText(Date);
		}else{
			// Cleared so that a recycled row does not keep the previous book's time.
			tv_bookLastReadTime.setText("");
		}
		
		//修改书架中书籍名称
		tv_bookTitle.setText(info.getBookTitle());		

	}		

}
