/*
 * Adapts a list of ListBook entries to home-screen grid cells showing a cover and title, reading
 * the given list by position without copying it.
 */
package com.velroto.betterreader.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.ListBook;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GridViewSelAdapter extends BaseAdapter {

	private List<ListBook> list;

	public GridViewSelAdapter(List<ListBook> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Item and ID lookups are not supported: every position gives null and 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ViewUtils.getContext(),
					R.layout.holder_home_item, null);
		}

		ListBook book = list.get(position);

		ImageView iv_home_book = (ImageView) convertView
				.findViewById(R.id.iv_home_book);

		TextView tv_home_book = (TextView) convertView
				.findViewById(R.id.tv_home_book);
		
		// BitmapUtils is fetched from BitmapHelper on each bind instead of being kept in a field.
		BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils();
		
		// Cover source, checked in order: a null or empty cover string gives the bundled
		// placeholder, since TextUtils.isEmpty counts null as empty; a string containing "http" is
		// loaded as given; anything else is treated as a server-relative path and prefixed with
		// RESOURCE_URL_HOST.
		if(TextUtils.isEmpty(book.getBookCover())){
			iv_home_book.setImageResource(R.drawable.chinese_book3);
		}else if(book.getBookCover().contains("http")){
			bitmapUtils.display(iv_home_book, book.getBookCover());
		}else{
			bitmapUtils.display(iv_home_book, GlobalConstants.RESOURCE_URL_HOST + book.getBookCover());
		}
		tv_home_book.setText(book.getBookTitle());

		return convertView;
	}

}
