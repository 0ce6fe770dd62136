/*
 * Supplies the user's comments to a list, building every row from scratch out of a CommentBean and
 * its position. A bean whose type equals COMMENT_FOR_BOOK is drawn by BookCommentItem, which uses
 * the books map and the hosting activity. Every other type goes to CommentReplyItem, which uses
 * the commForReplies map.
 */
package com.velroto.betterreader.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.entity.mycomment.CommentBean;
import com.velroto.betterreader.entity.mycomment.CommentBook;
import com.velroto.betterreader.entity.mycomment.MyCommForReply;
import com.velroto.betterreader.ui.mycomment.BookCommentItem;
import com.velroto.betterreader.ui.mycomment.CommentReplyItem;

import java.util.HashMap;
import java.util.List;

/**
 * 我的评论：书评用 BookCommentItem，回复用 CommentReplyItem
 */
public class MyCommentAdapter extends BaseAdapter {
	private List<CommentBean> beans;
	private HashMap<String, List<CommentBook>> books;
	private HashMap<String, MyCommForReply> commForReplies;
	private Activity activity;

	public MyCommentAdapter(List<CommentBean> beans,
			HashMap<String, List<CommentBook>> books,
			HashMap<String, MyCommForReply> commForReplies, Activity activity) {
		this.beans = beans;
		this.books = books;
		this.commForReplies = commForReplies;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null bean list shows as an empty list instead of throwing.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (beans.get(position).getCommentType() == GlobalConstants.COMMENT_FOR_BOOK) {
			BookCommentItem item = new BookCommentItem(beans, books, position);
			item.setActivity(activity);
			return item.getItemView();
		}
		return new CommentReplyItem(beans, commForReplies, position).getItemView();
	}
}
