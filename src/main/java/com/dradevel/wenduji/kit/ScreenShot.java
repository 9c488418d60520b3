/*
 * Renders the view into a bitmap of its current size over a white fill, so transparent parts come
 * out white. It then writes the bitmap as PNG and frees it whether or not the write worked.
 */
package com.dradevel.wenduji.kit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图 / Saves a view (a chart) as it is shown to a PNG file, on a white background.
 */
public class ScreenShot {

	public static void shoot(View view, File file) {
		// The view must be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			bitmap.recycle();
		}
	}
}
