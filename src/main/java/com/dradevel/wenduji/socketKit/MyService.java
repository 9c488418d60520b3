/*
 * Runs a TCP server on ConfigInfo.PORT inside an Android service and reports traffic through
 * broadcasts. onCreate starts a background thread that binds the server socket and loops accepting
 * connections, recording each in the static socketList and handing it to a ServerThread. A
 * "reconnect" command arriving at SocketReceiver starts SocketAcceptThread instead, which accepts
 * one client, broadcasts its address and starts SocketReceiveThread to read and answer it. The
 * threads share the stop flag and the mServerSocket field. onDestroy closes the server socket and
 * every listed socket so that a new instance can bind the port again.
 */
package com.dradevel.wenduji.socketKit;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.kit.ConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;


public class MyService extends Service {
	/**
	 * Action that SocketReceiver listens for; its "ACTION" extra names the command.
	 */
	public static final String SOCKET_ACTION = "com.jia.Socket.Control";
	/**
	 * Action of every outgoing broadcast: the "action" extra is "ClientIP", "Disconnect" or
	 * "RcvStr", and "content" carries the matching text.
	 */
	public static final String SOCKET_RCV = "com.jia.Socket.ReceiveStr";
	/**
	 * Static, so it outlives any one service instance; onDestroy closes and empties it.
	 */
	public static List<Socket> socketList = new ArrayList();

	private SocketReceiver socketReceiver;

	private MyBinder myBinder = new MyBinder();

	private Socket clientSocket = null;
	private ServerSocket mServerSocket = null;
	private SocketAcceptThread socketAcceptThread = null;
	private SocketReceiveThread socketReceiveThread = null;

	/**
	 * Read by SocketReceiveThread's loop; it is set false just before that thread starts and true
	 * once the peer is found gone.
	 */
	private boolean stop = true;

	public class SocketReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(SOCKET_ACTION)) {
				Bundle bundle = intent.getExtras();
				String strAction = bundle.getString("ACTION");
				// Any other ACTION value is ignored.
				if (strAction.equals("reconnect")) {
					Log.d("service", "socket service: reconnect.");
					// Each reconnect starts a fresh accept thread and replaces the reference to
					// any earlier one.
					socketAcceptThread = new SocketAcceptThread();
					socketAcceptThread.start();
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}

	@Override
	public void onCreate() {


		new Thread() {
			public void run() {
				try {
					// The loop only ends when accept() throws, for example after onDestroy closes
					// this socket; the exception is printed and the thread exits.
					mServerSocket = new ServerSocket(ConfigInfo.PORT);
					for (;;) {
						Socket socket = mServerSocket.accept();
						// Recorded so that onDestroy can close it.
						socketList.add(socket);
						new Thread(new ServerThread(socket)).start();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 关闭服务端socket和已接入的socket，再创建时才能重新绑定端口
		try {
			// Closing the server socket first makes the accept() blocked in the onCreate thread
			// throw, which ends that thread.
			if (mServerSocket != null)
				mServerSocket.close();
			for (Socket socket : socketList)
				socket.close();
			socketList.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind when clients bind again later.
		return true;
	}

	public class MyBinder extends Binder {
		/**
		 * Returns a fixed prefix joined to the argument; TestActivity shows the result in a toast.
		 */
		public String getResult(String string) {
			return "fucking......" + string;
		}
	}

	private class SocketAcceptThread extends Thread {
		@Override
		public void run() {
			Log.d("service", "socket service - SocketAcceptThread::run");
			try {
				mServerSocket = new ServerSocket(ConfigInfo.PORT);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// Blocks until one client connects; this thread serves only that one client.
				clientSocket = mServerSocket.accept();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socketReceiveThread = new SocketReceiveThread(clientSocket);
			// stop must be false before the receive thread starts, or its loop would end at once.
			stop = false;
			socketReceiveThread.start();
			Intent intent = new Intent(SOCKET_RCV);
			intent.putExtra("action", "ClientIP");
			intent.putExtra("content", clientSocket.getInetAddress()
					.getHostAddress());
			sendBroadcast(intent);
		}
	}

	private class SocketReceiveThread extends Thread {
		private InputStream input = null;
		private OutputStream output = null;
		private String received = null;
		private byte[] buffer;
		Socket socket;

		SocketReceiveThread(Socket client) {
			Log.d("service", "socket service - SocketReceiveThread");
			try {
				input = client.getInputStream();
				output = client.getOutputStream();
				socket = client;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void run() {
			Log.d("service", "socket service - SocketReceiveThread::run");
			// The loop runs until the disconnect branch sets stop or the server socket is closed.
			while (!stop && !mServerSocket.isClosed()) {
				// A fresh zero-filled buffer each pass leaves NUL characters after the data, which
				// trim() strips: a 5-byte read of "hello" decodes to "hello" plus 2043 NULs and
				// trims to "hello".
				buffer = new byte[2048];
				try {
					int read = input.read(buffer);
					// read returns -1 once the peer has closed its side of the stream.
					if (-1 == read) {
						// End of stream: probe the connection with urgent data
						try {
							// If the urgent byte goes through, the pass carries on with the
							// all-zero buffer, so received becomes an empty string.
							socket.sendUrgentData(255);
						} catch (Exception e) {
							Log.v("service", "disconnect!!!");
							stop = true;
							if (mServerSocket != null)
								mServerSocket.close();
							Intent intent = new Intent(SOCKET_RCV);
							intent.putExtra("action", "Disconnect");
							intent.putExtra("content", "read is -1 & "
									+ "Urgent Exception!");
							sendBroadcast(intent);
							// Skips the reply and the RcvStr broadcast; the loop condition then
							// sees stop and exits.
							continue;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					received = new String(buffer, "UTF-8").trim();
					Log.d("来自客户端：", received + "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The reply is the stored "Client_info" only when it exists and "isOpenWifi" is
				// true; otherwise it is the fixed first-connection message.
				String str = App.me().getShare().getString("Client_info", null);
				if(str!=null&&App.me().getShare().getBoolean("isOpenWifi", false)){
				} else {
					str = "第一次连接成功";
				}
				Log.d("str====", str + "");
				// No reply is written once the socket has been closed locally.
				if (!socket.isClosed()) {
					try {
						output.write(str.getBytes("UTF-8"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Sent on every pass, including one whose read threw, in which case content is the
				// text decoded from the fresh, empty buffer.
				Intent intent = new Intent(SOCKET_RCV);
				intent.putExtra("action", "RcvStr");
				intent.putExtra("content", received);
				sendBroadcast(intent);
			}
		}
	}
}
