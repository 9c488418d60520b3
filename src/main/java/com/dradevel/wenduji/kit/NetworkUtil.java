/*
 * Reads network state from system services on each call and keeps nothing between calls.
 * Connectivity gives the active network type, the Wi-Fi manager gives the SSIDs and the DHCP
 * lease, and the interface list gives a local IPv4 address. The SSID and local-address helpers
 * return "" when nothing is known, while getBroadcastAddress always formats whatever lease the
 * Wi-Fi manager reports.
 */
package com.dradevel.wenduji.kit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络工具 / Wi-Fi and hotspot state for sharing a measurement: whether the hotspot is on or the
 * active network is Wi-Fi, the SSIDs shown in the title line, and the broadcast address of the
 * Wi-Fi subnet that the UDP discovery sends to.
 */
public class NetworkUtil {

	/** The hotspot state broadcast (sticky) and its state extra, as in WifiHotspotReceiver. */
	private static final String WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	private static final int WIFI_AP_STATE_ENABLED = 13;

	/** 热点是否开启 / True when the last hotspot state broadcast says enabled. */
	public static boolean isWifiApEnabled(Context context) {
		// Registering a null receiver only returns the last sticky intent for the filter, so
		// nothing stays registered.
		Intent state = context.getApplicationContext().registerReceiver(null, new IntentFilter(WIFI_AP_STATE_CHANGED));
		// A missing intent or a missing extra counts as disabled.
		return state != null && state.getIntExtra("wifi_state", 0) == WIFI_AP_STATE_ENABLED;
	}

	/** 网络类型 / 1 when the active network is a connected Wi-Fi, else 0. */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}

	/** 热点名称 / SSID of the hotspot, "" where the system does not tell it. */
	public static String getWifiApSSID(Context context) {
		try {
			WifiConfiguration config = (WifiConfiguration) WifiManager.class
					.getMethod("getWifiApConfiguration").invoke(wifi(context));
			return config == null || config.SSID == null ? "" : config.SSID;
		} catch (Exception e) { // a hidden call, refused on newer systems
			return "";
		}
	}

	/** 当前WiFi名称 / SSID of the connected Wi-Fi, without the quotes Android puts around it. */
	public static String getConnectWifiSSID(Context context) {
		WifiInfo info = wifi(context).getConnectionInfo();
		return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
	}

	/** 广播地址 / The Wi-Fi lease's address with all host bits set (directed broadcast). */
	public static String getBroadcastAddress(Context context) {
		DhcpInfo dhcp = wifi(context).getDhcpInfo();
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		// DhcpInfo keeps the first octet in the lowest byte.
		return (broadcast & 0xff) + "." + (broadcast >> 8 & 0xff) + "." + (broadcast >> 16 & 0xff) + "."
				+ (broadcast >>> 24);
	}

	/** 本机IP / First IPv4 address of an interface other than loopback, "" if none. */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static WifiManager wifi(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
