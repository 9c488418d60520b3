/*
 * Serves one accepted client socket: each line the client sends is answered with one UTF-8 line,
 * which is the stored client info or a fixed fallback. The loop runs only while sharing stays on
 * and MyService's socket list is non-empty. It stops at end of stream or on a read error.
 */
package com.dradevel.wenduji.socketKit;

import android.util.Log;

import com.dradevel.wenduji.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;


public class ServerThread implements Runnable {
	Socket s = null;
	BufferedReader br = null;

	public ServerThread(Socket s) {
		this.s = s;
		try {
			br = new BufferedReader(new InputStreamReader(s.getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both at end of stream and on any read failure, so run treats either as the
	 * client being gone. The same happens when the constructor's getInputStream failed and left br
	 * unset: the catch turns the failing call into null.
	 */
	public String readFromClient() {
		try {
			return br.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void run() {
		// Answer every line from the client with the stored client info while Wi-Fi sharing is on
		while (readFromClient() != null && MyService.socketList.size() != 0) {
			try {
				if (App.me().getShare().getBoolean("isOpenWifi", false)) {
					OutputStream os = s.getOutputStream();
					String str = App.me().getShare()
							.getString("Client_info", null);
					if(str!=null&&App.me().getShare().getBoolean("isOpenWifi", false)){
					} else {
						str = "第一次连接成功";
					}
					Log.d("str====", str + "");
					if (!s.isClosed()) {
						try {
							os.write((str + "\r\n").getBytes("UTF-8"));
							os.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();

			}
		}
	}
}
