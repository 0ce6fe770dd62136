/*
 * Lists replies as rows showing the sender name, a "回复receiver:content" text and the reply time. A
 * recycled row is reused, but its three text views are looked up again on every call. Each bound
 * reply is logged at error level.
 */
package com.velroto.betterreader.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.ReplyInfo;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.List;

public class ReplyForCommAdapter extends BaseAdapter{
	private List<ReplyInfo> list;
	private static final String TAG = "ReplyForCommAdapter";
	public ReplyForCommAdapter(List<ReplyInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no row to recycle; the lookups below run on every bind.
		if(convertView == null) {
			convertView = View.inflate(ViewUtils.getContext(), R.layout.reply_for_comm_item, null);
		}
		
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_comm_name1);
		
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_my_content1);
		
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_my_date1);
		
		ReplyInfo replyInfo = list.get(position);
		String toUserId = replyInfo.getToUserId();
		
		tv_content.setText("回复" + toUserId + ":" + replyInfo.getContent());
		tv_name.setText(replyInfo.getFromUserId());
		tv_time.setText(replyInfo.getReplyTime());
		
		// Logs every bound row under the class tag.
		Log.e(TAG, "" + replyInfo.toString()) ;
		return convertView;
		
	}

}
