/*
 * Builds a ranking row showing the rank count, title, author, description and cover of a
 * DownloadBook, and opens BookDetailActivity with that book when tapped. refreshView flattens the
 * nested book from getBook() into a fresh BookDetailInfo before filling the views. The click
 * listener is set once in initConvertView and reads that detailInfo when clicked, so a reused row
 * sends whichever book it last showed.
 */
package com.velroto.betterreader.holder.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.rankingbook.DownloadBook;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;

/**
 * 
* @ClassName: RankingHolder 
* @Description: TODO(排名视图的holder) 
*
 */
public class RankingHolder extends BaseHolder<DownloadBook>{

	private TextView tv_rankNum;
	private TextView tv_rank_author;
	private TextView tv_rank_description;
	private TextView tv_rank_name;
	private ImageView iv_rank_icon;
	private View rankItemView;
	private BookDetailInfo detailInfo;
	
	
	@Override
	public View initConvertView() {
		rankItemView=View.inflate(ViewUtils.getContext(), R.layout.holder_rank_item, null);
		tv_rankNum=(TextView) rankItemView.findViewById(R.id.tv_rank_num);
		tv_rank_author=(TextView) rankItemView.findViewById(R.id.tv_rank_author);
		tv_rank_description=(TextView) rankItemView.findViewById(R.id.tv_rank_description);
		tv_rank_name=(TextView) rankItemView.findViewById(R.id.tv_rank_name);
		iv_rank_icon=(ImageView) rankItemView.findViewById(R.id.iv_rank_image);
		// Registered once per inflated row, and the listener reads detailInfo at click time rather
		// than capturing a value now.
		setOnItemListener();
		return rankItemView;
	}
	
	/**
	* @Title: setOnItemListener
	* @Description: TODO(排行榜Holder跳转到我的详情页面)  
	*/
	private void setOnItemListener() {
		rankItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ViewUtils.getContext(), BookDetailActivity.class);
				Bundle bundle=new Bundle();
				// Uses the same "detail" extra as the list rows, so BookDetailActivity receives a
				// BookDetailInfo from either entry point.
				bundle.putSerializable("detail", detailInfo);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ViewUtils.getContext().startActivity(intent);
			}
		});
	}
	
	/**
	* @Title: changeToDetailEntity
	* @Description: TODO(排行榜实体转化成子列表实体)
	* @param info    
	*/
	private void changeToDetailEntity(DownloadBook info) {
		// Copies every field from info.getBook(), which must be non-null both here and in
		// refreshView.
		detailInfo=new BookDetailInfo();
		detailInfo.setAppendTime(info.getBook().getAppendTime());
		detailInfo.setBookAuthor(info.getBook().getBookAuthor());
		detailInfo.setBookCover(info.getBook().getBookCover());
		detailInfo.setBookDesc(info.getBook().getBookDesc());
		detailInfo.setBookGuid(info.getBook().getBookGuid());
		detailInfo.setBookPublisher(info.getBook().getBookPublisher());
		detailInfo.setBookSubject(info.getBook().getBookSubject());
		detailInfo.setBookTitle(info.getBook().getBookTitle());
		detailInfo.setBookUrl(info.getBook().getBookUrl());
		detailInfo.setCommentScore(info.getBook().getCommentScore());
		detailInfo.setId(info.getBook().getId());
	}
	
	
	@Override
	public void refreshView(DownloadBook info) {
		// Converted first, so detailInfo is current before the row can be clicked again.
		changeToDetailEntity(info);
		tv_rank_author.setText(info.getBook().getBookAuthor());
		tv_rank_description.setText(info.getBook().getBookDesc());
		tv_rank_name.setText(info.getBook().getBookTitle());
		tv_rankNum.setText(info.getCount());
		BitmapHelper.diaplayImg(bitmapUtils,iv_rank_icon, info.getBook().getBookCover());
	}
}
