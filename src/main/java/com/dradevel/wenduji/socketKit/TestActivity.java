/*
 * Test screen whose four buttons exercise MyService and a client thread. Start launches MyService,
 * bind and unbind attach it through conn, and on connection its binder's getResult output is shown
 * as a toast. The stop button posts a text message to clientThread's revHandler.
 * internetServiceConnection keeps the InternetService taken from its binder. SendThread writes a
 * fixed string to its socket once a second, and ReceiveThread's run does nothing.
 */
package com.dradevel.wenduji.socketKit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dradevel.wenduji.R;

import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.mina.core.session.IoSession;

public class TestActivity extends Activity implements View.OnClickListener {
	Button btn_start, btn_bind, btn_stop, btn_unbind;
	InternetService innetService;
	Handler handler;
	ClientThread clientThread;
	private Socket socket;
	IoSession session = null;
	int i=1;
	private PrintStream output;
	

	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds because a same-process bind hands back the exact MyBinder returned by
			// MyService.onBind.
			MyService.MyBinder myBinder = (MyService.MyBinder) service;
			String s = myBinder.getResult("myself");
			Toast.makeText(TestActivity.this, s, Toast.LENGTH_SHORT).show();
		}
	};

	public ServiceConnection internetServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			InternetService.InterBinder binder = (InternetService.InterBinder) arg1;
			// Kept until onServiceDisconnected clears it.
			innetService = binder.getService();
		}

		public void onServiceDisconnected(ComponentName arg0) {
			innetService = null;
		}

	};

	@Override
	public void onClick(View v) {
		// The same intent targets MyService for the start and bind branches.
		Intent intent = new Intent(TestActivity.this, MyService.class);
		if (v.getId() == btn_start.getId()) {
			startService(intent);
		} else if (v.getId() == btn_stop.getId()) {
			// Any exception from posting, including when clientThread or its handler has not been
			// set, is caught and dropped.
			try{
				Message msg = new Message();
				msg.what=0x345;
				msg.obj="哈哈";
				clientThread.revHandler.sendMessage(msg);
			}catch(Exception e){
			}
		} else if (v.getId() == btn_bind.getId()) {
			// BIND_AUTO_CREATE creates the service if it is not running, so binding works without
			// pressing start first.
			bindService(intent, conn, BIND_AUTO_CREATE);
		} else if (v.getId() == btn_unbind.getId()) {
			// Must follow a successful bind; unbinding a connection that is not bound throws
			// IllegalArgumentException.
			unbindService(conn);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_stop = (Button) findViewById(R.id.btn_stop);
		btn_unbind = (Button) findViewById(R.id.btn_unbind);
		btn_start.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		btn_stop.setOnClickListener(this);
		btn_unbind.setOnClickListener(this);
	}

	
	
	public class SendThread extends Thread{
		private Socket socket;
		public SendThread(Socket socket){
			this.socket=socket;
		}
		public String getSend() throws InterruptedException{
			// The one-second sleep sets the sending pace of run's loop.
			Thread.sleep(1000);
			return "123123123";
			
		}
		@Override
		public void run() {
			// The loop has no exit; each failure is printed and the next pass tries again.
			while(true){
				try {
					String send=getSend();
					// A new PrintWriter wraps the socket stream on every pass, and flush() is
					// needed because it buffers the text.
					PrintWriter out=new PrintWriter(
							new OutputStreamWriter(socket.getOutputStream()));
					out.write(send);
					out.flush();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

		public class ReceiveThread extends Thread{
			private Socket socket;
			boolean runFlag =true;
			public ReceiveThread(Socket socket){
				this.socket=socket;
			}
			@Override
			public void run() {
				
			}
			
		}
	}
