/*
 * Sends HTTP requests through one shared HttpUtils. Relative URLs get the configured domain in
 * front, alternating key/value arguments become request parameters plus a logged query string, and
 * a callback keeps at most one request in flight.
 */
package com.dradevel.wenduji.kit;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dradevel.wenduji.listener.ApiCallBack;

public final class ApiKit {

	private static final HttpUtils HTTP = new HttpUtils();

	public static HttpHandler get(String url, Object[] paramKVs, ApiCallBack callBack) {
		return send(HttpMethod.GET, url, paramKVs, callBack);
	}

	public static String getUrl(String url) {

		if (null != url && url.length() > 0) {
			// Absolute URLs and URLs already under DOMAIN pass through unchanged. For example,
			// "api/x" and "/api/x" both become DOMAIN + "/api/x". Null or empty input is returned
			// as is.
			if (!url.startsWith(Configkit.DOMAIN) && !url.startsWith("http://") && !url.startsWith("https://")) {
				if (url.startsWith("/")) {
					url = Configkit.DOMAIN + url;
				} else {
					url = Configkit.DOMAIN + "/" + url;
				}
			}
		}
		return url;
	}

	public static HttpHandler post(String url, Object[] paramKVs, ApiCallBack callBack) {
		return send(HttpMethod.POST, url, paramKVs, callBack);
	}

	public static HttpHandler send(HttpMethod method, String url, RequestParams params, ApiCallBack callBack) {
		if (null != callBack) {
			// 取消同一回调上尚未完成的请求
			final HttpHandler httpHandler = callBack.getHttpHandler();
			// An unfinished earlier request on the same callback is cancelled, so only the latest
			// response reaches it.
			if (null != httpHandler && !httpHandler.isCancelled()) {
				httpHandler.cancel();
			}
			return callBack.setHttpHandler(HTTP.send(method, url, params, callBack));
		}
		return HTTP.send(method, url, params, null);
	}

	public static HttpHandler send(HttpMethod method, String url, Object[] paramKVs, ApiCallBack callBack) {
		url = getUrl(url);
		RequestParams params = null;
		StringBuilder sb = null;
		if (null != paramKVs && paramKVs.length > 0) {
			// Arguments alternate key, value, key, value. An odd count, such as {"a", 1, "b"},
			// throws IllegalArgumentException.
			if (paramKVs.length % 2 != 0) {
				throw new IllegalArgumentException();
			}
			params = new RequestParams();
			sb = new StringBuilder();
			for (int i = 0, n = paramKVs.length; i < n; i += 2) {
				Object key = paramKVs[i];
				Object val = paramKVs[i + 1];
				// A pair with a null key or value is left out of both the parameters and the log
				// line.
				if (null != key && null != val) {
					params.addBodyParameter(key.toString(), val.toString());
					if (sb.length() > 0) {
						sb.append("&");
					}
					sb.append(key);
					sb.append("=");
					sb.append(val);
				}
			}
		}

		if (null != sb && sb.length() > 0) {
			LogKit.i(ApiKit.class, String.format("%s：%s?%s", method, url, sb));
		} else {
			LogKit.i(ApiKit.class, method + "：" + url);
		}

		return send(method, url, params, callBack);
	}

}
