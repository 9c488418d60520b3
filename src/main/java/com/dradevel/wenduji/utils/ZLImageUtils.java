/*
 * Decodes a drawable resource scaled toward a requested size in two passes: a bounds-only decode
 * reads the image's dimensions, a library helper turns them and the target size into a sample
 * factor, and a second decode applies it.
 */
package com.dradevel.wenduji.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lidroid.xutils.bitmap.core.BitmapDecoder;

public class ZLImageUtils {

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        //第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;


        // With bounds-only decoding no pixels are allocated, so bitmap1 is expected to be null;
        // only the options' outWidth and outHeight are filled.
        Bitmap bitmap1 = BitmapFactory.decodeResource(res, resId, options);
        Log.d("BitmapFactory", "" + bitmap1);

        //计算inSampleSize值
        options.inSampleSize = BitmapDecoder.calculateInSampleSize(options, reqWidth, reqHeight);
        //使用inSampleSize再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        Log.d("BitmapFactory", bitmap+"");
        Log.d("BitmapFactory", "bitmap2 height ="+bitmap.getHeight() +"  width=="+bitmap.getWidth());
        return bitmap;
    }

}
