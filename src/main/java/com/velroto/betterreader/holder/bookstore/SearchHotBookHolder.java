/*
 * Fills one hot-book row, using the same layout as SearchBookHolder, with the book's title and
 * cover for BaseHolder-based lists. initConvertView must run first to look up the two views that
 * refreshView writes to.
 */
package com.velroto.betterreader.holder.bookstore;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.HotBook;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;

public class SearchHotBookHolder extends BaseHolder<HotBook> {

	private TextView tv_search_book;
	private ImageView iv_search_icon;

	@Override
	public View initConvertView() {
		View searchBookItemView = View.inflate(ViewUtils.getContext(), R.layout.holder_search_books, null);
		tv_search_book = (TextView) searchBookItemView.findViewById(R.id.tv_search_title);
		iv_search_icon = (ImageView) searchBookItemView.findViewById(R.id.iv_search_icon);
		return searchBookItemView;
	}

	@Override
	public void refreshView(HotBook info) {
		  tv_search_book.setText(info.book.getBookTitle());
		  // The cover goes through BitmapHelper with the superclass's bitmapUtils, unlike
		  // SearchHolder, which builds the URL itself.
		  BitmapHelper.diaplayImg(bitmapUtils, iv_search_icon, info.book.getBookCover());
	}
}
