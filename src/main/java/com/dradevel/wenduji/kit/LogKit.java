/*
 * Logging helpers that write only in debug builds, under a tag of "YB:" plus the sender's name. A
 * String sender is used as is, a Class gives its simple name and any other object gives its
 * class's simple name. A null sender logs nothing.
 */
package com.dradevel.wenduji.kit;

import android.util.Log;

public final class LogKit {

    private static final String TAG_PREFIX = "YB:";

    private LogKit() {
    }

    public static void i(Object sender, String message) {
        // BuildConfig.DEBUG is false in release builds, so nothing is logged there.
        if (BuildConfig.DEBUG) {
            if (sender instanceof String) {
                Log.i(TAG_PREFIX + sender.toString(), message);
            } else if (sender instanceof Class<?>) {
                Log.i(TAG_PREFIX + ((Class<?>) sender).getSimpleName(), message);
            } else if (sender != null) {
                Log.i(TAG_PREFIX + sender.getClass().getSimpleName(), message);
            }
        }
    }

    public static void e(Object sender, String message, Exception e) {
        if (BuildConfig.DEBUG) {
            if (sender instanceof String) {
                Log.e(TAG_PREFIX + sender.toString(), message, e);
            } else if (sender instanceof Class<?>) {
                Log.e(TAG_PREFIX + ((Class<?>) sender).getSimpleName(), message, e);
            } else if (sender != null) {
                Log.e(TAG_PREFIX + sender.getClass().getSimpleName(), message, e);
            }
        }
    }

}
