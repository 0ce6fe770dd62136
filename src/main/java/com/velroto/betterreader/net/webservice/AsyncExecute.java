/*
 * Runs one HTTP request off the main thread and reports the outcome as a single string. The static
 * request method does the work and is shared with AsyncExecuteNoHandler. onPostExecute then posts
 * that string to the Handler given at construction.
 */
package com.velroto.betterreader.net.webservice;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步访问服务：execute(url, body)，body为空用GET，否则以JSON POST。
 * 结果以 what=1、obj=字符串 发给handler：200时为应答内容，否则"Error Response: 状态码"，出错时为异常信息
 */
public class AsyncExecute extends AsyncTask<String, Integer, String> {
	private Handler handler;

	public AsyncExecute(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		// Expects exactly two parameters, URL then body; pass "" as the body for a GET.
		return request(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		// what is 1 for every outcome, so success and errors differ only in the string.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	static String request(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 20000 ms each for connecting and for reading.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (!"".equals(body)) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any other code, including 201 or 204, yields an error string and no body is read.
			if (code != 200) {
				conn.disconnect();
				return "Error Response: " + code;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			// Decoded as UTF-8 regardless of any charset the server declares.
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			String m = e.getMessage();
			// Some IOExceptions carry no message; toString still gives at least the exception
			// class name.
			return m == null || m.isEmpty() ? e.toString() : m;
		}
	}
}
