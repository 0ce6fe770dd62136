/*
 * Lists a book's comments with their reply threads, supports pull-to-refresh, and lets the user
 * reply either to a comment or to a reply. getDataFromNet fetches the comments for the guid read
 * from BookDetailActivity, then one reply list per comment into lists, kept index-aligned with
 * commendLists. createSucessView and the refresh task hand both lists to a CommentAdapter together
 * with the handler. Handler messages pick the reply target and open the input bar. The send button
 * then adds the reply to the adapter locally and posts it to the server, reading the target fields
 * the handler set.
 */
package com.velroto.betterreader.fragment.bookdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.adapter.CommentAdapter;
import com.velroto.betterreader.entity.CommendInfo;
import com.velroto.betterreader.entity.ReplyInfo;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.net.CommendDetailProtocol;
import com.velroto.betterreader.net.ReplyDetailProtocol;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshListView;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CommendDetailFragment extends BaseFragment {
	private static final String TAG = "CommendDetailFragment";
	private String bookGuid;
	private PullToRefreshListView toRefreshView;
	private ListView lv_commend;
	private CommendDetailProtocol protocol;
	private List<CommendInfo> commendLists;
	/**
	 * Target of a reply-to-reply as {comment index, reply index}, set by message 0x0a and read by
	 * replyForReply and postReplyForReplyToServer.
	 */
	private int[] position;
	/**
	 * Index in commendLists of the comment being answered, set by message 0x0b.
	 */
	private int commPositon;
	private CommentAdapter commentAdapter;
	private LinearLayout ll_input;
	private EditText et_reply;
	private Button btn_reply_text;
	private String replyContent;
	/**
	 * Chooses which reply path the send button takes; true only after message 0x0b, false after
	 * 0x0a.
	 */
	private boolean isReplyForComm;
	private ReplyDetailProtocol replyDetailProtocol;
	private String id;
	private String[] ids;
	/**
	 * Reply lists where lists.get(i) belongs to commendLists.get(i); an entry is null when that
	 * comment's reply fetch failed.
	 */
	private List<List<ReplyInfo>> lists;

	/**
	 * Passed to CommentAdapter; 0x0a carries an int[] reply position and 0x0b an Integer comment
	 * index. Both store the target, show the input bar and raise the keyboard, so the target is
	 * set before any send.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0x0a) {
				isReplyForComm = false;
				position = (int[]) msg.obj;
				ll_input.setVisibility(View.VISIBLE);
				onFocusChange(true);
			}
			if (msg.what == 0x0b) {
				isReplyForComm = true;
				commPositon = (Integer) msg.obj;
				ll_input.setVisibility(View.VISIBLE);
				onFocusChange(true);
			}
		};
	};

	/**
	 * The adapter starts from the current commendLists and lists, which getDataFromNet fills.
	 */
	@Override
	public View createSucessView() {
		View commendView = View.inflate(ViewUtils.getContext(), R.layout.fragment_detail_commend, null);
		/**
		 * 初始化pull-to-refresh相关view
		 */
		toRefreshView = (PullToRefreshListView) commendView.findViewById(R.id.refreshable_view);
		setOnRefreshedListener();
		/**
		 * 初始化控件
		 */
		ll_input = (LinearLayout) commendView.findViewById(R.id.commentLinear);
		et_reply = (EditText) commendView.findViewById(R.id.commentEdit);
		btn_reply_text = (Button) commendView.findViewById(R.id.commentButton);
		setOnReplyTextListener();
		/**
		 * 初始化listView
		 */
		lv_commend = (ListView) commendView.findViewById(R.id.lv_detail_commend);
		/**
		 * 给listview设置Adapter
		 */
		commentAdapter = new CommentAdapter(getActivity(), lv_commend, commendLists, handler, lists);
		lv_commend.setAdapter(commentAdapter);

		// With xUtils' PauseOnScrollListener, image loading pauses only while the list flings, not
		// during a normal scroll.
		lv_commend.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		lv_commend.setFastScrollEnabled(false);
		return commendView;
	}

	/**
	 * doInBackground only refills the fields and returns null. onPostExecute ignores its argument
	 * and builds a new adapter, because getDataFromNet replaces both lists with new objects (a
	 * failed fetch keeps them).
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<CommendInfo>> {

		@Override
		protected List<CommendInfo> doInBackground(Void... params) {
			getDataFromNet();
			return null;
		}

		@Override
		protected void onPostExecute(List<CommendInfo> commlist) {
			commentAdapter = new CommentAdapter(getActivity(), lv_commend, commendLists, handler, lists);
			lv_commend.setAdapter(commentAdapter);
			commentAdapter.notifyDataSetChanged();
			toRefreshView.finishRefreshing();
		}
	}

	private void setOnRefreshedListener() {
		toRefreshView.setOnRefreshListener(new PullToRefreshListView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull starts a new task, which refetches off the main thread and rebinds the
				// list in onPostExecute.
				new GetDataTask().execute();
			}
		}, 0);
	}

	private void setOnReplyTextListener() {
		btn_reply_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input keeps the bar open and only shows a toast; otherwise the reply goes
				// to the chosen target, then the bar hides and the keyboard closes.
				if (hasReplyText()) {
					if (isReplyForComm) {
						replyForComment();
					} else {
						replyForReply();
					}
					ll_input.setVisibility(View.GONE);
					onFocusChange(false);
				}
			}
		});
	}

	/**
	 * Builds the reply from the current user to the author of comment commPositon, shows it
	 * through the adapter at GlobalConstants.REPLY_POSITION, then uploads it.
	 */
	protected void replyForComment() {
		ReplyInfo info = new ReplyInfo();
		info.setFromUserId(GlobalValues.UserName);
		info.setToUserId(commendLists.get(commPositon).getUserName());
		info.setContent(replyContent);
		info.setBookCommentId(commendLists.get(commPositon).getId());
		info.setReplyTime(DateUtils.getCurrentTime());
		commentAdapter.getReplyComment(info, commPositon, GlobalConstants.REPLY_POSITION);
		commentAdapter.notifyDataSetChanged();
		postReplyToServer();
	}

	/**
	 * The JSON holds fromUserId, toUserId, bookCommentId and content; a JSONException is
	 * swallowed, so the body may lack fields. The outcome is only printed, and the reply already
	 * shown by the adapter stays either way.
	 */
	private void postReplyToServer() {
		// 向服务器上传对评论的回复
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("fromUserId", GlobalValues.UserName);
			json.put("toUserId", commendLists.get(commPositon).getUserName());
			json.put("bookCommentId", commendLists.get(commPositon).getId());
			json.put("content", replyContent);
		} catch (JSONException e) {
		}
		Log.e(TAG, "直接的评论" + json.toString());
		try {
			params.addHeader("Content-Type", "application/json");
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE + "/bookCommentReply/add", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("上传回复失败" + arg0.toString() + " " + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("上传回复成功");
					}
				});
	}

	/**
	 * Answers reply position[1] of comment position[0], addressed to that reply's sender; the
	 * adapter gets index position[1] + 1, one past the answered reply. For example, {2, 0} passes
	 * comment 2 and index 1.
	 */
	protected void replyForReply() {
		ReplyInfo info = new ReplyInfo();
		info.setFromUserId(GlobalValues.UserName);
		info.setToUserId(lists.get(position[0]).get(position[1]).getFromUserId());
		info.setContent(replyContent);
		info.setBookCommentId(lists.get(position[0]).get(position[1]).getId());
		info.setReplyTime(DateUtils.getCurrentTime());
		commentAdapter.getReplyComment(info, position[0], position[1] + 1);
		commentAdapter.notifyDataSetChanged();
		postReplyForReplyToServer();
	}

	/**
	 * Same request as postReplyToServer, but toUserId is the answered reply's sender and
	 * bookCommentId comes from the parent comment at commendLists.get(position[0]).
	 */
	private void postReplyForReplyToServer() {
		// 向服务器上传对回复的回复
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("fromUserId", GlobalValues.UserName);
			json.put("toUserId", lists.get(position[0]).get(position[1]).getFromUserId());
			json.put("bookCommentId", commendLists.get(position[0]).getId());
			json.put("content", replyContent);
		} catch (JSONException e) {
		}
		Log.e(TAG, "上传的评论" + json.toString());
		try {
			params.addHeader("Content-Type", "application/json");
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE + "/bookCommentReply/add", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("上传回复失败" + arg0.toString() + " " + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("上传回复成功");
					}
				});
	}
	
	/**
	 * Stores the trimmed text in replyContent for the reply methods to read. Input of only spaces
	 * trims to "", shows a toast and returns false; otherwise it clears the field and returns
	 * true.
	 */
	private boolean hasReplyText() {
		boolean isEdit = false;
		replyContent = et_reply.getText().toString().trim();
		if (replyContent.equals("")) {
			Toast.makeText(ViewUtils.getContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
		} else {
			et_reply.setText("");
			isEdit = true;
		}
		return isEdit;
	}

	/**
	 * Runs 100 ms later on a Handler bound to the calling thread. True toggles the soft keyboard
	 * and focuses the field; false hides the keyboard for the field's window and clears focus.
	 */
	private void onFocusChange(final boolean hasFocus) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) et_reply.getContext()
						.getSystemService(ViewUtils.getContext().INPUT_METHOD_SERVICE);
				if (hasFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					et_reply.requestFocus();
				} else {
					imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
					et_reply.clearFocus();
				}
			}
		}, 100);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		BookDetailActivity bookDetailActivity = (BookDetailActivity) activity;
		// The book guid comes from the host's getComment(). The protocol is created here so it
		// exists before any fetch.
		bookGuid = bookDetailActivity.getComment();
		protocol = new CommendDetailProtocol();
	}

	@Override
	public void getDataFromNet() {
		// ids keeps the comment ids in list order, so lists.get(i) in getList holds the replies of
		// commendLists.get(i). A failed fetch (null) keeps the comments already shown; on the
		// first load it leaves no ids and getServerStatus reports the error.
		List<CommendInfo> infos = protocol.getJsonFromNet(bookGuid);
		if (infos == null && commendLists != null) {
			return;
		}
		commendLists = infos;
		// A failed first load leaves commendLists null and ids empty, so getList produces an empty
		// lists rather than failing.
		ids = new String[commendLists == null ? 0 : commendLists.size()];
		for (int i = 0; i < ids.length; i++) {
			id = commendLists.get(i).getId();
			ids[i] = id;
			replyDetailProtocol = new ReplyDetailProtocol();
		}
		getList();
	}

	/**
	 * Runs one blocking request per comment in order; for three comments, lists ends with three
	 * entries at indices 0 to 2. It must run off the main thread, as it does inside GetDataTask.
	 */
	private void getList() {
		lists = new ArrayList<>();
		for (int i = 0; i < ids.length; i++) {
			// A failed fetch gives null: that comment then shows no replies.
			List<ReplyInfo> replyLists = replyDetailProtocol.getJsonFromNet(ids[i]);
			for(int j = 0; replyLists != null && j < replyLists.size(); j++){
				Log.e(TAG, "第["+i+"]条"+ids[i]);
				Log.e(TAG, "第["+i+"]条"+replyLists.get(j).toString());
			}
			lists.add(replyLists);
		}
	}

	/**
	 * Reports success for any list, an empty one included; only a failed fetch reports the error.
	 */
	@Override
	public StateChangeView.ServerState getServerStatus() {
		return commendLists == null ? StateChangeView.ServerState.ERROR_SERVER : StateChangeView.ServerState.SUCESS_SERVER;
	}

}
