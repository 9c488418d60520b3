// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: what HttpUtils calls on
// the main thread as a request starts, is cancelled, answers or fails.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onCancelled() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onSuccess(ResponseInfo<T> responseInfo) {
	}

	public void onFailure(HttpException error, String msg) {
	}
}
