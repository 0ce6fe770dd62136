/*
 * Builds a comment row showing the commenter's icon, name, time, text and star rating, plus a
 * button that opens a dialog. initConvertView inflates the row, caches its views and wires the
 * button once per inflated row. refreshView then fills those views from a CommendInfo. The
 * Activity given to the constructor is kept only for building the dialog.
 */
package com.velroto.betterreader.holder.bookstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.CommendInfo;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.utils.ViewUtils;

/**
 * 
* @ClassName: CommendHolder 
* @Description: TODO(评论视图的holder) 
*
 */
public class CommendHolder extends BaseHolder<CommendInfo>{

	private ImageView iv_commend_user;
	private TextView tv_commend_name;
	private Button btn_comment;//评论按钮
	private TextView tv_commend_time;
	private TextView tv_comment_content;
	private RatingBar rb_comment;
	
	/**
	 * An Activity is used here rather than the shared context from ViewUtils, because AlertDialog
	 * needs an Activity window to attach to.
	 */
	private Activity activity;
	
	public CommendHolder(Activity activity) {
		this.activity=activity;
	}
	
	@Override
	public View initConvertView() {
		View commendItemView=View.inflate(ViewUtils.getContext(),R.layout.holder_comment_item,null);
		iv_commend_user=(ImageView) commendItemView.findViewById(R.id.iv_commend_user);
		tv_commend_name=(TextView) commendItemView.findViewById(R.id.tv_commend_name);
		tv_commend_time=(TextView) commendItemView.findViewById(R.id.tv_commend_time);
		tv_comment_content=(TextView) commendItemView.findViewById(R.id.tv_comment_content);
		rb_comment=(RatingBar) commendItemView.findViewById(R.id.rb_commend);
		btn_comment=(Button) commendItemView.findViewById(R.id.btn_comment);
		// Wired here and not in refreshView, so the listener is set once per row view instead of
		// on every bind.
		setOnCommentListener();
		return commendItemView;
	}
	

	/**
	* @Title: setOnCommentListener
	* @Description: TODO(设置评论监听器)
	*/
	private void setOnCommentListener() {
		btn_comment.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showCommentDialog();
			}
		});
	}
	
	/**
	* @Title: showCommentDialog
	* @Description: TODO(显示评论信息框)
	*/
	public void showCommentDialog() {
		// The dialog text is fixed and the positive button's listener is empty, so tapping that
		// button only closes the dialog.
		new AlertDialog.Builder(activity).setTitle("我的listview").setMessage("介绍...")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
		}).show();
	}

	@Override
	public void refreshView(CommendInfo info) {
		// The icon is loaded through the inherited bitmapUtils.
		bitmapUtils.display(iv_commend_user, info.getUserIcon());
		tv_commend_name.setText(info.getUserName());
		tv_commend_time.setText(info.getCommentTime());
		tv_comment_content.setText(info.getContent());
		String commentScore=info.getCommentScore();
		// "3.5" shows 3.5 stars; an empty or missing score shows none. Other non-numeric text
		// throws NumberFormatException.
		float score=TextUtils.isEmpty(commentScore) ? 0 : Float.parseFloat(commentScore);
		rb_comment.setRating(score);
	}
	
}
