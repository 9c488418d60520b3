/*
 * Reacts to the Wi-Fi hotspot state broadcast by logging each of its four states. Only the change
 * to closed reaches the delegate, always with true; the other states are just logged. The delegate
 * is set through the setter and may stay null, in which case the receiver only logs.
 */
package com.dradevel.wenduji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Wifi热点广播
 *
 * 注册时需为intentFilter：android.net.wifi.WIFI_AP_STATE_CHANGED
 * @list
 *              WIFI_AP_STATE_DISABLING  热点正在关闭
 *              WIFI_AP_STATE_DISABLED   热点已关闭
 *              WIFI_AP_STATE_ENABLING   热点正在开启
 *              WIFI_AP_STATE_ENABLED    热点已开启
 *
 */
public class WifiHotspotReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiHotspotReceiver";

    /**
     * Package-private and null until setWifiHotspotReceiverDelegateObjectListener is called.
     */
    WifiHotspotReceiverDelegate delegate;

    @Override
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        // WiFi Hotspot
        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
            // A broadcast without the "wifi_state" extra yields 0, which matches no case and falls
            // to default, so it is ignored.
            int hotspotState =
                    intent.getIntExtra(
                            "wifi_state",
                            0);
            switch (hotspotState) {
                case 10: // WIFI_AP_STATE_DISABLING
                    Log.i(TAG, "onReceive: 热点 - 正在关闭");
                    break;
                case 11: // WIFI_AP_STATE_DISABLED
                    Log.i(TAG, "onReceive: 热点 - 已关闭");
                    if(delegate != null){
                        delegate.hotspotReceiverBackcall(true);
                    }
                    break;
                case 12: // WIFI_AP_STATE_ENABLING
                    Log.i(TAG, "onReceive: 热点 - 正在开启");
                    break;
                case 13: // WIFI_AP_STATE_ENABLED
                    Log.i(TAG, "onReceive: 热点 - 已开启");
                    break;
                default:
                    break;
            }
        }
    }

    public void setWifiHotspotReceiverDelegateObjectListener(WifiHotspotReceiverDelegate delegateObjectListener) {
        delegate = delegateObjectListener;
    }

    public interface WifiHotspotReceiverDelegate {
        /**
         * isClosed is true on every call this receiver makes.
         */
        void hotspotReceiverBackcall(Boolean isClosed);
    }

}
