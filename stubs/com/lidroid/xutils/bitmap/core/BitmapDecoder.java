// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the sample size to decode
// an image with.
package com.lidroid.xutils.bitmap.core;

import android.graphics.BitmapFactory;

public class BitmapDecoder {

	/**
	 * The largest power of two that keeps both sides of the image (options.outWidth/outHeight)
	 * at least the given size, e.g. 1600x1200 for 400x400 gives 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= maxWidth
				&& options.outHeight / (inSampleSize * 2) >= maxHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
