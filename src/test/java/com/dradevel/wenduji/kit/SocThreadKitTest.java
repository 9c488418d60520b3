/*
 * Checks that SocThreadKit connects to the host and port stored in the "SP" preferences, keeps
 * trying while nothing listens there, and connects again after the server closes the link. A free
 * loopback port is taken and released, and the kit is started before anything listens on it. Each
 * accept waits up to ten seconds, so a kit that never reconnects fails with a timeout.
 */
package com.dradevel.wenduji.kit;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocThreadKitTest {

    @Test
    public void itReachesTheSetServerOnceItIsUpAndAgainAfterItClosesTheLink() throws Exception {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        int port = server.getLocalPort();
        // Closing releases the port but keeps its number, so the kit's first attempts meet no
        // listener.
        server.close(); // the server is down at first
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                .putString("ipstr", "127.0.0.1").putString("port", String.valueOf(port)).apply();
        SocThreadKit kit = new SocThreadKit(new Handler(Looper.getMainLooper()), app);
        kit.initData();
        kit.start();
        // The kit tries and fails for half a second before the server comes up.
        Thread.sleep(500);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        try {
            server.accept().close();
            // The second accept only succeeds if the kit reconnects after the first connection is
            // closed.
            server.accept().close();
        } finally {
            // Clearing the flag stops the kit's loop, so its thread does not outlive the test.
            kit.isRun = false;
            server.close();
        }
    }
}
