package com.dradevel.wenduji.kit;

import com.a.a.c_2;
import com.a.a.e.b.b_2.a_2;
import com.a.a.e.b_2;
import com.a.a.e.c;
import com.dradevel.wenduji.listener.ApiCallBack;

public final class ApiKit {

	private static final c_2 HTTP = new c_2();

	public static b_2 get(String url, Object[] paramKVs, ApiCallBack callBack) {
		return sent(a_2.GET, url, paramKVs, callBack);
	}

	public static String getUrl(String url) {

		// Null or empty URLs are returned unchanged.
		if (null != url && url.length() > 0) {
			if (!url.startsWith(Configkit.DOMAIN) && !url.startsWith("http://")) {
				if (url.startsWith("/")) {
					url = Configkit.DOMAIN + url;
				} else {
					url = Configkit.DOMAIN + "/" + url;
				}
			}
		}
		return url;
	}

	public static b_2 post(String url, Object[] paramKVs, ApiCallBack callBack) {
		return sent(a_2.POST, url, paramKVs, callBack);
	}

	public static b_2 sent(a_2 method, String url, c params, ApiCallBack callBack) {
		if (null != callBack) {
			// 取消同一回调上尚未完成的请求
			final b_2 httpHandler = callBack.getHttpHandler();
			if (null != httpHandler && !httpHandler.d()) {
				httpHandler.a();
			}
			// The handler of the new request replaces the previous one on the callback.
			return callBack.setHttpHandler(HTTP.a(method, url, params, callBack));
		}
		return HTTP.a(method, url, params, null);
	}

	public static b_2 sent(a_2 method, String url, Object[] paramKVs, ApiCallBack callBack) {
		url = getUrl(url);
		c params = null;
		StringBuilder sb = null;
		if (null != paramKVs && paramKVs.length > 0) {
			// paramKVs alternates key and value, so an odd length is rejected.
			if (paramKVs.length % 2 != 0) {
				throw new IllegalArgumentException();
			}
			params = new c();
			sb = new StringBuilder();
			for (int i = 0, n = paramKVs.length; i < n; i += 2) {
				Object key = paramKVs[i];
				Object val = paramKVs[i + 1];
				// Pairs with a null key or value are left out of both the request and the log.
				// Example: {"id", 5, "n", null} sends and logs only "id=5".
				if (null != key && null != val) {
					params.a(key.toString(), val.toString());
					if (sb.length() > 0) {
						sb.append("&");
					}
					sb.append(key);
					sb.append("=");
					sb.append(val);
				}
			}
		}

		// The query string is built only for logging; parameters travel in params.
		if (null != sb && sb.length() > 0) {
			LogKit.i(ApiKit.class, String.format("%s：%s?%s", method, url, sb));
		} else {
			LogKit.i(ApiKit.class, method + "：" + url);
		}

		return sent(method, url, params, callBack);
	}

}
