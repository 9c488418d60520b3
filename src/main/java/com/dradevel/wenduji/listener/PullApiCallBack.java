/*
 * Wraps an optional ApiCallBack for a PullToRefreshLayout and forwards start, cancel, success and
 * failure to it. It ends the refresh animation on every failure, and on success only when
 * autoRefreshComplete is true, which is the default. A failure first passes through the base
 * class's logging and toast before it is forwarded. The HttpHandler is stored both here and in the
 * wrapped callback.
 */
package com.dradevel.wenduji.listener;

import com.lidroid.xutils.http.HttpHandler;
import com.dradevel.wenduji.models.ApiMsg;

public class PullApiCallBack extends ApiCallBack {

	private final PullToRefreshLayout pull;
	private ApiCallBack callback;

	/**
	 * When this is false, success leaves the refresh running, and the caller must call
	 * pull.refreshComplete itself.
	 */
	private boolean autoRefreshComplete;

	public PullApiCallBack(PullToRefreshLayout pull) {
		this(pull, null);
	}

	public PullApiCallBack(PullToRefreshLayout pull, ApiCallBack callback) {
		this.pull = pull;
		setCallback(callback).setAutoRefreshComplete(true);
	}

	public ApiCallBack getCallback() {
		return callback;
	}

	@Override
	public HttpHandler getHttpHandler() {
		if (callback != null) {
			HttpHandler handler = callback.getHttpHandler();
			if (handler != null) {
				return handler;
			}
		}
		return super.getHttpHandler();
	}

	public boolean isAutoRefreshComplete() {
		return autoRefreshComplete;
	}

	/**
	 * A cancel is only forwarded; the refresh animation is not ended here.
	 */
	@Override
	public void onCancelled() {
		if (callback != null)
			callback.onCancelled();
	}

	@Override
	public void onFailure(Exception e, String s) {
		// The base class shows the error toast before the refresh stops and the wrapped callback
		// is told.
		super.onFailure(e, s);
		pull.refreshComplete();
		if (callback != null)
			callback.onFailure(e, s);
	}

	@Override
	public void onStart() {
		if (callback != null)
			callback.onStart();
	}

	@Override
	public synchronized void onSuccess(ApiMsg apiMsg) throws Exception {
		if (autoRefreshComplete) {
			pull.refreshComplete();
		}
		if (callback != null) {
			callback.onSuccess(apiMsg);
		}
	}

	public void setAutoRefreshComplete(boolean autoRefreshComplete) {
		this.autoRefreshComplete = autoRefreshComplete;
	}

	public PullApiCallBack setCallback(ApiCallBack callback) {
		this.callback = callback;
		return this;
	}

	@Override
	public HttpHandler setHttpHandler(HttpHandler httpHandler) {
		super.setHttpHandler(httpHandler);
		if (callback != null) {
			callback.setHttpHandler(httpHandler);
		}
		return httpHandler;
	}

}
