/*
 * Lists replies addressed to the user, each row showing the sender, a "回复receiver:" prefix, the
 * reply content and its time, all read from one ReplyToMe by position.
 */
package com.velroto.betterreader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.mycomment.ReplyToMe;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.List;

/**
 * 回复到我的适配器
 *
 */
public class ReplyToMeAdapter extends BaseAdapter{

	private List<ReplyToMe> list;
	public ReplyToMeAdapter(List<ReplyToMe> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
	
		return list.size();
	}

	@Override
	public Object getItem(int position) {
	
		// getItem and getItemId return fixed values (null and 0), so rows are identified only by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
	
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		  // convertView is ignored, so each call inflates a new row and looks up its four text
		  // views.
		  View view = View.inflate(ViewUtils.getContext(), R.layout.fragment_sliding_reply,null);
		  
		  TextView tv_reply = (TextView) view.findViewById(R.id.tv_comm_to);
		  
		  TextView tv_user = (TextView) view.findViewById(R.id.tv_comm_name);
		  
		  TextView tv_content = (TextView) view.findViewById(R.id.tv_comm_comm);
		  
		  TextView tv_comm_time = (TextView) view.findViewById(R.id.tv_comm_comm_time);
		  
		  ReplyToMe replyToMe = list.get(position);
		  
		  tv_comm_time.setText(replyToMe.getReplyTime());
		  
		  tv_content.setText(replyToMe.getContent());
		  
		  // The receiver appears in its own view as "回复" plus the id and a colon, separate from
		  // the content text.
		  tv_reply.setText("回复"+replyToMe.getToUserId()+":");
		  
		  tv_user.setText(replyToMe.getFromUserId());
		  
		  return view;
	}

}
