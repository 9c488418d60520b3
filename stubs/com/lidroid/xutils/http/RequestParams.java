// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the parameters of a
// request, kept in android-async-http's RequestParams. HttpUtils sends them in the query of a GET
// and as the form of a POST, multipart when a file is among them (a missing file fails the request).
package com.lidroid.xutils.http;

import java.io.File;

public class RequestParams extends com.loopj.android.http.RequestParams {

	public void addBodyParameter(String name, String value) {
		put(name, value);
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		fileParams.put(name, new FileWrapper(file, mimeType, null));
	}
}
