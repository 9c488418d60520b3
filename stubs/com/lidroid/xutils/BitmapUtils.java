// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: loads an image from an
// http(s) URL or a file (path or file:// URI) into an ImageView off the main thread, decoded no
// larger than needed for the configured size; shows the loading image meanwhile and the failed
// image when it can't be read.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.core.BitmapDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private int maxWidth = Integer.MAX_VALUE;
	private int maxHeight = Integer.MAX_VALUE;
	private int loadingImage;
	private int failedImage;

	public BitmapUtils(Context context) {
	}

	public void configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void display(final ImageView view, final String uri) {
		view.setImageResource(loadingImage);
		// Each call starts a new thread, with no memory or disk cache, and does not cancel an
		// earlier load into the same view, so the load that finishes last wins; the library caches
		// and pools its loads and drops an earlier one for the same view.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else {
							view.setImageResource(failedImage);
						}
					}
				});
			}
		}).start();
	}

	private Bitmap load(String uri) {
		try {
			InputStream in = uri.startsWith("http://") || uri.startsWith("https://")
					? new URL(uri).openStream() : new FileInputStream(Uri.parse(uri).getPath());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = BitmapDecoder.calculateInSampleSize(options, maxWidth, maxHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			return null;
		}
	}
}
