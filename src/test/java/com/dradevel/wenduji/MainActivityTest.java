package com.dradevel.wenduji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradevel.wenduji.kit.Configkit;
import com.nortevo.usb.TemperatureReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tw.com.prolific.driver.pl2303.PL2303Driver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    @Test
    public void theSplashHandsOverToTheMeasuringPageAndTheBarSwitchesPages() throws Exception {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Two seconds of main-thread time must be enough for the splash's delayed hand-over and
        // its finish to run.
        idle(2000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        openMain();
        ViewPager pager = view(R.id.viewPager);
        RadioGroup bar = view(R.id.navBar);
        // MainActivity opens on the measuring page, index 1, with the middle bar button checked.
        // The final setCurrentItem checks that the bar follows the pager as well as the reverse.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) bar.getChildAt(1)).isChecked());
        page(2);
        assertEquals(2, pager.getCurrentItem());
        page(0);
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) bar.getChildAt(1)).isChecked());
    }

    @Test
    public void aMeasurementShowsTheSensorsReadingAndUnpluggingEndsItKeepingAndUploadingTheMaximum() throws Exception {
        JSONObject user = loggedIn("Ann");
        PL2303Driver.attach(false); // a phone with USB host, the sensor not in yet
        // The readings are queued before the activity opens so the reader finds them once
        // measuring starts.
        PL2303Driver.feed(3650, 3700);
        MainActivity activity = openMain();
        assertEquals("Ann", text(R.id.title));
        page(0);
        PL2303Driver.attach(true);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        idle(100);
        assertEquals("Thermometer connected", ShadowToast.getTextOfLatestToast());
        // The attach broadcast brings the pager back to the measuring page even though the list
        // page was showing.
        assertEquals(1, ((ViewPager) view(R.id.viewPager)).getCurrentItem());

        view(R.id.start_img).performClick();
        waitFor("the reading", () -> text(R.id.current_temperature).equals("37.0"));
        assertEquals("Max: 37.0℃", text(R.id.max_temp));

        PL2303Driver.attach(false);
        // The detach is delivered straight to TemperatureReader's receiver, so the toast and the
        // end of measuring can be checked without idling the looper.
        TemperatureReader.getInstance(activity).usbReceiver.onReceive(activity, new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        assertEquals("Thermometer removed", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.isStart);
        // The maximum is kept locally as the first entry of a JSON array under RECORD_MAX_TEMP.
        // The upload is asynchronous, which is why the server record is waited for.
        assertEquals("37.0", new JSONArray(App.me().getShare().getString(Configkit.RECORD_MAX_TEMP, "")).getString(0));
        waitFor("the record on the server", () -> records(user).length() == 1);
        assertEquals(37.0, records(user).getJSONObject(0).getDouble("maxTemp"), 0.01);
    }

    @Test
    public void anUnplugAfterANewIntentShowsOneMessage() throws Exception {
        PL2303Driver.attach(true);
        MainActivity activity = openMain();
        main.newIntent(new Intent(activity, MainActivity.class));
        // Counting toasts around the unplug checks that, after onNewIntent, one detach shows
        // exactly one message.
        int toasts = ShadowToast.shownToastCount();
        PL2303Driver.attach(false);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        idle(100);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
