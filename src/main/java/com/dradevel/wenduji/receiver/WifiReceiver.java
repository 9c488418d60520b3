/*
 * Reacts to the Wi-Fi on/off state broadcast by logging the state. Only WIFI_STATE_DISABLED is
 * passed on to the delegate, as true; the enabled state is only logged, and any other state
 * matches no case and is ignored.
 */
package com.dradevel.wenduji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Wifi状态广播
 *
 * 注册时需为intentFilter：WIFI_STATE_CHANGED_ACTION
 * @list
 *      WIFI_STATE_ENABLED   WIFI已经开启
 *      WIFI_STATE_DISABLED  WIFI已经关闭
 */
public class WifiReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiReceiver";

    //回调
    private WifiReceiverDelegate delegate;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        //wifi状态
        if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)){
            int wifiState =
                    intent.getIntExtra(
                            WifiManager.EXTRA_WIFI_STATE,
                            0);
            // Logs every raw state value before the switch, including values that no case handles.
            Log.e("H3c","wifiState"+wifiState);
            switch(wifiState){
                case WifiManager.WIFI_STATE_ENABLED:
                    Log.i(TAG, "onReceive: wifi开启");
                    //wifi无线网络开启
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    //wifi无线网络关闭
                    Log.i(TAG, "onReceive: wifi关闭");
                    // The delegate is optional: with none set, turning Wi-Fi off is only logged.
                    if(delegate != null){
                        delegate.wifiReceiverBackcall(true);
                    }
                    break;
            }
        }
    }

    /**
     * Replaces any earlier delegate; passing null turns the callbacks off.
     */
    public void setDelegateObjectListener(WifiReceiverDelegate delegateObjectListener) {
        delegate = delegateObjectListener;
    }

    public interface WifiReceiverDelegate {
        void wifiReceiverBackcall(Boolean isClosed);
    }
}
