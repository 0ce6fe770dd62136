/*
 * Builds one row of the comment list for a comment on a book. getItemView inflates the row, takes
 * the MyComment at the given position from the shared list, and finds its book in the books map by
 * book GUID. It then fills in the user, rating, time and text, and the book cover, title and
 * author. When the row is clicked, the comment saved during getItemView is copied into a
 * MyCommForReply and sent as a serializable extra to CommentDetailActivity. getItemView always
 * runs before any click, because it is the method that installs the listener.
 */
package com.velroto.betterreader.ui.mycomment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.CommentDetailActivity;
import com.velroto.betterreader.entity.mycomment.CommentBean;
import com.velroto.betterreader.entity.mycomment.CommentBook;
import com.velroto.betterreader.entity.mycomment.MyCommForReply;
import com.velroto.betterreader.entity.mycomment.MyComment;
import com.velroto.betterreader.ui.CircleImageView;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 评书籍
 * 
 */
public class BookCommentItem implements CommentItemView {
	/**
	 * Shared list of comments; the element at position must be a MyComment, because getItemView
	 * casts it.
	 */
	List<? extends CommentBean> list;
	private int position;
	/**
	 * Maps a book GUID to its books; only the first book for a GUID is ever shown.
	 */
	private HashMap<String, List<CommentBook>> books;
	private String id;
	private MyCommForReply commForReply;
	/**
	 * Set by getItemView and read later by changeToCommentEntity when the row is clicked.
	 */
	private MyComment commentBean;
	private Activity activity;

	/**
	 * Only stores the arguments; every lookup waits until getItemView.
	 */
	public BookCommentItem(List<? extends CommentBean> list,
			HashMap<String, List<CommentBook>> books, int position) {
		this.list = list;
		this.books = books;
		this.position = position;
		bitmapUtils = BitmapHelper.getBitmapUtils();
	}

	private BitmapUtils bitmapUtils;

	static class ViewHolder {
		ImageView iv_user;
		TextView tv_userName;
		TextView tv_time;
		TextView tv_content;
		RatingBar bar;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View getItemView() {
		// Each call inflates a new view, so no row view is reused.
		View view = View.inflate(ViewUtils.getContext(),
				R.layout.fragment_my_comment, null);
		CircleImageView iv_user = (CircleImageView) view
				.findViewById(R.id.iv_comm_user);
		TextView tv_userName = (TextView) view.findViewById(R.id.tv_comm_name);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_my_date);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_my_content);
		RatingBar bar = (RatingBar) view.findViewById(R.id.rb_commend);
		ImageView iv_book = (ImageView) view.findViewById(R.id.iv_comm_cover);
		TextView tv_bookName = (TextView) view.findViewById(R.id.tv_book_name);
		TextView tv_author = (TextView) view.findViewById(R.id.tv_book_author);

		commentBean = (MyComment) this.list.get(position);
		id = commentBean.getId();
		String bookGuid = commentBean.getBookGuid();
		// If the first book is null, the cover, title and author keep whatever the layout gives
		// them.
		CommentBook commentBook = books.get(bookGuid).get(0);
		bitmapUtils.display(iv_user, GlobalValues.UserIcon);
		tv_userName.setText(commentBean.getUserName());
		bar.setRating(Integer.valueOf(commentBean.getCommentScore()));
		tv_time.setText(commentBean.getCommentTime());
		tv_content.setText(commentBean.getContent());
		if (commentBook != null) {
			String imgUrl = commentBook.getBookCover();
			// A full URL is shown as it is; a relative path such as /covers/a.jpg gets
			// RESOURCE_URL_HOST put in front of it.
			if (imgUrl.contains("http")) {
				bitmapUtils.display(iv_book, imgUrl);
			} else {
				bitmapUtils.display(iv_book, GlobalConstants.RESOURCE_URL_HOST
						+ imgUrl);
			}
			tv_bookName.setText(commentBook.getBookTitle());
			tv_author.setText(commentBook.getBookAuthor());
		}
		// Attached after commentBean is set, so a click sees this row's comment.
		setOnItemListener(view);
		return view;
	}

	/**
	 * 对整个item添加监听
	 * 
	 * 
	 * @param view
	 */
	private void setOnItemListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds commForReply before it is put into the bundle; otherwise the bundle would
				// carry a null or older object.
				changeToCommentEntity();
				Intent intent = new Intent(ViewUtils.getContext(),
						CommentDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("commentDetail", commForReply);
				intent.putExtras(bundle);
				// The flag lets startActivity work even when the context from ViewUtils is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ViewUtils.getContext().startActivity(intent);
			}
		});
	}

	protected void changeToCommentEntity() {
		commForReply = new MyCommForReply();
		// Appending an empty string turns the score into a String, whatever its type is in
		// MyComment.
		commForReply.setCommentScore(commentBean.getCommentScore() + "");
		commForReply.setCommentTime(commentBean.getCommentTime());
		commForReply.setContent(commentBean.getContent());
		commForReply.setId(commentBean.getId());
		commForReply.setUserIcon(commentBean.getUserIcon());
		commForReply.setUserName(commentBean.getUserName());
	}

}
