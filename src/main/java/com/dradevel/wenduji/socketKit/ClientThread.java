package com.dradevel.wenduji.socketKit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dradevel.wenduji.kit.ConfigInfo;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 连接服务器的线程
 */
public class ClientThread implements Runnable {
	private Socket s;
	String HOST;
	// 定义向UI线程发送消息的Handler对象
	Handler handler;
	// 定义接收UI线程的消息的Handler对象
	public Handler revHandler;
	// 定义该线程所处理的Socket所对应的输入流，其实就是客户端的输出流
	BufferedReader br = null; // 输入IN
	OutputStream os = null;

	/**
	 * The handler receives 0x123456 with each line read, 0x1234567 when the server closes the link or
	 * connecting, reading or writing fails, and 0x123 with text on a connect timeout. The host is
	 * reached on port 49000.
	 */
	public ClientThread(Handler handler, String mhost) {
		this.handler = handler;
		this.HOST = mhost;
	}

	public void run() {
		s = new Socket();
		try {
			// If no connection is made within 5 seconds, this throws SocketTimeoutException, which
			// is reported as 0x123.
			s.connect(new InetSocketAddress(HOST, ConfigInfo.PORT), 5000);
			br = new BufferedReader(new InputStreamReader(s.getInputStream()));
			// From here, 5 seconds without input makes readLine throw, which ends the reader
			// thread with 0x1234567.
			s.setSoTimeout(5000);
			os = s.getOutputStream();

			// 启动一条子线程来读取服务器响应的数据
			new Thread() {
				public void run() {
					String content = null;
					// 不断的读取Socket输入流的内容
					try {
						// readLine returns null when the server closes normally; that is reported
						// like a broken link.
						while ((content = br.readLine()) != null) {
							// 每当读到来自服务器的数据之后，发送消息通知程序界面显示该数据
							Message msg = new Message();
							msg.what = 0x123456;
							msg.obj = content;
							handler.sendMessage(msg);
						}
						throw new EOFException();
					} catch (IOException e) {
						Log.i("服务端断开", "(Android服务端)已经断开");
						Message msg = new Message();
						msg.what = 0x1234567;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}.start();

			// The Looper must be prepared before revHandler is created so that the handler binds
			// to this thread. revHandler stays null until then, and loop() blocks run() until sharing
			// is turned off (MainActivity quits this loop); the socket is then closed.
			Looper.prepare();

			// 为当前子线程初始化Handler
			revHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// 接收到UI线程的消息
					if (msg.what == 0x345) {
						// 将要发送的消息写入Socket对应的输出流中，输出流对应服务器的输入流
						// 发送数据后输出换行符
						try {
							// Each message goes out as UTF-8 ending in CRLF. Messages other than
							// 0x345 are ignored.
							os.write((msg.obj.toString() + "\r\n")
									.getBytes("UTF-8"));
						} catch (Exception e) {
							Log.i("服务端断开", "(iOS服务端)已经断开");
							Message msgg = new Message();
							msgg.what = 0x1234567;
							handler.sendMessage(msgg);
							e.printStackTrace();
						}
					}
				}
			};
			// 启动Handler线程的循环
			Looper.loop();
		} catch (SocketTimeoutException e1) {
			Message msgg = new Message();
			msgg.what = 0x123;
			msgg.obj = "网络连接超时！";
			handler.sendMessage(msgg);
		} catch (IOException e) {
			// Any other connect or stream error is reported as a failed link.
			e.printStackTrace();
			handler.sendEmptyMessage(0x1234567);
		} finally {
			// 连接失败或结束时关闭socket
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
