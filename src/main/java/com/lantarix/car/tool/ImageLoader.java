/*
 * Loads images for ImageViews without blocking. DisplayImage records the requested URL per view,
 * runs getBitmap on a thread pool shared by all instances, and posts the result to the main
 * thread. getBitmap reads a file named from the URL's hash in the cache directory, and otherwise
 * downloads the image and writes that file, so a second request for the same URL only reads disk.
 * A result that arrives late is dropped when its view has since been given another URL.
 */
package com.lantarix.car.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lantarix.car.httputil.Config;
import com.lantarix.car.httputil.HttpUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先查文件缓存(Config.filename)，没有时在后台线程经 HttpUtil 下载并缓存，再在主线程显示
 */
public class ImageLoader {
	/**
	 * Static, so every ImageLoader shares the same Config.threadcount threads.
	 */
	private static final ExecutorService pool = Executors
			.newFixedThreadPool(Config.threadcount);
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后请求的地址，复用的行只显示最后一张 */
	private final Map<ImageView, String> views = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		cacheDir = new File(Config.filename);
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Null or empty URLs return without touching the view's recorded URL, so an earlier
		// pending image for that view can still be shown.
		if (url == null || url.equals("")) {
			return;
		}
		views.put(imageView, url);
		pool.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					public void run() {
						// Compares with the view's latest URL on the main thread, so a reused view
						// that was given a newer URL drops this bitmap. A null bitmap, from a
						// failed download or undecodable data, leaves the view unchanged.
						if (bitmap != null && url.equals(views.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The cache file name is the URL's decimal hashCode, so two URLs with equal hashes share
		// one file.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		// A read failure counts as a miss and the image is downloaded again.
		byte[] data = f.exists() ? read(f) : null;
		if (data == null) {
			data = HttpUtil.doGetBytes(url, null);
			if (data == null) {
				return null;
			}
			// Only successful downloads are written; a write error is printed and the downloaded
			// bytes are still decoded.
			write(f, data);
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static byte[] read(File f) {
		// The buffer is sized from the file length; readFully throws if the file turns out
		// shorter, and that becomes a null return.
		byte[] data = new byte[(int) f.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return data;
	}

	private void write(File f, byte[] data) {
		try {
			// Creates the cache directory on first write.
			cacheDir.mkdirs();
			OutputStream out = new FileOutputStream(f);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除图片文件缓存
	 */
	public void clearCache() {
		// listFiles returns null when the directory does not exist yet, so clearing before any
		// download does nothing.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
