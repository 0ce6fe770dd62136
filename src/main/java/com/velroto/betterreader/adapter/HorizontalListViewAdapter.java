/*
 * Binds MessageBookEntity items to horizontal list cells, each with a title and a cover loaded
 * through the shared BitmapUtils.
 */
package com.velroto.betterreader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.MessageBookEntity;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	
	private BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils();
	
	/**
	 * The caller's list is read by position and is not copied, so changes to it show up on the
	 * next refresh.
	 */
	List<MessageBookEntity> books;
	
	public HorizontalListViewAdapter(List<MessageBookEntity> books){
		this.books = books;
	}

	@Override
	public int getCount(){
		return books.size();
	}

	@Override
	public Object getItem(int position){
		// Every position gives a null item and an ID of 0.
		return null;
	}

	@Override
	public long getItemId(int position){
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		// A new view is inflated for every position and convertView is ignored, so no cell state
		// carries over between binds.
		View view = View.inflate(ViewUtils.getContext(), R.layout.horizontal_listview_item, null);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_horizontal_book);
		
		TextView textView = (TextView) view.findViewById(R.id.tv_horizontal_book);
		
		MessageBookEntity messageBookEntity = books.get(position);
		
		String imgUrl = messageBookEntity.getBookCover();
		String bookTitle = messageBookEntity.getBookTitle();
		
		textView.setText(bookTitle);
		
		// A cover string containing "http" is loaded as given; any other value is treated as
		// relative and prefixed with RESOURCE_URL_HOST.
		if(imgUrl.contains("http")){
			bitmapUtils.display(imageView, imgUrl);
		}else{
			bitmapUtils.display(imageView, GlobalConstants.RESOURCE_URL_HOST + imgUrl);
		}
		
		return view;
	}

}
