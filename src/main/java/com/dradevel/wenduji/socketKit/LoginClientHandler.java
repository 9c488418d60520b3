/*
 * Client-side MINA handler for one login exchange. The server's first message becomes a result
 * string, kept both in the shared static field and as the session's "state" attribute, and the
 * session is closed right away. Errors are only logged, and the other session events do nothing.
 */
package com.dradevel.wenduji.socketKit;

import android.util.Log;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginClientHandler extends IoHandlerAdapter {
	private static Logger logger = LoggerFactory.getLogger(LoginClientHandler.class);
	/**
	 * Static, so every instance shares the latest login state.
	 */
	static String loginState = "";

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		Log.d("Client", "客户端发生异常...", cause);
	}

	@Override
	public void messageReceived(IoSession session, Object message) {// 接收到了服务器发送的信息
		// This is toString of the decoded message, so what it holds depends on the codec the
		// session uses.
		String body = message.toString();
		// Only a body of exactly "1" means success. Anything else, including padded text, is a
		// failure. The session then closes after this first message.
		String state = "1".equals(body) ? "登录成功" : "登录失败";
		loginState = state;
		session.setAttribute("state", state);
		session.close();//完成一次访问就关闭
		Log.d("Client", "客户端接收到的信息为：" + body);
	}

	@Override
	public void sessionCreated(IoSession session) {

	}

	@Override
	public void sessionOpened(IoSession session) {
		Log.d("Client", "i am ready!");
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) {

	}
}
