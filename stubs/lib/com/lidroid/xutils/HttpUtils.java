// Stands in for xUtils 2.x (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * HTTP over HttpURLConnection. send/download run on a background thread and call back on the main
 * thread; a status of 300 or more fails. Nothing is cached.
 */
public class HttpUtils {

	// 守护线程: 不拖住 JVM 退出 (测试与启动程序)
	static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		return thread;
	});

	/** Kept for callers that turn xUtils' GET cache off: this client has no cache. */
	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		return this;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/** The reply body as a UTF-8 String in ResponseInfo.result. */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		post(() -> callBack.onStart());
		EXECUTOR.execute(() -> {
			try {
				InputStream in = open(method, url, params).getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out, -1, null);
				@SuppressWarnings("unchecked")
				T result = (T) out.toString("UTF-8");
				post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
			} catch (Exception e) {
				fail(e, callBack);
			}
		});
	}

	public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
		return sendSync(method, url, null);
	}

	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			return new ResponseStream(open(method, url, params).getInputStream());
		} catch (IOException e) {
			throw new HttpException(e.toString());
		}
	}

	/** GETs url into target, replacing it; autoResume and autoRename are not done (whole file, given name). */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		post(() -> callBack.onStart());
		EXECUTOR.execute(() -> {
			File file = new File(target);
			try {
				HttpURLConnection conn = open(HttpMethod.GET, url, null);
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					copy(in, out, conn.getContentLengthLong(), callBack);
				}
				post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
			} catch (Exception e) {
				file.delete();
				fail(e, callBack);
			}
		});
	}

	private static HttpURLConnection open(HttpMethod method, String url, RequestParams params)
			throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(method.name());
		if (params != null) {
			for (String[] h : params.headers) {
				conn.addRequestProperty(h[0], h[1]);
			}
			// 显式的 Content-Type 头优先于实体自带的类型
			if (params.bodyEntity != null && params.bodyEntity.getContentType() != null
					&& conn.getRequestProperty("Content-Type") == null) {
				conn.setRequestProperty("Content-Type", params.bodyEntity.getContentType().getValue());
			}
		}
		if (method == HttpMethod.POST) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				if (params != null && params.bodyEntity != null) {
					params.bodyEntity.writeTo(out);
				}
			}
		}
		int code = conn.getResponseCode();
		if (code >= 300) {
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
		return conn;
	}

	private static void copy(InputStream in, OutputStream out, long total, RequestCallBack<?> loading)
			throws IOException {
		byte[] buf = new byte[8192];
		long current = 0;
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
			current += n;
			if (loading != null) {
				long c = current;
				// Progress is posted after every read of up to 8 KB with no rate limit, whereas
				// xUtils' RequestCallBack holds onLoading calls to its rate, one second by
				// default.
				post(() -> loading.onLoading(total, c, false));
			}
		}
		in.close();
	}

	private static void fail(Exception e, RequestCallBack<?> callBack) {
		HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString());
		post(() -> callBack.onFailure(error, error.getMessage()));
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
