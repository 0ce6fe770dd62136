/*
 * Lists replies other users wrote to the user's comments, newest first, with pull-to-refresh and
 * tap-to-open. getDataFromNet loads toMeList by user name and sorts it. createSucessView binds an
 * adapter to that same list, which GetDataTask later refills in place on refresh. Tapping an item
 * fetches the answered comment on a new thread. If a record is found, changeToCommentEntity copies
 * it into commForReply and it is opened in CommentDetailActivity; otherwise a message to MyHandler
 * shows a toast.
 */
package com.velroto.betterreader.fragment.slidingmenu.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.CommentDetailActivity;
import com.velroto.betterreader.adapter.ReplyToMeAdapter;
import com.velroto.betterreader.entity.mycomment.MyCommForReply;
import com.velroto.betterreader.entity.mycomment.ReplyToMe;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.net.mycomment.MyCommForReplyProtocol;
import com.velroto.betterreader.net.mycomment.ReplyToMeProtocol;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshListView;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReplyMeFragment extends BaseFragment {
	private MyHandler myHandler;
	
	private PullToRefreshListView refreshableView;
	private ReplyToMeAdapter replyToMeAdapter;
	
	private ReplyToMeProtocol protocol;
	private List<ReplyToMe> toMeList;
	/**
	 * Holds the trimmed copy made by the latest tap; it is written on the tap's worker thread and
	 * then serialized into the intent.
	 */
	private MyCommForReply commForReply;

	@Override
	public View createSucessView() {
		View view = View.inflate(ViewUtils.getContext(), R.layout.fragment_sliding_replyme, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_reply_sliding);
		refreshableView = (PullToRefreshListView) view.findViewById(R.id.refreshable_view);
		
		setOnRefreshListener();
		// The no-argument Handler binds to the looper of the thread running createSucessView, so
		// the worker thread's messages are handled there.
		myHandler = new MyHandler();
		replyToMeAdapter = new ReplyToMeAdapter(toMeList);
		listView.setAdapter(replyToMeAdapter);
		setOnItemListener(listView);
		
		return view;
	}

	/**
	 * 设置监听刷新事件
	 */
	private void setOnRefreshListener() {
		refreshableView.setOnRefreshListener(new PullToRefreshListView.PullToRefreshListener()
        {
            public void onRefresh()
            {
                new GetDataTask().execute();
            }
        }, 0);
	}

	/**
	 * 设置item点击事件，进入评论详情
	 * @param listView
	 */
	private void setOnItemListener(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes toMeList directly, the same list the adapter shows.
				ReplyToMe replyToMe = toMeList.get(position);
				final String bookCommentId = replyToMe.getBookCommentId();

				// The fetch runs on its own thread so the click handler returns at once; its
				// outcome reaches the screen either as a new activity or through myHandler.
				new Thread(){
					@Override
					public void run() {
						MyCommForReplyProtocol forReplyProtocol = new MyCommForReplyProtocol();
						List<MyCommForReply> infos = forReplyProtocol.getJsonFromNet(bookCommentId);
						if (infos != null && !infos.isEmpty() && infos.get(0) != null) {
							changeToCommentEntity(infos.get(0));
							
							Intent intent = new Intent(ViewUtils.getContext(), CommentDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("commentDetail", commForReply);
							intent.putExtras(bundle);
							// The start goes through ViewUtils.getContext() rather than the
							// fragment's activity, and Android requires FLAG_ACTIVITY_NEW_TASK
							// when that context is not an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        ViewUtils.getContext().startActivity(intent);
						} else {
							Message msg = new Message();
							
							// An arg1 of 1 is the code that MyHandler's switch maps to the
							// comment-gone toast.
							msg.arg1 = 1;
							myHandler.sendMessage(msg);
						}
					}
				}.start();

			}
		});
	}

	/**
	 * Copies only the fields the detail screen receives. The icon comes from the logged-in user,
	 * the name from the fetched record.
	 */
	protected void changeToCommentEntity(MyCommForReply myCommForReply) {
		commForReply = new MyCommForReply();
		// Appending an empty string stores the score as its text form.
		commForReply.setCommentScore(myCommForReply.getCommentScore() + "");
		commForReply.setCommentTime(myCommForReply.getCommentTime());
		commForReply.setContent(myCommForReply.getContent());
		commForReply.setId(myCommForReply.getId());
		commForReply.setUserIcon(GlobalValues.UserIcon);
		commForReply.setUserName(myCommForReply.getUserName());
		
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; it stays null if the fetch returned
		 * null.
		 */
		private List<ReplyToMe> toMeNewList;

		@Override
		protected Void doInBackground(Void... params) {
			toMeNewList = protocol.getJsonFromNet(GlobalValues.UserName);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void params) {
	        if (toMeNewList != null) {
	        	// The list is updated in place, on the UI thread, so the adapter built on this same
	        	// list only needs notifyDataSetChanged. A null result keeps the old entries.
	        	toMeList.clear();
	        	toMeList.addAll(toMeNewList);
			}
			
			// The refill does not keep the newest-first order, so the sort is repeated before the
			// adapter is notified.
			getListByTime();
			replyToMeAdapter.notifyDataSetChanged();
			refreshableView.finishRefreshing();
			super.onPostExecute(params);
		}
	}

	private void getListByTime() {
		// Null until getDataFromNet has run; after that it is never null, since that method
		// substitutes an empty list.
		if (toMeList != null) {
			Collections.sort(toMeList, new CompratorByTime());
		}
	}
	
	class MyHandler extends Handler{

		public MyHandler() {
			super();
		}

		public MyHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Codes other than 1 are ignored.
			switch (msg.arg1) {
			case 1: //评论不存在
				Toast.makeText(ViewUtils.getContext(), "该评论已不存在", Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Created here so that getDataFromNet and refreshes have a protocol; both rely on the
		// fragment being attached first.
		protocol = new ReplyToMeProtocol();
	}
	
	@Override
	public void getDataFromNet() {
		// Replaces the list with the fetch result. A null result becomes an empty list, so the
		// adapter and a later refresh never see null.
		toMeList = protocol.getJsonFromNet(GlobalValues.UserName);
		if (toMeList == null) {
			toMeList = new ArrayList<ReplyToMe>();
		}
		getListByTime();
	}
	
	@Override
	public StateChangeView.ServerState getServerStatus() {
		// Always reports success, even when the fetch returned nothing and the list is empty.
		return StateChangeView.ServerState.SUCESS_SERVER;
	}
	
	class CompratorByTime implements Comparator<ReplyToMe> {

		@Override
		public int compare(ReplyToMe lhs, ReplyToMe rhs) {
			long longTime = DateUtils.stringToLong(lhs.getReplyTime(), DateUtils.formatType);
			long longTime1 = DateUtils.stringToLong(rhs.getReplyTime(), DateUtils.formatType);

			// The difference is compared as a long rather than cast to int, so a gap such as
			// 3,000,000,000 ms, beyond int range, still yields the right sign.
			long flag = longTime - longTime1;
			// Later times sort first, giving newest-first order; equal times keep their order.
			return (flag > 0 ? -1 : (flag < 0 ? 1 : 0));
		}
	}
}
