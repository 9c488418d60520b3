// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the failure of a request
// sent by HttpUtils (no answer, or an answer outside 2xx).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
