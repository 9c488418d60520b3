// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a request HttpUtils has
// sent, handed on to android-async-http's RequestHandle.
package com.lidroid.xutils.http;

import com.loopj.android.http.RequestHandle;

public class HttpHandler {

	private final RequestHandle handle;

	public HttpHandler(RequestHandle handle) {
		this.handle = handle;
	}

	public boolean isCancelled() {
		return handle.isCancelled();
	}

	public void cancel() {
		cancel(true);
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return handle.cancel(mayInterruptIfRunning);
	}
}
