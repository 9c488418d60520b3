package com.dradevel.wenduji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;
import com.nortevo.usb.TemperatureReader;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import b.a.a.a.a.a_2;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainScreen screen;

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void theSplashHandsOverToTheMeasuringPageAndTheBarSwitchesPages() throws Exception {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        screen = new MainScreen().open();
        ViewPager pager = screen.view(R.id.viewPager);
        RadioGroup bar = screen.view(R.id.navBar);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) bar.getChildAt(1)).isChecked());
        screen.page(2);
        assertEquals(2, pager.getCurrentItem());
        screen.page(0);
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) bar.getChildAt(1)).isChecked());
    }

    @Test
    public void aMeasurementShowsTheSensorsReadingAndUnpluggingEndsItKeepingAndUploadingTheMaximum() throws Exception {
        screen = new MainScreen();
        JSONObject ann = new JSONObject().put("username", "Ann").put("password", "secret1").put("password2", "secret1");
        TestServer.reply(h -> HttpClient.getEx("/api/user/reg?", new JSONObject(), ann, h));
        JSONObject user = TestServer.reply(h -> HttpClient.getEx("/api/user/login?", new JSONObject(), ann, h))
                .getJSONObject("result");
        App.me().getShare().edit().putString(Configkit.USER, user.toString()).apply();
        a_2.attach(true);
        a_2.feed(3650, 3700);
        screen.open();
        assertEquals("Ann", screen.text(R.id.title));
        assertEquals("Thermometer connected", ShadowToast.getTextOfLatestToast());

        screen.view(R.id.start_img).performClick();
        MainScreen.waitFor("the reading", () -> screen.text(R.id.current_temperature).equals("37.0"));
        assertEquals("Max: 37.0℃", screen.text(R.id.max_temp));

        a_2.attach(false);
        TemperatureReader.getInstance(screen.controller.get()).usbReceiver.onReceive(screen.controller.get(),
                new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        assertEquals("Thermometer removed", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.isStart);
        assertEquals("37.0", new JSONArray(App.me().getShare().getString(Configkit.RECORD_MAX_TEMP, "")).getString(0));
        MainScreen.waitFor("the record on the server", () -> records(user).length() == 1);
        assertEquals(37.0, records(user).getJSONObject(0).getDouble("maxTemp"), 0.01);
    }

    private static JSONArray records(JSONObject user) {
        try {
            JSONObject page = new JSONObject().put("user_id", user.getInt("id")).put("page", 1);
            return TestServer.reply(h -> HttpClient.getEx("/api/record/temp/?", new JSONObject(), page, h))
                    .getJSONArray("result");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
