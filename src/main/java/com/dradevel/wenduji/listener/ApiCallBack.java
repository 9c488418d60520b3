/*
 * Base callback for xUtils requests that return a string. The raw onSuccess logs the body, parses
 * it as JSON into an ApiMsg and passes it to the overridable onSuccess(ApiMsg). Any exception from
 * parsing or from that handler goes to onFailure(Exception, String), which logs it and shows a
 * toast chosen by exception type. It also holds the request's HttpHandler so that wrapping
 * callbacks can cancel the request.
 */
package com.dradevel.wenduji.listener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.kit.LogKit;
import com.dradevel.wenduji.models.ApiMsg;

import java.net.SocketTimeoutException;

public class ApiCallBack extends RequestCallBack<String> {

	private HttpHandler httpHandler;

	public HttpHandler getHttpHandler() {
		return httpHandler;
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public final void onFailure(HttpException e, String s) {
		// The cast selects the Exception overload, so xUtils errors and local parsing errors share
		// one handling path that subclasses can override.
		onFailure((Exception) e, s);
	}

	public void onFailure(Exception e, String s) {
		LogKit.e(this.getClass(), s, e);
		// The first matching type wins, and the message s is appended to the toast only when no
		// known type matched.
		if (e instanceof HttpException)
			App.me().toast(
					App.me().getString(
							R.string.strToastWithiInternetUnavailable));
		else if (e instanceof SocketTimeoutException)
			App.me().toast(
					App.me().getString(
							R.string.strToastWithNetworkRequestTimeout));
		else if (e instanceof JSONException)
			App.me().toast(
					App.me().getString(R.string.strToastWithDataParsingError));
		else if (e instanceof NullPointerException)
			App.me().toast(App.me().getString(R.string.strToastWithProgramError));
		else if (s != null)
			App.me().toast(
					App.me().getString(R.string.strToastWithUnknownError) + s);
		else
			App.me().toast(
					App.me().getString(R.string.strToastWithUnknownError));
	}

	@Deprecated
	@Override
	public final void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public final synchronized void onSuccess(
			ResponseInfo<String> responseInfo) {
		try {
			LogKit.i(this.getClass(), responseInfo.result);
			// A malformed body throws JSONException and gets the data-parsing toast. An exception
			// thrown by a subclass's onSuccess(ApiMsg) also ends up in onFailure.
			onSuccess(JSON.parseObject(responseInfo.result, ApiMsg.class));
		} catch (Exception e) {
			onFailure(e, e.getMessage());
		}
	}

	public synchronized void onSuccess(ApiMsg apiMsg) throws Exception {
	}

	public HttpHandler setHttpHandler(HttpHandler httpHandler) {
		// Returns the same handler it was given.
		return this.httpHandler = httpHandler;
	}
}
