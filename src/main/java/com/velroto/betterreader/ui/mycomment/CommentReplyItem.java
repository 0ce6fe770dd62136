/*
 * Builds one row of the comment list for a reply to a book comment. getItemView reads the
 * CommentReply at the given position and uses its book comment id to find the replied-to comment
 * in the commForReplies map. If it finds one, the row shows that comment's author, text, score and
 * date above the reply's sender, target, text and time. If it finds none, an empty ghostview
 * layout is returned instead. A click opens CommentDetailActivity with the replied-to comment as
 * the extra, so the lookup in getItemView has to come before any click.
 */
package com.velroto.betterreader.ui.mycomment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.CommentDetailActivity;
import com.velroto.betterreader.entity.mycomment.CommentBean;
import com.velroto.betterreader.entity.mycomment.CommentReply;
import com.velroto.betterreader.entity.mycomment.MyCommForReply;
import com.velroto.betterreader.ui.CircleImageView;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 书评回复
 * 
 */
public class CommentReplyItem implements CommentItemView {
	private static final String TAG = "CommentReplyItem";
	List<? extends CommentBean> list;
	/**
	 * Maps a book comment id to the comment being replied to; when it is null, no lookup is made
	 * and myCommForReply keeps its earlier value, which is null on a first call.
	 */
	private HashMap<String, MyCommForReply> commForReplies;
	private int position;
	private String commentId;
	/**
	 * The replied-to comment found by getItemView; both the row content and the click extra come
	 * from it.
	 */
	private MyCommForReply myCommForReply;
	/**
	 * Copy built by changeToCommentEntity on each click.
	 */
	private MyCommForReply commForReply;

	public CommentReplyItem(List<? extends CommentBean> list,
			HashMap<String, MyCommForReply> commForReplies, int position) {
		this.list = list;
		this.commForReplies = commForReplies;
		this.position = position;
		bitmapUtils = BitmapHelper.getBitmapUtils();
	}

	private BitmapUtils bitmapUtils;

	@Override
	public View getItemView() {
		View view = View.inflate(ViewUtils.getContext(),
				R.layout.my_comment_comm, null);
		// Set on the my_comment_comm layout; the ghostview layout inflated further down does not
		// get this listener.
		setOnItemListener(view);
		TextView tv_userName = (TextView) view.findViewById(R.id.tv_comm_name);
		TextView tv_time = (TextView) view
				.findViewById(R.id.tv_comm_comm_time);
		TextView tv_comm_to = (TextView) view.findViewById(R.id.tv_comm_to);
		TextView tv_comm_content = (TextView) view
				.findViewById(R.id.tv_comm_comm);
		CircleImageView iv_user = (CircleImageView) view
				.findViewById(R.id.iv_comm_user);
		// The element must be a CommentReply, because it is cast here.
		CommentReply commentBean = (CommentReply) this.list.get(position);
		commentId = commentBean.getBookCommentId();
		BitmapHelper.diaplayImg(bitmapUtils, iv_user, GlobalValues.UserIcon);
		if (commForReplies != null) {
			myCommForReply = commForReplies.get(commentId);
		}
		TextView tv_book_date = (TextView) view
				.findViewById(R.id.tv_comm_comm_date);
		TextView tv_book_content = (TextView) view.findViewById(R.id.tv_comm_reply_con);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_book_name);
		RatingBar bar = (RatingBar) view.findViewById(R.id.rb_commend);
		// With no replied-to comment, the row becomes the ghostview layout, and the views found
		// above stay unfilled.
		if (myCommForReply == null) {
			view = View.inflate(ViewUtils.getContext(), R.layout.ghostview,
					null);
		} else {
			tv_name.setText(myCommForReply.getUserName());
			tv_book_content.setText(myCommForReply.getContent());
			String commentScore = myCommForReply.getCommentScore();
			// The score is parsed as a double and then cut to an int, so "4.5" gives 4.0 and then
			// four stars.
			double score = Double.valueOf(commentScore);
			bar.setRating((int) score);
			tv_book_date.setText(myCommForReply.getCommentTime());
			// Shows the target as the raw user id from the reply, after the Chinese word for reply
			// and before a full-width colon.
			tv_comm_to.setText("回复" + commentBean.getToUserId() + "：");
			tv_comm_content.setText(commentBean.getContent());
			tv_time.setText(commentBean.getReplyTime());
			// The sender is shown by user id, not by name.
			tv_userName.setText(commentBean.getFromUserId());
		}
		return view;
	}

	/**
	 * 设置监听
	 * 
	 * 
	 * @param view
	 */
	private void setOnItemListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads myCommForReply, so it relies on the lookup in getItemView having found an
				// entry.
				changeToCommentEntity();
				Intent intent = new Intent(ViewUtils.getContext(),
						CommentDetailActivity.class);
				Bundle bundle = new Bundle();
				// The extra is the map entry itself, under the same "commentDetail" key that
				// BookCommentItem uses.
				bundle.putSerializable("commentDetail", myCommForReply);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ViewUtils.getContext().startActivity(intent);
			}
		});
	}

	protected void changeToCommentEntity() {
		commForReply = new MyCommForReply();
		// Appending an empty string makes the copied score a String.
		commForReply.setCommentScore(myCommForReply.getCommentScore() + "");
		commForReply.setCommentTime(myCommForReply.getCommentTime());
		commForReply.setContent(myCommForReply.getContent());
		commForReply.setId(myCommForReply.getId());
		commForReply.setUserIcon(myCommForReply.getUserIcon());
		commForReply.setUserName(myCommForReply.getUserName());
	}
}
