// Stands in for xUtils 2.x (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * display(view, uri) loads an http(s) URL, a file path or "assets/<name>" off the main thread and
 * sets it on the ImageView on the main thread; a failed load leaves the view as it is.
 */
public class BitmapUtils {

	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(40);

	private final Context context;
	// 列表复用的 View 只显示最后一次请求的图片
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public void display(final ImageView view, final String uri) {
		wanted.put(view, uri);
		if (uri == null || uri.length() == 0) {
			return;
		}
		Bitmap cached = CACHE.get(uri);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		HttpUtils.EXECUTOR.execute(() -> {
			Bitmap bitmap = load(uri);
			if (bitmap != null) {
				new Handler(Looper.getMainLooper()).post(() -> {
					CACHE.put(uri, bitmap);
					if (uri.equals(wanted.get(view))) {
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(String uri) {
		try (InputStream in = uri.startsWith("http") ? new URL(uri).openStream()
				: uri.startsWith("assets/") ? context.getAssets().open(uri.substring("assets/".length()))
				: new FileInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
