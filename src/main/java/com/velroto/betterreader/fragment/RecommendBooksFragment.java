/*
 * Shows pushed book recommendations without fetching anything itself. createSucessView copies the
 * messages already held in GlobalValues.newInfos into its own list, adds a text view to show while
 * the list is empty, and registers a local broadcast receiver that appends messages sent in later.
 * The plus icon asks for confirmation, then clears both the local list and the global one and
 * sends an ack request for each global message. getServerStatus always reports success, so the
 * list page is shown straight away.
 */
package com.velroto.betterreader.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.NoLoadDataAdapter;
import com.velroto.betterreader.entity.MessageBookEntity;
import com.velroto.betterreader.entity.MessageItem;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.holder.RecommendedHolder;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.RecommendedBooks;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.utils.HttpHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class RecommendBooksFragment extends BaseFragment {

	private ListView listView;
	private List<MessageItem> infos;
	private List<MessageBookEntity> messageBooks;
	private ImageView iv_rec_plus;
	private List<MessageItem> bookInfos;
	private BaseDaoImpl<RecommendedBooks, Integer> recDao;
	private List<RecommendedBooks> localRecBooks;
	private RecBooksAdapter recBooksAdapter;
	private BroadcastReceiver recReceiver;

	@Override
	public View createSucessView() {
		View view = View.inflate(ViewUtils.getContext(),
				R.layout.activity_recommed_books, null);
		LocalBroadcastManager lbm =LocalBroadcastManager.getInstance(getActivity());
		
		// A fresh list each time the view is built. It copies the items of GlobalValues.newInfos.
		infos = new ArrayList<MessageItem>();
		listView = (ListView) view.findViewById(R.id.lv_recommend);
		TextView textView = new TextView(ViewUtils.getContext());
		textView.setText("暂时没有推送消息，请耐心等待");
		textView.setTextSize(20);
		textView.setPadding(10, 10, 10, 10);
		textView.setTextColor(Color.parseColor("#202020"));
		textView.setGravity(Gravity.CENTER);
		((ViewGroup) view).addView(textView);
		listView.setEmptyView(textView);

		// With no global messages, no adapter is set, and recBooksAdapter stays null until the
		// first broadcast arrives.
		if (GlobalValues.newInfos!=null) {
			
			// The items are copied into infos, so clearing infos later leaves
			// GlobalValues.newInfos untouched.
			for (int i = 0; i < GlobalValues.newInfos.size(); i++) {
				infos.add(GlobalValues.newInfos.get(i));
				
			}
			recBooksAdapter = new RecBooksAdapter(infos);
			listView.setAdapter(recBooksAdapter);
		}
		recReceiver = new BroadcastReceiver() {	//接收新的推荐消息并刷新列表
			@Override
			public void onReceive(Context context, Intent intent) {
				@SuppressWarnings("unchecked")
				List<MessageItem> newInfos = (List<MessageItem>) intent
						.getSerializableExtra("RecMessageFromMainActivity");
				// New messages are appended to infos, so the list grows: two shown items plus a
				// broadcast of three gives five rows under a newly built adapter.
				if (newInfos != null) {
						for (int i = 0; i < newInfos.size(); i++) {
							infos.add(newInfos.get(i));
						}
						recBooksAdapter = new RecBooksAdapter(infos);
						listView.setAdapter(recBooksAdapter);

					}
				}
		};
		// Only intents sent through LocalBroadcastManager with exactly this action string reach
		// the receiver.
		lbm.registerReceiver(recReceiver, new IntentFilter("shit"));
		iv_rec_plus = (ImageView) view.findViewById(R.id.iv_rec_plus);
	
		setOnDialogListener();
		return view;
	}
	private void setOnDialogListener() {
		iv_rec_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alert = new AlertDialog.Builder(getActivity())
						.setTitle("温馨提示")
						.setMessage("您确定要清空所有推荐书籍吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										clearAllRecBooks();

									}

								}).setNegativeButton("返回", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			}

		});
	}

	private void clearAllRecBooks() {
			if (infos!=null&&infos.size()!=0) {
				//不用迭代器，直接清空内容
				infos.clear();
					// recBooksAdapter is non-null here, because infos only gains items in the two
					// places that also build the adapter.
					recBooksAdapter.notifyDataSetChanged();
			}
			// Every message in GlobalValues.newInfos is acknowledged, even when infos was already
			// empty; then the global list is cleared too.
			if (GlobalValues.newInfos!=null) {
				for (int i = 0; i < GlobalValues.newInfos.size(); i++) {
					// Each tag is turned into a String and sent as its own asynchronous request.
					// The callbacks ignore the result, so the global list is cleared without
					// waiting for any reply.
					sendAckMsg(GlobalValues.newInfos.get(i).getDeliveryTag()+"");
				}
				GlobalValues.newInfos.clear();
			}
			
	}

	@Override
	public StateChangeView.ServerState getServerStatus() {

		return StateChangeView.ServerState.SUCESS_SERVER;
	}

	@Override
	public void getDataFromNet() {

	}

	class RecBooksAdapter extends NoLoadDataAdapter<MessageItem> {
		public RecBooksAdapter(List<MessageItem> listData) {
			super(listData);
		}

		@Override
		public BaseHolder<MessageItem> getHolder() {
			// Each row gets a new RecommendedHolder built with the host activity.
			return new RecommendedHolder(getActivity());
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 成功页面只建一次，它注册的接收者随fragment一起注销
		if (recReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(recReceiver);
		}
	}
	/**
	 * 根据deliveryTag来发送ack消息
	 * @param deliveryTag
	 */
	public void sendAckMsg(String deliveryTag) {
		HttpUtils httpUtils=HttpHelper.getInstance();
		// The ack URL is SERVICE_ROOT + /message/msg/v2/ackMsg/ + UserID + / + tag, so user 42 and
		// tag 7 give .../ackMsg/42/7.
		httpUtils.send(HttpRequest.HttpMethod.GET,
				GlobalConstants.SERVICE_ROOT+ "/message/msg/v2/ackMsg/"+ GlobalValues.UserID+"/"+deliveryTag,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}
}
