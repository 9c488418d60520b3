package com.dradevel.wenduji.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradevel.wenduji.App;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class ServerSocketKit {
	
	   private static String ip;
	   private static int BROADCAST_PORT = 5432;
	   static InetAddress inetAddress = null;
	   public static Thread thread = null;
	   static MulticastSocket multicastSocket = null;
	   /**
	    * Volatile so a change from another thread is seen at the next loop check; a receive
	    * already waiting is not interrupted by it.
	    */
	   public static volatile boolean isRuning = true;
	   public static String question = "Who is server";
	   public static Handler myHandler;
	   
	   public static void getServerIp(Context context){
		   try
	       {
	    	   if (multicastSocket != null)
	    		   multicastSocket.close();// 关闭上一次搜索的socket
	    	   multicastSocket = new MulticastSocket(BROADCAST_PORT);
	           inetAddress = InetAddress.getByName(NetworkUtil.getBroadcastAddress(context));
	           // 广播地址不是组播组，只有组播地址才加入
	           if (inetAddress.isMulticastAddress())
	               multicastSocket.joinGroup(inetAddress);
	           // A TTL of 1 keeps the packets on the local subnet.
	           multicastSocket.setTimeToLive(1);
	       }
	       catch (Exception e)
	       {
	           e.printStackTrace();
	           return;// 没有可用的socket，不启动搜索线程
	       }
	   	thread = new Thread(){
			public void run() {
		        // The message built here only supplies what and obj; obtainMessage makes a fresh
		        // message for each send.
		        Message m = new Message();
		        m.what = 111;
				byte B_message[] = question.getBytes();
				while(isRuning && App.me().getShare().getBoolean("isOpenWifi", false)){
					try {
						DatagramPacket dataPacket = new DatagramPacket(B_message,B_message.length, inetAddress, BROADCAST_PORT);
	                    multicastSocket.send(dataPacket);
	                    // 回复收进另一个缓冲区，要发的询问保持不变
	                    dataPacket = new DatagramPacket(new byte[1024], 1024);
	                    // No socket timeout is set, so this waits until some datagram arrives.
	                    multicastSocket.receive(dataPacket);
	                    // The pause between rounds means at most one query about every three
	                    // seconds.
	                    Thread.sleep(3 * 1000);
	                    String message = new String(dataPacket.getData(), 0, dataPacket.getLength());
	                    // Any other reply text is ignored and the query is sent again.
	                    if(message.equals("I am server")){
	                        ip = dataPacket.getAddress().getHostAddress();
	                        m.obj = ip;
	            		    // 通知UI线程,输出执行结果
	            		    myHandler.sendMessage(myHandler.obtainMessage(m.what, m.obj));
	                    }		
					} catch (Exception e) {
						e.printStackTrace();
						try {
							Thread.sleep(3 * 1000);// 出错时也隔一会再试，不空转
						} catch (InterruptedException e1) {
						}
					}
				}
			}	
	    };
	    thread.start();	
	 }
}
