/*
 * Tests of NetworkUtil's static queries against Robolectric's Wi-Fi and connectivity shadows: the
 * broadcast address worked out from the DHCP lease, the active network type, the connected SSID,
 * and the hotspot's state and name. Each value is first set on a shadow or sent as a sticky
 * broadcast, then read back through NetworkUtil.
 */
package com.dradevel.wenduji.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    /** An address the way DhcpInfo holds it: first octet in the lowest byte. */
    private static int address(int a, int b, int c, int d) {
        return a | b << 8 | c << 16 | d << 24;
    }

    @Test
    public void broadcastAddressSetsTheHostBitsOfTheWifiLease() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = address(127, 1, 2, 3);
        dhcp.netmask = address(255, 255, 255, 0);
        shadowOf(wifi).setDhcpInfo(dhcp);

        assertEquals("127.1.2.255", NetworkUtil.getBroadcastAddress(context));
    }

    @Test
    public void wifiAndHotspotStateAndTheirNames() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A mobile network maps to 0 and Wi-Fi to 1.
        assertEquals(0, NetworkUtil.getAPNType(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, NetworkUtil.getAPNType(context));

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"Home\"");
        shadowOf(wifi).setConnectionInfo(info);
        // The platform reports the SSID in quotes, and NetworkUtil must return it without them.
        assertEquals("Home", NetworkUtil.getConnectWifiSSID(context));

        assertFalse(NetworkUtil.isWifiApEnabled(context));
        // The hotspot state is read from this sticky broadcast, so sending it is enough to change
        // the answer.
        context.sendStickyBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        assertTrue(NetworkUtil.isWifiApEnabled(context));
        WifiConfiguration ap = new WifiConfiguration();
        ap.SSID = "Thermometer";
        // setWifiApConfiguration is hidden from the public SDK, so it is reached by reflection.
        WifiManager.class.getMethod("setWifiApConfiguration", WifiConfiguration.class).invoke(wifi, ap);
        assertEquals("Thermometer", NetworkUtil.getWifiApSSID(context));
    }
}
