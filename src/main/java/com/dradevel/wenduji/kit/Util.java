/*
 * Holds at most one result dialog in a static field. showResultDialog closes any earlier dialog
 * before showing the next, and dismissDialog clears the field either way. toastMessage posts to
 * the activity's UI thread, so it may be called from any thread.
 */
package com.dradevel.wenduji.kit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.dradevel.wenduji.R;

/** QQ登录提示 / Toasts and the result dialog of the QQ sign-in screen. */
public class Util {

	/** The result dialog on screen, if any. */
	private static Dialog dialog;

	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showResultDialog(Context context, String title, String message) {
		dismissDialog();
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, null).show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
