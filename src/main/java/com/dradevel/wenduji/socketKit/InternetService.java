/*
 * Bound service keeping one line-based socket link to ConfigInfo.HOST and ConfigInfo.PORT for JSON
 * messages. onCreate connects, and onBind starts a thread that reads and parses reply lines.
 * sendRequest writes {"action": …}, reconnecting first if needed. Requests and replies share
 * workStatus: sendRequest clears it to null, a matching getCategory reply stores its result, and
 * any connect, send or read error sets "failure". onBind must run before sendRequest, because
 * sendMessage relies on the reading thread that onBind creates.
 */
package com.dradevel.wenduji.socketKit;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dradevel.wenduji.kit.ConfigInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

//声明网络通信Service

public class InternetService extends Service implements Runnable {

	private Socket socket;// 创建Socket对象
	private BufferedReader reader; // 获取Socket输入流
	private PrintWriter writer; // 获取Socket输出流

	/**
	 * Action of the latest request; only a reply with the same action is processed.
	 */
	private String currAction;

	private Thread td;

	private Binder binder;

	/**
	 * null while a request awaits its reply, "failure" after an error, otherwise the result text
	 * of the last getCategory reply.
	 */
	private String workStatus;

	//服务开启 连接服务器
	@Override
	public void onCreate() {
		super.onCreate();
		connectService();
	}

	//连接服务器
	private void connectService() {
		// socket is replaced before connecting, so after a failed attempt it is non-null but
		// unconnected, which the checks in sendMessage rely on.
		try {

			// 创建Socket对象 & 指定服务端的IP 及 端口号
			socket = new Socket();
			InetSocketAddress sc_add = new InetSocketAddress(ConfigInfo.HOST, ConfigInfo.PORT);
			// 超时设置为3秒
			socket.connect(sc_add, 3000);
			// 将Socket对象的输入流 & 输出流封装成BufferedReader & PrinterWriter对象
			reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "UTF-8"));

			writer = new PrintWriter(new BufferedWriter(
                                                new OutputStreamWriter(socket.getOutputStream(), "UTF-8")), true);
        Log.d("连接成功","连接成功");

  } catch (SocketException socketException) {					//连接服务器所抛出的异常
         Log.v("QLQ", "socketException ");
         socketException.printStackTrace();
         workStatus = "failure";
			} catch (SocketTimeoutException ste) {					// 网络繁忙
			   ste.printStackTrace();
			workStatus = "failure";
		   } catch (Exception e) {										// 未知错误

				e.printStackTrace();

			workStatus = "failure";
		}
	}

	// 绑定连接服务器
	@Override
	public IBinder onBind(Intent intent) {
		binder = new InterBinder();
		//启动线程
		td = new Thread(this);
		td.start();

		return binder;
	}

	// 返回一个IBinder对象，这个对象中将包含所需服务对象的引用
	public class InterBinder extends Binder {
		public InternetService getService() {

			return InternetService.this;

		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("QLQ", "Service is on destroy");
		// 停止读取线程并关闭连接
		try {
			// Interrupting td ends its sleep with an exception, which makes run close the socket
			// and leave its loop.
			if (td != null)
				td.interrupt();
			if (socket != null)
				socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Activity和服务解除了绑定的时候就会调用这个方法

		Log.v("QLQ", "service on onUnbind");
        return super.onUnbind(intent);
    }

    // 自定义方法，发送请求
    public void sendRequest(String action) {
        try {
            // 清空状态
            workStatus = null;
            // 封装请求到JSON对象
            JSONObject Re_JSON = new JSONObject();
            Re_JSON.put("action", action);
            // currAction is set before sending so that a quick reply is matched against this
            // request.
            currAction = action;
            // 将JSON对象传送给服务器
            sendMessage(Re_JSON);
        } catch (Exception e) {

			workStatus = "failure";

			e.printStackTrace();
		}
	}

	// 退出关闭网络链接
	public void closeConnection() {
		// 退出的请求
		JSONObject Re_JSON = new JSONObject();
		try {
			// The exit request is written before the thread is stopped and the socket closed, so
			// it goes out on the still-open link.
			Re_JSON.put("action", "exit");
			// 将JSON对象传送给服务器
			sendMessage(Re_JSON);
			Log.v("qlq", "the request is " + Re_JSON.toString());
			// 停止读取线程并关闭连接
			td.interrupt();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// 发送信息到服务器
	private void sendMessage(JSONObject Request_JSON) {
		// 如果用户没有连接服务器，则连接服务器
		if (socket == null) {
			connectService();
		}
		// 为用户手机接收服务器数据
		if (td.isAlive() == false) {
			// A reading thread that ended after an error is replaced so that replies on the new
			// link are read.
			td = new Thread(this);
			td.start();
		}

		// 判断客户端和服务器是否连接成功,是否被关闭
		if (socket.isConnected() == false || socket.isClosed()) {
			Log.v("QLQ", "workStatus is not connected!111222");
			// Up to three attempts; once one connects, the "failure" that connectService recorded
			// for an earlier attempt is undone.
			String status = workStatus;
			for (int i = 0; i < 3; i++)// 尝试三次，连接不上，作为用户无法连接！
			{
				socket = null;
				connectService();
				if (socket.isConnected() && !socket.isClosed()) {
					Log.v("QLQ", "workStatus is not connected!11333");
					workStatus = status;
					break;
				}
			}
			// After three failed attempts, each with a 3 s connect timeout, the request is dropped
			// and workStatus stays "failure".
			if (socket.isConnected() == false || socket.isClosed()) {
				workStatus = "failure";
				Log.v("QLQ", "workStatus is not connected!111444");
				return;
			}
		}
		// 发送数据
		if (socket.isOutputShutdown() == false) {
			try {
				// 将Json数据传输到服务器
				writer.println(Request_JSON.toString());
			} catch (Exception ste) {

				Log.v("QLQ", "workStatus is not connected!55555666666");
				ste.printStackTrace();
				workStatus = "failure";
			}
		} else {
			workStatus = "failure";
		}
	}
	//得到返回的数据
	@Override
	public void run() {
		String content = null;
		while (true) {
			// 不断的读取Socket输入流的内容
			try {
				// Between lines the thread pauses 500 ms; while the socket is null, closed or
				// unconnected it only keeps sleeping.
				Thread.sleep(500);
				if (socket != null) {
					if (!socket.isClosed() && socket.isConnected() && !socket.isInputShutdown()) {
						content = reader.readLine(); // 读取Socket输入流的内容
						if(content!=null)
							getMessage(content); // 接收数据
						else
							throw new EOFException(); // 服务端关闭了连接
					}
				}
			} catch (Exception e) {
				// Any read error, end of stream or interrupt closes the socket, marks failure and
				// ends this thread; sendMessage starts a new one later.
				try {
					socket.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				workStatus = "failure";
				e.printStackTrace();
				break;
			}
		}
	}

	// 返回数据
	private void getMessage(String str) {
		JSONObject Response_JSON;

		String action;

		try {
			Response_JSON = new JSONObject(str);
			action = Response_JSON.getString("action");

			// Replies to other actions or to an older request are dropped; of matching replies,
			// only getCategory changes workStatus.
			if (currAction.equals(action)) {
				if (action.equals("getCategory")) {
					dealUploadSuperviseTask(Response_JSON);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			workStatus = "failure";
		}
	}

	// 处理上传任务状态
	private void dealUploadSuperviseTask(JSONObject obj) {
		try {
			// A reply without a "result" string throws and is recorded as failure.
			workStatus = obj.getString("result");
		} catch (Exception e) {

			e.printStackTrace();
			workStatus = "failure";
		}
	}

}
