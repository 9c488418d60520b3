/*
 * Runs a line-based TCP client on its own thread. run() connects, then reads lines from the server
 * and posts each one to the Handler as what 10. While there is no open socket, it tries to
 * reconnect once a second. Send() writes a line through the same connection from the calling
 * thread and posts the text back to that Handler: what 10 on success, or what 0 when there is no
 * open socket, in which case Send() also calls conn() itself. initData() must run before start()
 * for the stored host and port to replace the defaults, because conn() reads the ip and port
 * fields.
 */
package com.dradevel.wenduji.kit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocThreadKit extends Thread {
	private String ip = "192.168.0.13";// 服务端ip
	private int port = 30000;// 服务端端口
	private String TAG = "socket thread";
	SharedPreferences sp;
	PrintWriter out;// 输出流
	BufferedReader in;// 输入流
	/**
	 * Read timeout in milliseconds: a readLine() that stays idle this long throws, and run()
	 * catches and logs it before reading again on the same socket.
	 */
	private int timeout = 5000;// 超时
	public Socket client = null;
	Context ctx;
	/**
	 * Cleared to stop run(). The inner read loop never checks it, so the thread exits only after
	 * the next end of stream, timeout or other read exception.
	 */
	public volatile boolean isRun = true;
	Handler outHandler, inHandler;
	private String SEND_TAG = "===Send===";

	public SocThreadKit(Handler handler, Context context) {
		this.inHandler = handler;
		this.outHandler = handler;
		ctx = context;
		Log.i(TAG, "创建线程socket");
	}

	// 发送消息
	public void Send(final String msg) {
		try {
			if (client != null && !client.isClosed()) {// 如果客户端没有关闭
				Log.i(SEND_TAG,
						"发送" + msg + "至" + client.getInetAddress().getHostAddress()
								+ ":" + String.valueOf(client.getPort()));
				out.println(msg);
				out.flush();
				Log.i(SEND_TAG, "发送成功");

				Message mss = outHandler.obtainMessage();
				mss.obj = msg;
				// Both handler fields hold the same Handler, so a sent line and a received line
				// both arrive as what 10 and cannot be told apart by what alone.
				mss.what = 10 ;
				outHandler.sendMessage(mss);
			} else {// 客户端异常-重新连接
				Log.i(TAG, "client 不存在");

				Message mss = outHandler.obtainMessage();
				mss.obj = msg;
				mss.what = 0;
				outHandler.sendMessage(mss);

				Log.i(TAG, "连接不存在重新连接");
				conn();// 重新连接
			}
		} catch (Exception e) {// 异常
			Log.i(SEND_TAG, "send error");
			e.printStackTrace();
		} finally {
			Log.i(SEND_TAG, "发送完毕");
		}
	}

	/**
	 * 关闭
	 */

	public void close() {
		try {
			// client is never reset to null here, so after close() run() sees isClosed() and goes
			// to its reconnect branch.
			if (client != null) {
				Log.i(TAG, "close in");
				in.close();
				Log.i(TAG, "close out");
				out.close();
				Log.i(TAG, "close client");
				client.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "close err");
			e.printStackTrace();
		}
	}

	// 连接
	public void conn() {
		try {
			Log.i(TAG, "连接中……");
			// If the connect throws, client keeps its earlier value (null or a closed socket),
			// which sends run() back to its retry branch.
			client = new Socket(ip, port);// 连接服务器
			client.setSoTimeout(timeout);
			Log.i(TAG, "连接成功");
			// 输入输出流
			in = new BufferedReader(new InputStreamReader(
					client.getInputStream()));
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					client.getOutputStream())), true);
			Log.i(TAG, "输入输出流获取成功");
		} catch (UnknownHostException e) {// IP错误
			Log.i(TAG, "连接错误UnknownHostException 重新获取");
			e.printStackTrace();
			// run() 的循环稍后重新连接
		} catch (IOException e) { // 读写异常
			Log.i(TAG, "连接服务器io错误");
			e.printStackTrace();
		} catch (Exception e) { // 其他异常
			Log.i(TAG, "连接服务器错误Exception" + e.getMessage());
			e.printStackTrace();
		}
	}

	// 服务器传来消息-》handler
	@Override
	public void run() {
		Log.i(TAG, "线程socket开始运行");
		conn();
		Log.i(TAG, "1.run开始");
		while (isRun) {
			try {
				// client is null until a connect succeeds; isClosed() turns true only after close()
				// on this side, which the end of stream below calls when the server drops the link.
				if (client != null && !client.isClosed()) {
					while (true) {
						String inMsg = in.readLine();
						if (inMsg != null) {
							Log.i(TAG, "3.getdata" + inMsg + " len="
									+ inMsg.length());
							Log.i(TAG, "4.start set Message");
							Message message = inHandler.obtainMessage();
							message.what = 10;
							message.obj = inMsg;
							inHandler.sendMessage(message);
							Log.i(SEND_TAG, "5.send to handler");
						} else {
							// 读到流末尾（服务端关闭连接）时关闭连接，回到外层循环重新连接
							close();
							break;
						}
					}
				} else {// 连接失败
					Log.i(TAG, "没有可用连接");
					sleep(1000);// 隔一秒再重连，不空转
					conn();
				}
			} catch (Exception e) {
				Log.i(TAG, "数据接收错误" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void initData() {

		sp = ctx.getSharedPreferences("SP", Context.MODE_PRIVATE);

		ip = sp.getString("ipstr", ip);// 获取ip
		// A stored port that is not a number makes parseInt throw NumberFormatException out of
		// this method.
		port = Integer.parseInt(sp.getString("port", String.valueOf(port)));// 获取端口
		Log.i(TAG, "获取到ip端口:" + ip + ";" + port);
	}
}
