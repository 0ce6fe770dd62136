/*
 * Holder for BookInfo under BaseHolder; initConvertView returns null and refreshView leaves
 * everything unchanged.
 */
package com.velroto.betterreader.holder.bookstore;

import android.view.View;

import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.holder.BaseHolder;

/**
 * 
* @ClassName: BookStoreHolder 
* @Description: TODO(书城视图的holder) 
*
 */
public class BookStoreHolder extends BaseHolder<BookInfo>{

	@Override
	public View initConvertView() {
		return null;
	}

	@Override
	public void refreshView(BookInfo data) {
		
	}
}
