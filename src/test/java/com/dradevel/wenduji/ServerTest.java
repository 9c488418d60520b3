package com.dradevel.wenduji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.models.Temperature;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import server.WendujiServer;
import tw.com.prolific.driver.pl2303.PL2303Driver;

/**
 * Test base: the server stand-in on a free loopback port with the app pointed at it, and MainActivity
 * when a test opens it. The app keeps its state in statics that outlive a test, so they start as at
 * launch and the host view a test set is dropped after it.
 */
public abstract class ServerTest {

    /**
     * Created anew for every test by startServer and stopped in stopServer.
     */
    protected WendujiServer server;
    /**
     * Set only by openMain. JUnit builds a new instance per test, so it stays null in any test
     * that never opens MainActivity, which is why stopServer checks it.
     */
    protected ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        server = start();
        // Cleared before every test because an earlier test in the same JVM may have left a
        // measurement running or a connection flagged.
        MainActivity.isStart = false;
        MainActivity.is_Connected = false;
        Configkit.STATE_SOCKET = 1;
    }

    @After
    public void stopServer() {
        if (main != null) {
            // Runs the activity's teardown callbacks so it does not stay active into the next
            // test.
            main.pause().stop().destroy();
        }
        MainActivity.title = null;
        // PL2303Driver is driven through static calls, so the sensor is unplugged and its reading
        // queue emptied here, or the next test would inherit them.
        PL2303Driver.attach(false);
        PL2303Driver.feed();
        server.stop();
    }

    /**
     * Starts the server stand-in and points the app at it; the host runs frames only as the clock goes
     * on (the measuring page's tip blinks for ever) and has its sound turned up, as a device.
     */
    public static WendujiServer start() throws IOException {
        // Port 0 asks for any free port, which port() reads back. The topics file is what the
        // server is built with, and it is where topic replies such as DetailActivityTest's come
        // from.
        WendujiServer server = new WendujiServer(0, new File("stubs/server/topics.txt"));
        String host = "http://127.0.0.1:" + server.port();
        System.setProperty("wenduji.host", host);
        // Configkit reads the setting when it is loaded; one loaded earlier in this run is re-pointed.
        Configkit.HOST = host;
        Configkit.DOMAIN = host + "/wenduji";
        ShadowChoreographer.setPaused(true);
        // Every sound reports a 60000 ms duration, so shadowed MediaPlayers can prepare and play
        // rather than meeting unknown media.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        return server;
    }

    /** Sends a request through the app's code and returns the reply, its callback run on the main thread. */
    public static JSONObject reply(Consumer<AsyncHttpResponseHandler> request) throws Exception {
        // A one-element array lets the anonymous handler pass its body out of the callback. A
        // failure is written as plain text, so the JSONObject parse throws and the test fails
        // showing the status and error, instead of waiting out the full limit.
        final String[] body = new String[1];
        request.accept(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                body[0] = new String(bytes, StandardCharsets.UTF_8);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
                body[0] = "request failed: " + status + " " + error;
            }
        });
        // The handler's callbacks are delivered on the main looper, which only waitFor advances;
        // without it the body would never be set.
        waitFor("the reply", () -> body[0] != null);
        return new JSONObject(body[0]);
    }

    /** A request as the screens send it through HttpClient: an empty header, the fields as parameters. */
    public static JSONObject call(boolean post, String url, Object... fields) throws Exception {
        JSONObject params = new JSONObject();
        // fields alternate name and value, so ("page", 1) puts page=1. An odd count throws
        // ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < fields.length; i += 2) {
            params.put((String) fields[i], fields[i + 1]);
        }
        return reply(h -> {
            if (post) {
                HttpClient.postEx(url, new JSONObject(), params, h);
            } else {
                HttpClient.getEx(url, new JSONObject(), params, h);
            }
        });
    }

    public static JSONObject register(String name) throws Exception {
        // Uses the same fixed password in both fields and returns the reply's result object, which
        // later helpers read for id and uuid.
        return call(false, "/api/user/reg?", "username", name, "password", "secret1", "password2", "secret1")
                .getJSONObject("result");
    }

    /** Registers name (password "secret1") and keeps it as the logged-in user and the one saved account. */
    public static JSONObject loggedIn(String name) throws Exception {
        JSONObject user = register(name);
        // Stores the user JSON under Configkit.USER and a one-entry Temperature list under
        // Configkit.Temperature. That list carries the name, the password and the server's uuid
        // for this user.
        App.me().getShare().edit().putString(Configkit.USER, user.toString())
                .putString(Configkit.Temperature, JSON.toJSONString(Collections.singletonList(
                        new Temperature(1, "", name, name, "secret1", 0, name, user.getString("uuid"))))).apply();
        return user;
    }

    /** A field of the stored logged-in user ("" when none is stored). */
    public static String stored(String field) {
        try {
            // optString gives an empty string for a field that is missing from a stored user.
            return new JSONObject(App.me().getShare().getString(Configkit.USER, "")).optString(field);
        } catch (JSONException e) {
            return "";
        }
    }

    /** Adds a record for user as MyTempDataActivity sends one kept by hand (timestamp in seconds). */
    public static void addRecord(JSONObject user, String maxTemp, long timestamp) throws Exception {
        // temp and max_temp carry the same value, and the user's id and uuid come from the object
        // register returned.
        call(true, "/api/record/temp/add?", "user_id", user.getInt("id"), "temp", maxTemp, "max_temp", maxTemp,
                "uuid", user.getString("uuid"), "timestamp", timestamp, "user_custom", 1);
    }

    /** The user's records on the server, first page, newest first. */
    public static JSONArray records(JSONObject user) throws Exception {
        // Only page 1 is requested, so a user with more records than one page holds shows just
        // that first page here.
        return call(false, "/api/record/temp/?", "user_id", user.getInt("id"), "page", 1).getJSONArray("result");
    }

    /** MainActivity as the splash starts it, on the measuring page. */
    protected MainActivity openMain() throws Exception {
        // setup runs create, start and resume; the 300 ms of idling lets the first requests and
        // timers run before the test looks at the screen.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        return main.get();
    }

    /** Taps a button of the bottom bar: 0 list, 1 measuring, 2 settings. */
    protected void page(int index) throws Exception {
        ((RadioGroup) view(R.id.navBar)).getChildAt(index).performClick();
        idle(100);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) main.get().findViewById(id);
    }

    /** The view of MainActivity's page of the given class (the pages hold views with the same ids). */
    protected View page(Class<?> type) {
        // Returns the view of the first attached fragment of that class, or null when none is
        // attached.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A finger put down on the list's shown row child, as a tap begins. */
    public static void touch(ListView list, int child) {
        View row = list.getChildAt(child);
        // The point is 5 pixels in from the left and 5 below the row's top in list coordinates, so
        // it lands inside that row. Only ACTION_DOWN is sent, so no click ever completes.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, row.getTop() + 5, 0));
    }

    /**
     * Taps the list's load-more footer while nothing answers, waits until it offers to load again,
     * then taps it with the server back and waits until the list holds count rows.
     */
    public static void loadMoreAfterAFailure(ListView list, int count) throws Exception {
        // The footer is taken to be the adapter's last row, fetched with no convertView.
        TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        Configkit.DOMAIN = "http://127.0.0.1:9/wenduji"; // nothing listens on port 9
        footer.performClick();
        waitFor("the failed load", () -> footer.getText().toString().equals("Load more"));
        // Rebuilds the domain from HOST, which start set, before the second tap.
        Configkit.DOMAIN = Configkit.HOST + "/wenduji";
        footer.performClick();
        waitFor("the page after it", () -> list.getAdapter().getCount() == count);
    }

    /** Runs the main thread for a while, in step with the app's timer, reader and request threads. */
    public static void idle(long millis) throws InterruptedException {
        // Each 20 ms step sleeps in real time so other threads can run, then moves the looper
        // clock on by the same 20 ms. For example, idle(100) makes five steps, and idle(30) rounds
        // up to two steps, 40 ms in all.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main thread until done holds, 20 s at most. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // 1000 checks of 20 ms each make up the 20 s limit. The closing assert checks once more
        // and fails with the given description.
        for (int i = 0; i < 1000; i++) {
            idle(20);
            if (done.call()) {
                return;
            }
        }
        assertTrue(what, done.call());
    }

    /**
     * The device joins the Wi-Fi named ssid. Its lease is this machine's loopback network, 127.0.0.1/8,
     * whose broadcast address 127.255.255.255 reaches every socket bound to the port on this machine.
     */
    public static void wifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi state, connection info, DHCP lease and active network are all set, so code that
        // checks any one of them sees a connected Wi-Fi.
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is wrapped in double quotes, the form in which Android reports a named network.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = 0x0100007f; // 127.0.0.1, first octet in the lowest byte
        lease.netmask = 0x000000ff; // 255.0.0.0
        shadowOf(wifi).setDhcpInfo(lease);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }
}
