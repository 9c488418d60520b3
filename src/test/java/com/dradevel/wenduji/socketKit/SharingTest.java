/*
 * Tests of sharing a measurement over Wi-Fi, played out on loopback within one process. One side,
 * the sender, has the sensor: it runs a beacon (ClientSocketKit) and a MyService that answers
 * polls with the JSON stored under "Client_info". The other side, the viewer, searches with
 * ServerSocketKit and polls with WorkFragment.mThread. Both roles share static flags, threads and
 * handlers, so each test starts the side it needs by hand and waits for the threads it starts to
 * end. The title bar's Wi-Fi icon toggles sharing, and its tag records the drawable shown.
 */
package com.dradevel.wenduji.socketKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.ServerTest;
import com.dradevel.wenduji.fragment.WorkFragment;
import com.dradevel.wenduji.kit.ClientSocketKit;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.ServerSocketKit;
import com.nortevo.usb.TemperatureReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import tw.com.prolific.driver.pl2303.PL2303Driver;

/** Sharing a measurement over Wi-Fi (here loopback): the title bar's Wi-Fi icon on each phone. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest extends ServerTest {

    /** What the sender's measuring page stores for the viewer, as WorkFragment.sendInfoTOClient writes it. */
    private static void senderShows(String celsius) {
        // The reading is written twice, as the text of "CuurTemp" and as a bare number in
        // "yValues", so it must be a numeric literal for the JSON to parse.
        App.me().getShare().edit().putString("Client_info", "{\"time\":5,\"isPlay\":true,\"isStart\":true,"
                + "\"isPlaying\":false,\"isAlarmBlink\":false,\"CuurTemp\":\"" + celsius + "\",\"temp_type\":false,"
                + "\"is_firstStart\":false,\"max_temp\":\"Max: " + celsius + "℃\",\"cuurent_temp_type\":false,"
                + "\"is_smooth\":false,\"xValues\":[5],\"yValues\":[" + celsius + "],\"Cordon_1\":\"38.5\","
                + "\"Cordon_2\":\"40.0\",\"nickname\":\"Mother\"}").apply();
    }

    @Test
    public void theViewerFindsTheSenderAndFollowsItsReadingsUntilSharingIsOff() throws Exception {
        openMain();
        wifi("Home");
        view(R.id.wifi).performClick(); // no sensor: this phone views
        // the phone with the sensor, as its icon starts it: the beacon, and the server answering each poll
        senderShows("37.0");
        // The sender is started by hand: its running flag, its beacon, then the service that
        // answers the viewer's polls.
        ClientSocketKit.isRuning = true;
        ClientSocketKit.sendGuangbo(RuntimeEnvironment.getApplication());
        Robolectric.buildService(MyService.class).create();

        waitFor("the sender's reading", () -> text(R.id.current_temperature).equals("37.0"));
        // The search thread ends once a sender is found, and waiting for that keeps it from
        // running into the next step.
        waitFor("the search ends", () -> !ServerSocketKit.thread.isAlive());
        idle(100); // its last find is handled while the poller runs
        assertEquals("Mother", text(R.id.title));
        senderShows("37.8");
        // The second stored reading reaches the viewer through a later poll, which max_temp shows.
        waitFor("the next reading", () -> text(R.id.max_temp).equals("Max: 37.8℃"));

        // The poller is captured before the tap, so the wait watches that thread even if the field
        // is replaced.
        Thread poller = WorkFragment.mThread;
        view(R.id.wifi).performClick();
        waitFor("the viewer's poller ends", () -> !poller.isAlive());
        assertEquals("Account", text(R.id.title));
    }

    @Test
    public void aSenderTheViewerCannotReachEndsItsSharing() throws Exception {
        openMain();
        wifi("Home");
        view(R.id.wifi).performClick(); // no sensor: this phone views
        // a sender found at an address no connection reaches (port 49000 here may be another run's MyService)
        ServerSocketKit.myHandler.obtainMessage(111, "127.255.255.255").sendToTarget();
        // The viewer gives up on that sender and turns sharing off, which shows as the off icon in
        // the tag.
        waitFor("sharing off", () -> view(R.id.wifi).getTag().equals(R.drawable.ic_wifi_4));
    }

    @Test
    public void afterAReplyTheSearchStillAsksWhoIsServer() throws Exception {
        wifi("Home");
        App.me().getShare().edit().putBoolean("isOpenWifi", true).apply();
        // This socket sits on the search's port and plays another phone, and it also receives its
        // own broadcast.
        MulticastSocket phone = new MulticastSocket(5432); // another phone on the Wi-Fi
        phone.setSoTimeout(10000);
        ServerSocketKit.myHandler = new Handler(Looper.getMainLooper()); // finds stay unhandled: the search goes on
        ServerSocketKit.isRuning = true;
        ServerSocketKit.getServerIp(RuntimeEnvironment.getApplication());
        byte[] reply = "I am server".getBytes();
        // A sender's reply is sent, yet the search must keep asking because its finds go to a
        // handler that ignores them.
        phone.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.255.255.255"), 5432));
        try {
            // The counter only grows on questions, so this phone's own echoed replies are skipped;
            // if the questions stop, receive times out after ten seconds.
            for (int asked = 0; asked < 3; ) {
                DatagramPacket packet = new DatagramPacket(new byte[64], 64);
                phone.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength());
                if (!text.equals("I am server")) {
                    assertEquals("Who is server", text);
                    asked++;
                }
            }
        } finally {
            ServerSocketKit.isRuning = false;
            phone.close();
            // Clearing the flag ends the search thread; the wait stops it from spilling into later
            // tests.
            waitFor("the search ends", () -> !ServerSocketKit.thread.isAlive());
        }
    }

    @Test
    public void afterASensorErrorTheSenderSharesItsNextMeasurement() throws Exception {
        PL2303Driver.attach(true);
        // Fed 3700, the page shows 37.0; fed 3780 later, it shows 37.8.
        PL2303Driver.feed(3700);
        MainActivity activity = openMain();
        wifi("Home");
        view(R.id.start_img).performClick();
        waitFor("a reading", () -> text(R.id.current_temperature).equals("37.0"));
        PL2303Driver.attach(false); // the link fails: the reader reports -1, which ends the measurement
        waitFor("the end", () -> !MainActivity.isStart);

        PL2303Driver.attach(true);
        // The USB attach broadcast is delivered straight to the reader's receiver, so the sensor
        // comes back without a real device.
        TemperatureReader.getInstance(activity).usbReceiver.onReceive(activity, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        waitFor("the sensor back", () -> Configkit.STATE_SOCKET == 0);
        PL2303Driver.feed(3780);
        view(R.id.start_img).performClick();
        view(R.id.wifi).performClick();
        // The sender writes each reading into "Client_info", and a 37.8 there shows the second
        // measurement is being shared.
        waitFor("the shared reading", () -> App.me().getShare().getString("Client_info", "").contains("\"CuurTemp\":\"37.8\""));
        assertTrue(ClientSocketKit.t.isAlive());

        // A second tap stops sharing, and the beacon thread must end with it.
        view(R.id.wifi).performClick();
        waitFor("the beacon ends", () -> !ClientSocketKit.t.isAlive());
    }

    @Test
    public void withNeitherWifiNorHotspotTheIconOffersTheWifiSettings() throws Exception {
        openMain();
        view(R.id.wifi).performClick();
        waitFor("the prompt", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // The positive button opens the system Wi-Fi settings, and the icon stays on the off
        // drawable.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main.get()).getNextStartedActivity().getAction());
        assertEquals(R.drawable.ic_wifi_4, view(R.id.wifi).getTag());
    }
}
