/*
 * Wraps an optional ApiCallBack and shows a SweetAlertDialog for the life of a request. onStart
 * shows a cancellable progress dialog and then calls the wrapped callback's onStart. onSuccess and
 * onFailure turn the dialog into a result state, then close it after a delay on the main thread
 * and forward the result to the wrapped callback. Cancelling the dialog cancels the HttpHandler,
 * and the resulting onCancelled closes the dialog and notifies the wrapped callback. The dialog
 * field is shared state: each closing path takes it and sets it to null, so the result is
 * forwarded only once.
 */
package com.dradevel.wenduji.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.dradevel.wenduji.kit.LogKit;
import com.dradevel.wenduji.kit.StringKit;
import com.dradevel.wenduji.models.ApiMsg;

import java.net.SocketTimeoutException;

public final class DialogApiCallBack extends ApiCallBack implements
		DialogInterface.OnCancelListener, SweetAlertDialog.OnSweetClickListener {

	private SweetAlertDialog dialog;

	/**
	 * This handler is bound to the main looper, so the delayed close always runs on the UI thread
	 * whatever thread posted it.
	 */
	private final static Handler HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * Close delay, in milliseconds, for a success that has no message. It defaults to 600 and is
	 * clamped by setDelayMillis.
	 */
	private int delayMillis;

	private ApiCallBack callback;
	private final Context context;

	public DialogApiCallBack(Context context) {
		this(context, null);
	}

	public DialogApiCallBack(Context context, ApiCallBack callback) {
		this.context = context;
		setCallback(callback).setDelayMillis(600);
	}

	public ApiCallBack getCallback() {
		return callback;
	}

	public int getDelayMillis() {
		return delayMillis;
	}

	@Override
	public HttpHandler getHttpHandler() {
		// Prefers the wrapped callback's handler and falls back to its own, so cancellation still
		// works whichever object received setHttpHandler.
		if (callback != null) {
			HttpHandler handler = callback.getHttpHandler();
			if (handler != null) {
				return handler;
			}
		}
		return super.getHttpHandler();
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the user backs out of the cancellable progress dialog, and stops the request
		// unless it is already cancelled.
		HttpHandler handler = getHttpHandler();
		if (handler != null) {
			if (!handler.isCancelled()) {
				handler.cancel(true);
			}
		}
	}

	@Override
	public void onCancelled() {
		// Cancellation is forwarded only while a dialog is still showing. After a result has
		// started closing it, nothing further reaches the wrapped callback.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
			if (callback != null) {
				callback.onCancelled();
			}
		}
	}


	public void onClick(SweetAlertDialog sweetAlertDialog) {

	}


	@Override
	public void onFailure(final Exception e, final String s) {
		LogKit.e(this, s, e);
		// With no dialog showing, the failure is only logged and the wrapped callback is not
		// called.
		if (dialog != null && dialog.isShowing()) {
			// Made non-cancellable so that a back press during the error display cannot trigger
			// onCancel and cancel the handler.
			dialog.setCancelable(false);
			dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			if (e instanceof HttpException) {
				dialog.setTitleText("网络不可用");
			} else if (e instanceof SocketTimeoutException) {
				dialog.setTitleText("网络请求超时");
			} else if (e instanceof JSONException) {
				dialog.setTitleText("数据解析错误");
			} else if (e instanceof NullPointerException) {
				dialog.setTitleText("程序错误");
			} else if (s != null) {
				dialog.setTitleText("未知错误：" + s);
			} else {
				dialog.setTitleText("未知错误");
			}
			final int delayMillis = 3000;
			HANDLER.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The field is taken and cleared before closing, so a later onCancelled or
					// runnable finds no dialog and does not forward a second time.
					SweetAlertDialog temp = dialog;
					dialog = null;
					if (temp != null && temp.isShowing()) {
						temp.cancel();
						if (callback != null) {
							callback.onFailure(e, s);
						}
					}
				}
			}, delayMillis);
		}
	}


	@Override
	public void onStart() {
		// A dialog left over from an earlier start is dismissed rather than cancelled. dismiss
		// does not fire the OnCancelListener, so the request is not cancelled.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();

		SweetAlertDialog tempDialog = new SweetAlertDialog(context);
				tempDialog.getProgressHelper().setBarColor(Color.parseColor("#ff7f7f"));
				tempDialog.setCancelable(true);
				tempDialog.setOnCancelListener(this); // 设置监听
				tempDialog.setConfirmClickListener(this); // 设置点击事件
				tempDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				tempDialog.setTitleText("加载中...");
				tempDialog.show();

		if (callback != null) {
			callback.onStart();
		}

		// The field is set only after the wrapped onStart has returned.
		dialog = tempDialog;

	}


	@Override
	public synchronized void onSuccess(final ApiMsg apiMsg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.setCancelable(false);
			// With an empty message the dialog closes after delayMillis, which is 600 ms by
			// default. With a message it shows that message for 2000 ms, as a success or a warning
			// depending on isSuccess.
			long closeDelay = delayMillis;
			String message = apiMsg.getMessage();
			if (!StringKit.isEmpty(message)) {
				closeDelay = 2000;
				if (apiMsg.isSuccess()) {
					dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					dialog.setTitleText(message);
				} else {
					dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
					dialog.setTitleText(message);
				}
			}
			HANDLER.postDelayed(new Runnable() {
				@Override
				public void run() {
					SweetAlertDialog temp = dialog;
					dialog = null;
					if (temp != null && temp.isShowing()) {
						temp.cancel();
						if (callback != null) {
							try {
								callback.onSuccess(apiMsg);
							} catch (Exception e) {
								// By this point the field is already null, so this call only logs
								// the exception and does not notify the wrapped callback.
								onFailure(e, e.getMessage());
							}
						}
					}
				}
			}, closeDelay);
		}
	}

	public DialogApiCallBack set(ApiCallBack callback, int delayMillis) {
		return setCallback(callback).setDelayMillis(delayMillis);
	}

	public DialogApiCallBack setCallback(ApiCallBack callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Keeps the delay between 0 and 10000. For example, -5 becomes 0 and 15000 becomes 10000.
	 */
	public DialogApiCallBack setDelayMillis(int delayMillis) {
		if (delayMillis < 0) {
			delayMillis = 0;
		} else if (delayMillis > 10000) {
			delayMillis = 10000;
		}
		this.delayMillis = delayMillis;
		return this;
	}

	@Override
	public HttpHandler setHttpHandler(final HttpHandler httpHandler) {
		// Stores the handler here and in the wrapped callback, so getHttpHandler finds it on
		// either object.
		super.setHttpHandler(httpHandler);
		if (callback != null) {
			callback.setHttpHandler(httpHandler);
		}
		return httpHandler;
	}

}
