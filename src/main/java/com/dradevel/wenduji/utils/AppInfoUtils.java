/*
 * Looks up this app's own package in the PackageManager and returns its version name or version
 * code. When the lookup throws NameNotFoundException, it returns an empty string or 0 instead.
 */
package com.dradevel.wenduji.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息。
 * The app's version name and code.
 */
public class AppInfoUtils {

	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
