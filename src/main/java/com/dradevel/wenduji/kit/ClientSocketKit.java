/*
 * Announces this device on the local network by sending a fixed text datagram to the broadcast
 * address on port 5432 about once a second from a background thread. sendGuangbo closes any
 * earlier socket, resolves the broadcast address through NetworkUtil, opens a new socket, then
 * starts the sender thread. The socket, address and thread live in static fields shared by every
 * caller. If socket setup fails, no thread starts.
 */
package com.dradevel.wenduji.kit;

import android.content.Context;
import android.util.Log;

import com.dradevel.wenduji.App;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class ClientSocketKit {
	private static int BROADCAST_PORT = 5432;
	static InetAddress inetAddress = null;
	public static Thread t = null;
	static MulticastSocket multicastSocket = null;
	/**
	 * Volatile so that clearing it from another thread is seen by the sender loop on its next
	 * pass.
	 */
	public static volatile boolean isRuning = true;
	public static String txt = "I am server";

	// 广播服务设备地址
	public static void sendGuangbo(Context context) {
		// 获得广播地址
		try {
			if (multicastSocket != null)
				multicastSocket.close();// 关闭上一次广播的socket
			inetAddress = InetAddress.getByName(NetworkUtil
					.getBroadcastAddress(context));
			multicastSocket = new MulticastSocket(BROADCAST_PORT);
			// A time-to-live of 1 keeps the packets from being forwarded beyond the first hop.
			multicastSocket.setTimeToLive(1);
			// 广播地址不是组播组，只有组播地址才加入
			if (inetAddress.isMulticastAddress())
				multicastSocket.joinGroup(inetAddress);
		} catch (Exception e) {
			e.printStackTrace();
			return;// 没有可用的socket，不启动发送线程
		}

		// 开始发送广播
		t = new Thread() {
			public void run() {
				byte[] msg = txt.getBytes();
				DatagramPacket datagramPacket = new DatagramPacket(msg,
						msg.length, inetAddress, BROADCAST_PORT);
				// Runs until isRuning is cleared or the isOpenWifi preference becomes false;
				// exceptions are logged and the loop continues a second later.
				while (isRuning) {
					try {
						// The preference is read on every pass, so turning it off stops sending
						// within about a second.
						if (App.me().getShare().getBoolean("isOpenWifi", false)) {
							multicastSocket.send(datagramPacket);
							sleep(1000);
							Log.d("服务端IP地址:", NetworkUtil.getLocalIpAddress());
						} else {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						try {
							sleep(1000);// 出错时也隔一秒再发，不空转
						} catch (InterruptedException e1) {
						}
					}
				}
			}
		};
		t.start();
	}

}
