// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: sends each request through
// android-async-http and calls the callback on the main thread with the body as UTF-8 text.
package com.lidroid.xutils;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class HttpUtils {

	private final AsyncHttpClient client = new AsyncHttpClient();

	public HttpHandler send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		final RequestCallBack<String> cb = callBack != null ? callBack : new RequestCallBack<String>() {
		};
		// onLoading is never called here, unlike the library, which reports progress through it.
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onStart() {
				cb.onStart();
			}

			@Override
			public void onCancel() {
				cb.onCancelled();
			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				cb.onSuccess(new ResponseInfo<String>(TextHttpResponseHandler.getResponseString(body, DEFAULT_CHARSET)));
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				cb.onFailure(new HttpException(error), error.getMessage());
			}
		};
		return new HttpHandler(method == HttpRequest.HttpMethod.GET
				? client.get(url, params, handler) : client.post(url, params, handler));
	}
}
