/*
 * Sends named API calls through one shared MobCommunicator and turns its asynchronous answers into
 * calls on the SDK's RequestCallBack. getInstance builds the single instance on first use. request
 * wraps each caller callback in a RequestShopCallBack and passes the parameter map, API name and
 * https flag to the communicator. On success the response reaches onComplete as a string, with
 * non-string results converted to JSON by Hashon. On failure the throwable becomes a
 * ShopHttpException or ShopException delivered to onException.
 */
package com.mob.shop.biz.api.net;

import android.text.TextUtils;

import com.mob.MobCommunicator;
import com.mob.shop.biz.ShopLog;
import com.mob.shop.biz.api.config.ApiConfig;
import com.mob.shop.biz.api.exception.ShopError;
import com.mob.shop.biz.api.exception.ShopException;
import com.mob.shop.biz.api.exception.ShopHttpException;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class HttpManager {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile HttpManager instance;
	private static final String logTag = HttpManager.class.getSimpleName();
	private RequestShopCallBack callBack;
	MobCommunicator communicator = null;

	private Hashon jsonParser;

	private HttpManager() {
		this.communicator = new MobCommunicator(ApiConfig.ver, ApiConfig.domain, ApiConfig.path);

	}

	private HttpManager(int ver, String domain, String path) {
		this.jsonParser = new Hashon();
		this.communicator = new MobCommunicator(ver, domain, path);
	}

	/**
	 * Only the first call's ver, domain and path are used; later calls return the existing
	 * instance whatever arguments they pass.
	 */
	public static HttpManager getInstance(int ver, String domain, String path) {
		if (instance == null) {
			synchronized (HttpManager.class) {
				if (instance == null) {
					instance = new HttpManager(ver, domain, path);
				}
			}
		}
		return instance;
	}

	public void request(HashMap<String,Object> map,String apiName,RequestCallBack requestCallBack){
		request(map, apiName,false, requestCallBack);
	}

	public void request(HashMap<String,Object> map,String apiName,boolean https,RequestCallBack requestCallBack){
		// A fresh wrapper per request binds each response to the callback given with that same
		// request.
		RequestShopCallBack callBack = new RequestShopCallBack(requestCallBack);
		communicator.request(map, apiName,https,callBack);
	}

	class RequestShopCallBack extends MobCommunicator.Callback<Object> {

		private RequestCallBack callBack = null;

		public RequestShopCallBack(RequestCallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		public void onResultOk(Object res) {
			String result = res instanceof String ? (String) res : jsonParser.fromObject(res);
			ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", logTag, "onResultOk",
					"res: " + result);
			callBack.onComplete(result);
		}

		@Override
		public void onResultError(Throwable e) {
			super.onResultError(e);
			ShopLog.getInstance().d(e, "[ShopSDK][%s][%s] ==>%s", logTag,
					"onResultError", "e: " + e.getMessage());

			if (e instanceof MobCommunicator.NetworkError) {
				// The error message is parsed as JSON; missing fields fall back to -1 or an empty
				// string.
				final HashMap<String, Object> resp = jsonParser.fromJson(e.getMessage());
				int httpStatus = ResHelper.forceCast(resp.get("httpStatus"), -1);
				int businessCode = ResHelper.forceCast(resp.get("status"), -1);
				String msg = ResHelper.forceCast(resp.get("message"), "");
				String error = ResHelper.forceCast(resp.get("error"), "");
				// message wins over error: with message "" and error "bad" the exception text is
				// "bad".
				String sError = TextUtils.isEmpty(msg) ? error : msg;
				//包装成ShopHttpException
				ShopHttpException se = new ShopHttpException(sError, businessCode);
				callBack.onException(se);
			} else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException || e instanceof ConnectException) {
				callBack.onException(new ShopException(ShopError.C_NETWORK_ERROR, e));
			} else {
				callBack.onException(new ShopException(e));
			}
		}
	};


}
