package com.dradevel.wenduji.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.ImageView;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainScreen;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.Playkit;
import com.dradevel.wenduji.kit.TempSDKKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import b.a.a.a.a.a_2;

/** The measuring page's tick, fed through TempSDKKit as MainActivity's sensor listener feeds it. */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

    private MainScreen screen;

    @Before
    public void plugIn() throws Exception {
        screen = new MainScreen();
        a_2.attach(true); // plugged in, sending nothing: the readings come from the test
    }

    @After
    public void close() {
        screen.close();
    }

    private void measure() throws Exception {
        screen.open();
        screen.view(R.id.start_img).performClick();
    }

    private void reading(String celsius, String fahrenheit) {
        TempSDKKit.setTempC(celsius);
        TempSDKKit.setTempF(fahrenheit);
    }

    private void shows(final String text) throws Exception {
        MainScreen.waitFor(text, () -> screen.text(R.id.current_temperature).equals(text));
    }

    @Test
    public void theReadingShowsAsTheCodeSaysOutOfRangeAndInTheChosenUnit() throws Exception {
        measure();
        shows("Checking the sensor…");
        reading("52.0", "125.6");
        shows("HI");
        reading("24.0", "75.2");
        shows("Lo");
        reading("-2", "28.4");
        shows("Sensor error");
        App.me().getShare().edit().putBoolean(Configkit.TEMP, true).apply();
        reading("37.5", "99.5");
        shows("99.5");
        assertEquals("℉", screen.text(R.id.wendu));
    }

    @Test
    public void alarmLevelsFollowTheSettingsThresholdsAndTheTopLevelSoundsEvenWithSoundOff() throws Exception {
        App.me().getShare().edit().putString(Configkit.DIFFERENCE1, "38.0").putString(Configkit.DIFFERENCE2, "39.0").apply();
        measure();
        screen.page(2);
        screen.view(R.id.alarm).performClick(); // sound off in the settings
        screen.page(1);
        final ImageView speaker = screen.view(R.id.voice);
        reading("38.5", "101.3");
        MainScreen.waitFor("level 1 blinks the speaker", () -> MainScreen.image(speaker) == R.drawable.voice_gone);
        assertFalse(Playkit.player.isPlaying());
        reading("39.5", "103.1");
        MainScreen.waitFor("level 2 sounds", () -> Playkit.player.isPlaying());
        reading("37.0", "98.6");
        MainScreen.waitFor("level 0 is quiet", () -> !Playkit.player.isPlaying());
        for (int i = 0; i < 20; i++) {
            MainScreen.idle(50);
            assertNotEquals("no blink at level 0", R.drawable.voice_gone, MainScreen.image(speaker));
        }
    }
}
