/*
 * Background service that keeps one WebSocket open to a per-user message address and passes each
 * incoming message to the app. Every start command reconnects using the current
 * GlobalValues.UserID. Each text message is parsed into a MessageItem, appended to
 * GlobalValues.newInfos and sent as a local broadcast with the action
 * com.velroto.betterreader.FindNewBooks. parseMessage stores its result in messageInfo and
 * sendBroadcast reads it, so the two must run in that order. A connectivity receiver toasts
 * network changes; onDestroy closes the socket and unregisters that receiver.
 */
package com.velroto.betterreader.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.entity.MessageBookEntity;
import com.velroto.betterreader.entity.MessageItem;
import com.velroto.betterreader.utils.GsonHelper;
import com.velroto.betterreader.utils.HttpHelper;
import com.velroto.betterreader.utils.NetworkUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URI;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class NotificationService extends Service {
	protected static final String TAG = "NotificationService";
	private MessageItem messageInfo;
	private List<MessageBookEntity> messageBooks;
	private WebSocket ws;
	private NetWorkStatusReceiver netWorkStatusReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service is used only through start
		// commands.
		return null;
	}

	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "服务创建。。。。。");
	}

	/**
	 * Each start command clears newInfos, closes the previous socket and opens a new one for the
	 * current UserID; the connectivity receiver is registered once.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		GlobalValues.newInfos.clear();
		try {
			if (ws != null) {
				ws.close();
			}
			// The address ends with the user ID, e.g. SOCKET_ROOT + "/message/ebook_message/42"
			// for user 42. An invalid URI throws before any connection is made and lands in the
			// catch below.
			ws = new WebSocket(new URI(GlobalConstants.SOCKET_ROOT
					+ "/message/ebook_message/" + GlobalValues.UserID),
					new Draft_17());
			// connect runs the handshake on the socket's own thread, so the main thread does not
			// wait for a slow server; failures reach onError.
			ws.connect();
		} catch (Exception e) {

			e.printStackTrace();
		}
		Log.e(TAG, "服务开启。。。。" + GlobalValues.UserID);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		if (netWorkStatusReceiver == null) {
			netWorkStatusReceiver = new NetWorkStatusReceiver();
			registerReceiver(netWorkStatusReceiver, mFilter);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ws != null) {
			ws.close();
		}
		// Guarded because unregisterReceiver throws IllegalArgumentException for a receiver that
		// was never registered, as when no start command has run.
		if (netWorkStatusReceiver != null) {
			unregisterReceiver(netWorkStatusReceiver);
		}
	}

	/**
	 * A non-static inner class, so its callbacks can call the service's parseMessage and
	 * sendBroadcast; they run on the socket's own thread.
	 */
	class WebSocket extends WebSocketClient {
		public WebSocket(URI serverURI) {
			super(serverURI);
		}

		public WebSocket(URI uri, Draft_17 draft) {
			super(uri, draft);
		}

		@Override
		public void onOpen(ServerHandshake handshakedata) {
			Log.e(TAG, "opened connection");
		}

		@Override
		public void onMessage(String message) {
			Log.e(TAG, "收到消息" + message);
			parseMessage(message);
			// Must follow parseMessage, because the broadcast carries the messageInfo that was
			// just parsed.
			sendBroadcast();
		}

		@Override
		public void onFragment(Framedata fragment) {
			System.out.println("received fragment: "
					+ new String(fragment.getPayloadData().array()));
			Log.e(TAG, "received fragment: "
					+ new String(fragment.getPayloadData().array()));
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			System.out.println("Connection closed by "
					+ (remote ? "remote peer" : "us"));
			Log.e(TAG, "Connection closed by " + (remote ? "remote peer" : "us"));
		}

		@Override
		public void onError(Exception ex) {
			// Errors are only printed, and no new connection is attempted until the next start
			// command.
			ex.printStackTrace();
		}

	}

	public void parseMessage(String message) {
		Gson gson = GsonHelper.getInstance();
		messageInfo = gson.fromJson(message, MessageItem.class);
		// messageInfo is replaced on each message, while newInfos keeps every message since the
		// last start command cleared it.
		messageBooks = messageInfo.getBooks();
		System.out.println("获取到的消息集合" + messageBooks.size());
		GlobalValues.newInfos.add(messageInfo);
		Log.e(TAG, "获取到的消息集合" + messageBooks.size());
	}

	public void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.velroto.betterreader.FindNewBooks");
		Bundle bundle = new Bundle();
		// putSerializable requires MessageItem to be Serializable; receivers read it back under
		// the key "RecMessage".
		bundle.putSerializable("RecMessage", messageInfo);
		intent.putExtras(bundle);
		// 只在应用内发送，别的应用收不到也发不进来
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * 发送已经成功接受消息的ACK回执包
	 * @param deliveryTag
	 */
	public void sendAckMsg(String deliveryTag) {
		// Sends a GET to ackMsg/UserID/deliveryTag. The reply is handled asynchronously and only
		// logged, so a failed ack is not retried.
		HttpUtils hu = HttpHelper.getInstance();
		hu.send(HttpRequest.HttpMethod.GET,
				GlobalConstants.SERVICE_ROOT + "/message/msg/v2/ackMsg/"
						+ GlobalValues.UserID + "/" + deliveryTag,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "消息消费失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(TAG, "消息消费成功");
					}

				});
	}

	public class NetWorkStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				// 获取网络变化之后的类型
				int netWorkState = NetworkUtils.getAPNType(context);
				// 判断网络类型
				switch (netWorkState) {
				case 1:
					Toast.makeText(context, "已连接到WIFI网络", Toast.LENGTH_SHORT).show();
					break;
				// Label order does not matter in a switch: 0 still reaches its own case, and every
				// value other than 0 and 1 is reported as mobile data.
				default:
					Toast.makeText(context, "已连接到移动数据网络", Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(context, "网络连接已经断开，请检查网络！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

}
