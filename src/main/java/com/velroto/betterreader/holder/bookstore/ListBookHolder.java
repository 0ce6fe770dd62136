/*
 * Builds a book list row (cover, title, author, subject and star rating) and opens
 * BookDetailActivity when the row is tapped. refreshView first converts the ListBook into a fresh
 * BookDetailInfo stored in detailInfo, then fills the views. The click listener is set once in
 * initConvertView and reads detailInfo only at click time, so a reused row sends the book it last
 * displayed.
 */
package com.velroto.betterreader.holder.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.ListBook;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;

/**
 * 
* @ClassName: ListBookHolder 
* @Description: TODO(列表条目的holder) 
*
 */
public class ListBookHolder extends BaseHolder<ListBook>{
	private View listItemView;
	private ImageView iv_list_icon;
	private TextView tv_list_title;
	private TextView tv_list_subject;
	private TextView tv_list_author;
	private RatingBar rb_list;
	private BookDetailInfo detailInfo;
	
	
	@Override
	public View initConvertView() {
		listItemView=View.inflate(ViewUtils.getContext(), R.layout.holder_list_book_item, null);
		iv_list_icon=(ImageView) listItemView.findViewById(R.id.iv_list_icon);
		tv_list_title=(TextView) listItemView.findViewById(R.id.tv_list_name);
		tv_list_author=(TextView) listItemView.findViewById(R.id.tv_list_author);
		tv_list_subject=(TextView) listItemView.findViewById(R.id.tv_list_subject);
		rb_list=(RatingBar) listItemView.findViewById(R.id.rb_list);
		setOnListItemListener();
		return listItemView;
	}
	
	/**
	* @Title: setOnListItemListener
	* @Description: TODO(添加主页列表事件监听)
	*/
	private void setOnListItemListener() {
		listItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ViewUtils.getContext(), BookDetailActivity.class);
				Bundle bundle=new Bundle();
				// BookDetailInfo travels as a Serializable extra, so the receiving side must look
				// it up under the key "detail".
				bundle.putSerializable("detail", detailInfo);
				intent.putExtras(bundle);
				// NEW_TASK lets startActivity work even when the ViewUtils context is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ViewUtils.getContext().startActivity(intent);
			}
		});
	}
	
	@Override
	public void refreshView(ListBook info) {
		// Runs before the views are filled, so detailInfo matches this row before any click can
		// happen.
		changeToDetailEntity(info);
		BitmapHelper.diaplayImg(bitmapUtils,iv_list_icon, info.getBookCover());
		tv_list_author.setText(info.getBookAuthor());
		tv_list_subject.setText(info.getBookSubject());
		tv_list_title.setText(info.getBookTitle());
		String commentScore=info.getCommentScore();
		// Text such as "4.7" parses, and the int cast truncates it to 4 stars. An empty or
		// non-numeric score throws NumberFormatException, and a null score throws
		// NullPointerException.
		double score=Double.valueOf(commentScore);
		rb_list.setRating((int)score);
	}
	
	
	/**
	* @Title: changeToDetailEntity
	* @Description: TODO(对象转换)
	* @param info    
	*/
	private void changeToDetailEntity(ListBook info) {
		// A new object is created each time, so a detail object already placed in an intent is not
		// altered by later binds.
		detailInfo=new BookDetailInfo();
		detailInfo.setAppendTime(info.getAppendTime());
		detailInfo.setBookAuthor(info.getBookAuthor());
		detailInfo.setBookCover(info.getBookCover());
		detailInfo.setBookDesc(info.getBookDesc());
		detailInfo.setBookGuid(info.getBookGuid());
		detailInfo.setBookPublisher(info.getBookPublisher());
		detailInfo.setBookSubject(info.getBookSubject());
		detailInfo.setBookTitle(info.getBookTitle());
		detailInfo.setBookUrl(info.getBookUrl());
		detailInfo.setCommentScore(info.getCommentScore());
		detailInfo.setId(info.getId());
	}
}
