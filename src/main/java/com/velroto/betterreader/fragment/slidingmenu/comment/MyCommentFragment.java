/*
 * Shows one timeline of the user's own comments and the replies they wrote, newest first, with
 * pull-to-refresh. getDataFromNet fetches both lists. For each comment it fetches the book's
 * information keyed by book guid, and for each reply the comment it answered keyed by comment id.
 * getListByTime then merges everything into beans and sorts it. The protocols are created in
 * onAttach, so fetching relies on the fragment being attached first, and a refresh repeats the
 * same fetches in GetDataTask.
 */
package com.velroto.betterreader.fragment.slidingmenu.comment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.MyCommentAdapter;
import com.velroto.betterreader.entity.mycomment.CommentBean;
import com.velroto.betterreader.entity.mycomment.CommentBook;
import com.velroto.betterreader.entity.mycomment.CommentReply;
import com.velroto.betterreader.entity.mycomment.MyCommForReply;
import com.velroto.betterreader.entity.mycomment.MyComment;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.net.mycomment.MyCommForReplyProtocol;
import com.velroto.betterreader.net.mycomment.MyCommReplyProtocol;
import com.velroto.betterreader.net.mycomment.MyCommentBookProtocol;
import com.velroto.betterreader.net.mycomment.MyCommentProtocol;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshListView;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MyCommentFragment extends BaseFragment {
	
	private MyCommentProtocol protocol;
	private List<MyComment> myCommentLists;
	
	private MyCommReplyProtocol replyProtocol;
	private List<CommentReply> replyComms;
	
	private List<CommentBean> beans;	
	private MyCommentAdapter adapter;
	/**
	 * Maps the comment id of each reply to the first record fetched for it; ids with no usable
	 * record have no entry.
	 */
	private HashMap<String, MyCommForReply> commForReplies;
	/**
	 * Maps each book guid to its fetched book list, which may be null when that fetch returned
	 * null.
	 */
	private HashMap<String, List<CommentBook>> mapBooks;
	private static final String TAG = "MyCommentFragment";
	
	private ListView listView;
	private PullToRefreshListView refreshableView;

	@Override
	public View createSucessView() {
		View view = View.inflate(ViewUtils.getContext(), R.layout.fragment_sliding_mycomm, null);
		listView = (ListView) view.findViewById(R.id.lv_mycomm_sliding);
		refreshableView = (PullToRefreshListView) view.findViewById(R.id.refreshable_view);
		
		setOnRefreshListener();
		// The adapter is given the beans, mapBooks and commForReplies objects that the last
		// getDataFromNet left in place.
		adapter = new MyCommentAdapter(beans, mapBooks, commForReplies, getActivity());
        listView.setAdapter(adapter);
        // xUtils' PauseOnScrollListener, with these two flags, keeps bitmap loading on during a
        // slow scroll and pauses it during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        
		listView.setFastScrollEnabled(false);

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
	
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// On refresh, each list is replaced only when its fetch returns non-null, so a failed
			// request keeps the previous entries (or the null a failed first load left).
			List<MyComment> myNewCommentLists = protocol.getJsonFromNet(GlobalValues.UserID + "");
			List<CommentReply> replyNewComms = replyProtocol.getJsonFromNet(GlobalValues.UserName);
	        if (myNewCommentLists != null) {
	        	myCommentLists = myNewCommentLists;
	        	
				requestBookInfo();
			}
			if (replyNewComms != null) {
				replyComms = replyNewComms;

				requestCommForReply();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void params) {
			// beans is the list the shown adapter reads, so it is rebuilt here on the UI thread.
			getListByTime();
			// A new adapter is built because the fetches may have replaced mapBooks and
			// commForReplies with new maps that the old adapter does not hold.
			adapter = new MyCommentAdapter(beans, mapBooks, commForReplies, getActivity());
			listView.setAdapter(adapter);
			
			refreshableView.finishRefreshing();
			super.onPostExecute(params);
		}
	}

	private void getListByTime() {
		if (beans == null) {
			beans = new ArrayList<CommentBean>();
		} else {
			// Cleared in place, so an adapter already holding this list sees the new contents.
			beans.clear();
		}
		
		if (myCommentLists != null) {
			// Both element types are CommentBean, so own comments and replies share one list and
			// one sort.
			beans.addAll(myCommentLists);
		}
		if (replyComms != null) {
			beans.addAll(replyComms);
		}
		
		Collections.sort(beans, new CompratorByTime());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		protocol = new MyCommentProtocol();
		replyProtocol = new MyCommReplyProtocol();
	}
	
	@Override
	public void getDataFromNet() {
		replyComms = replyProtocol.getJsonFromNet(GlobalValues.UserName);
        myCommentLists = protocol.getJsonFromNet(GlobalValues.UserID + "");
        
        if (myCommentLists != null) {
        	requestBookInfo();
		}
        
        if (replyComms != null) {
        	requestCommForReply();
		}
        
        getListByTime();
	}
	
	/**
	 * 根据我的回复获得相应的评论
	 */
	private void requestCommForReply() {
		// Two parallel arrays: ids[i] is the comment id of reply i and protocols[i] is a fresh
		// protocol that fetches it, one request per reply.
		MyCommForReplyProtocol[] protocols = new MyCommForReplyProtocol[replyComms.size()];
		String[] ids = new String[replyComms.size()];
		for (int i = 0; i < replyComms.size(); i++) {
			ids[i] = replyComms.get(i).getBookCommentId();
			protocols[i] = new MyCommForReplyProtocol();
		}
		
		setCommForReplyLists(protocols, ids);
	}

	private void setCommForReplyLists(MyCommForReplyProtocol[] protocols, String[] ids) {
		// A new map each time, so records from an earlier load never linger; the requests run one
		// after another in this loop, so 3 replies mean 3 fetches in sequence.
		commForReplies = new HashMap<String, MyCommForReply>();
		for (int i = 0; i < protocols.length; i++) {
			List<MyCommForReply> list = protocols[i].getJsonFromNet(ids[i]);
			// Only the first record is kept, and only when the list is non-empty and that record
			// is non-null; two replies to the same comment fetch it twice, and the second put
			// overwrites the first.
			if (list != null && list.size() != 0 && list.get(0) != null) {
				commForReplies.put(ids[i], list.get(0));
			}
		}
	}

	/**
	 * 根据书的guid获取书的信息
	 */
	private void requestBookInfo() {
		MyCommentBookProtocol[] bookProtocols = new MyCommentBookProtocol[myCommentLists.size()];
		String[] bookGuids = new String[myCommentLists.size()];
        for (int i = 0; i < myCommentLists.size(); i++) {
        	String bookGuid = myCommentLists.get(i).getBookGuid();
        	bookGuids[i] = bookGuid;
        	// The guid goes into the protocol's constructor, and setBookList then calls
        	// getJsonFromNet with an empty string.
        	bookProtocols[i] = new MyCommentBookProtocol(bookGuid);
		}
        
        setBookList(bookProtocols, bookGuids);
	}

	private void setBookList(MyCommentBookProtocol[] bookProtocols, String[] bookGuids) {
		mapBooks = new HashMap<String, List<CommentBook>>();
		for (int i = 0; i < bookProtocols.length; i++) {
			List<CommentBook> bookLists = bookProtocols[i].getJsonFromNet("");
			
			// Stored even when null, so a key present in mapBooks does not promise a book list; a
			// repeated guid overwrites the earlier entry.
			mapBooks.put(bookGuids[i], bookLists);
		}
	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		// Always reports success, whatever the fetches returned.
		return StateChangeView.ServerState.SUCESS_SERVER;
	}
	
	class CompratorByTime implements Comparator<CommentBean> {

		@Override
		public int compare(CommentBean lhs, CommentBean rhs) {
			long longTime = DateUtils.stringToLong(lhs.getTime(), DateUtils.formatType);
			long longTime1 = DateUtils.stringToLong(rhs.getTime(), DateUtils.formatType);

			// The difference is compared as a long rather than cast to int, so a gap such as
			// 3,000,000,000 ms, beyond int range, still yields the right sign.
			long flag = longTime - longTime1;
			// Later times sort first, giving newest-first order; equal times keep their order.
			return (flag > 0 ? -1 : (flag < 0 ? 1 : 0));
		}
	}
}
