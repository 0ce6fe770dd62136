package com.velroto.betterreader.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.CommendInfo;
import com.velroto.betterreader.entity.ReplyInfo;
import com.velroto.betterreader.ui.CircleImageView;
import com.velroto.betterreader.ui.NoScrollListView;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list. Each row shows one CommendInfo and a nested list of the replies at the same index
 * in replyLists.
 */
public class CommentAdapter extends BaseAdapter {

	private Activity activity;
	private ListView listView;

	private List<CommendInfo> list;

	private Handler handler;

	/**
	 * Indexed in parallel with list, so it needs at least as many entries as list, or get throws.
	 * A null entry means the row shows no replies.
	 */
	private List<List<ReplyInfo>> replyLists;
	private BitmapUtils bitmapUtils;
	private static final String TAG = "CommentAdapter";
	/**
	 * Position of the last comment whose reply button was clicked. getReplyComment scrolls there.
	 */
	private int commRosition;

	public CommentAdapter(Activity activity, ListView listView, List<CommendInfo> list, Handler handler,
			List<List<ReplyInfo>> replyLists) {
		this.list = list;
		this.handler = handler;
		this.replyLists = replyLists;
		this.listView = listView;
		this.activity = activity;
		// 得到图片加载工具
		bitmapUtils = BitmapHelper.getBitmapUtils();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommendInfo info = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ViewUtils.getContext(), R.layout.holder_comment_item, null);
			holder.iv_commend_user = (CircleImageView) convertView.findViewById(R.id.iv_commend_user);
			holder.tv_commend_name = (TextView) convertView.findViewById(R.id.tv_commend_name);
			holder.tv_commend_time = (TextView) convertView.findViewById(R.id.tv_commend_time);
			holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.rb_comment = (RatingBar) convertView.findViewById(R.id.rb_commend);
			holder.btn_comment = (Button) convertView.findViewById(R.id.btn_comment);
			holder.replyLists = (NoScrollListView) convertView.findViewById(R.id.commentList);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imgUrl = info.getUserIcon();

		// 默认头像地址
		if (imgUrl == null) {
			// Comments without an icon fall back to GlobalValues.UserIcon.
			bitmapUtils.display(holder.iv_commend_user, GlobalValues.UserIcon);
		} else if(imgUrl.contains("http")){//网络地址
			bitmapUtils.display(holder.iv_commend_user, imgUrl);
		}else {
			bitmapUtils.display(holder.iv_commend_user, GlobalConstants.RESOURCE_URL_HOST + imgUrl);
		}

		holder.tv_commend_name.setText(info.getUserName());
		holder.tv_commend_time.setText(info.getCommentTime());
		holder.tv_comment_content.setText(info.getContent());
		// 设置星标
		String commentScore = info.getCommentScore();
		// The score is truncated, not rounded, so "4.8" shows 4 stars. An empty or missing score
		// shows none; other non-numeric text throws here, and nothing catches it.
		double score = TextUtils.isEmpty(commentScore) ? 0 : Double.valueOf(commentScore);
		holder.rb_comment.setRating((int) score);

		// 每条评论的回复适配器
		if (replyLists.get(position) != null) {
			// A new adapter is built on each bind so a recycled row shows the replies of its
			// current position.
			ReplyAdapter adapter = new ReplyAdapter(activity, handler, position, replyLists.get(position));

			holder.replyLists.setAdapter(adapter);
		} else {
			// A recycled row must not keep the replies of the comment it showed before.
			holder.replyLists.setAdapter(null);
		}

		// 回复其他人某个评论
		TextviewClickListener tcl = new TextviewClickListener(position);

		// A new listener on each bind keeps the captured position in step with the recycled view.
		holder.btn_comment.setOnClickListener(tcl);

		return convertView;

	}

	/**
	 * 界面按钮监听器
	 */
	private final class TextviewClickListener implements android.view.View.OnClickListener {
		private int position;

		public TextviewClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_comment:// 回复其他人某个评论
				// Recorded before the message is sent, so a later getReplyComment scrolls to this
				// comment.
				commRosition = position;
				// 11: 评论按钮点击消息
				handler.sendMessage(handler.obtainMessage(11, position));
				break;
			default:
				break;
			}
		}
	}

	private final class ViewHolder {
		public CircleImageView iv_commend_user;
		public TextView tv_commend_name;
		public TextView tv_commend_time;
		public TextView tv_comment_content;
		public RatingBar rb_comment;
		public Button btn_comment;
		public NoScrollListView replyLists;
	}

	/**
	 * 把新的回复添加adapter里面
	 * 
	 * @param bean
	 *            回复信息
	 * @param firstReplyPosition
	 *            父评论的position
	 * @param secondReplyPosition
	 *            要回复的子item position，为10000时追加到当前评论的回复末尾
	 **/
	public void getReplyComment(ReplyInfo bean, int firstReplyPosition, int secondReplyPosition) {
		System.out.println("commRosition:" + commRosition);

		// The REPLY_POSITION path appends to the comment at firstReplyPosition, starting its reply list when
		// it has none.
		if (secondReplyPosition == GlobalConstants.REPLY_POSITION) {
			List<ReplyInfo> list = replyLists.get(firstReplyPosition);
			if (list == null) {
				replyLists.set(firstReplyPosition, list = new ArrayList<ReplyInfo>());
			}
			list.add(list.size(), bean);
		} else {
			// 某个回复添加到评论中
			List<ReplyInfo> list = replyLists.get(firstReplyPosition);
			// secondReplyPosition must be between 0 and the list size, or add throws
			// IndexOutOfBoundsException. Later replies shift down by one.
			list.add(secondReplyPosition, bean);
		}
		// 定位到当前评论
		listView.setSelection(commRosition);
	}

}
