/*
 * Tests of the measuring page's once-per-tick update. The USB driver is plugged in but sends
 * nothing, and each reading is written straight into TempSDKKit's statics in both units. measure()
 * opens the main activity and taps start. reading() sets the next values. shows() waits until the
 * current-temperature text matches. The tests also read the shared Playkit.player and the app's
 * preferences, which are set before measuring starts or during it.
 */
package com.dradevel.wenduji.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.ServerTest;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.Playkit;
import com.dradevel.wenduji.kit.TempSDKKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.com.prolific.driver.pl2303.PL2303Driver;

/** The measuring page's tick, fed through TempSDKKit as MainActivity's sensor listener feeds it. */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest extends ServerTest {

    private void measure() throws Exception {
        PL2303Driver.attach(true); // plugged in, sending nothing: the readings come from the test
        openMain();
        view(R.id.start_img).performClick();
    }

    /**
     * Both units are set because the page shows whichever unit the settings select; the first test
     * switches units between two readings.
     */
    private void reading(String celsius, String fahrenheit) {
        TempSDKKit.setTempC(celsius);
        TempSDKKit.setTempF(fahrenheit);
    }

    private void shows(final String text) throws Exception {
        waitFor(text, () -> text(R.id.current_temperature).equals(text));
    }

    /**
     * Returns the resource id the drawable was made from, so it can be compared with R.drawable
     * constants.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theReadingShowsAsTheCodeSaysOutOfRangeAndInTheChosenUnit() throws Exception {
        measure();
        shows("Checking the sensor…");
        // 52.0 is shown as "HI", 24.0 as "Lo" and −2 as a sensor error; none of them is shown as a
        // number.
        reading("52.0", "125.6");
        shows("HI");
        reading("24.0", "75.2");
        shows("Lo");
        reading("-2", "28.4");
        shows("Sensor error");
        // The unit switch is read on the next tick, with no reopening, so 99.5 appears in ℉.
        App.me().getShare().edit().putBoolean(Configkit.TEMP, true).apply();
        reading("37.5", "99.5");
        shows("99.5");
        assertEquals("℉", text(R.id.wendu));
    }

    @Test
    public void alarmLevelsFollowTheSettingsThresholdsAndTheTopLevelSoundsEvenWithSoundOff() throws Exception {
        // With thresholds of 38.0 and 39.0: 38.5 is level 1, 39.5 is level 2 and 37.0 is level 0.
        App.me().getShare().edit().putString(Configkit.DIFFERENCE1, "38.0").putString(Configkit.DIFFERENCE2, "39.0").apply();
        measure();
        page(2);
        view(R.id.alarm).performClick(); // sound off in the settings
        page(1);
        final ImageView speaker = view(R.id.voice);
        reading("38.5", "101.3");
        waitFor("level 1 blinks the speaker", () -> image(speaker) == R.drawable.voice_gone);
        assertFalse(Playkit.player.isPlaying());
        reading("39.5", "103.1");
        waitFor("level 2 sounds", () -> Playkit.player.isPlaying());
        reading("37.0", "98.6");
        waitFor("level 0 is quiet", () -> !Playkit.player.isPlaying());
        idle(1200); // a blink the timer sent as it was cancelled is undone by the next tick
        // Twenty checks 50 ms apart cover one second, in which the speaker must never show the
        // blink image.
        for (int i = 0; i < 20; i++) {
            idle(50);
            assertNotEquals("no blink at level 0", R.drawable.voice_gone, image(speaker));
        }
    }

    @Test
    public void aReadingThatIsNoNumberLeavesTheLastOneShown() throws Exception {
        measure();
        reading("37.2", "99.0");
        shows("37.2");
        reading("Lo", "Lo");
        // Enough time passes for several ticks, yet the non-numeric reading must not replace the
        // 37.2 shown.
        idle(1500);
        assertEquals("37.2", text(R.id.current_temperature));
    }

    @Test
    public void aReadingUnchangedForTwentySecondsPlaysTheTone() throws Exception {
        measure();
        reading("37.0", "98.6");
        // 15 s is short of the twenty seconds, so the tone must still be silent; the wait below
        // then covers the rest.
        idle(15000);
        assertFalse(Playkit.player.isPlaying());
        waitFor("the tone", () -> Playkit.player.isPlaying());
    }

    @Test
    public void stoppingPutsTheMaximumFirstInTheHistoryThePopupShowsTheTwoBefore() throws Exception {
        // The history already holds three maxima. The new maximum, 37.2, goes first, so the
        // popup's next two slots show 37.5 and 38.0.
        App.me().getShare().edit().putString(Configkit.RECORD_MAX_TEMP, "[\"37.5\",\"38.0\",\"36.9\"]").apply();
        measure();
        reading("37.2", "99.0");
        shows("37.2");
        view(R.id.current_temperature).performClick(); // stop
        assertEquals("Max: 37.2℃", text(R.id.max_temp));
        view(R.id.max_temp).performClick();
        View popup = shadowOf(App.me()).getLatestPopupWindow().getContentView();
        assertEquals("Max: 37.5℃", ((TextView) popup.findViewById(R.id.TextView2)).getText().toString());
        assertEquals("Max: 38.0℃", ((TextView) popup.findViewById(R.id.TextView3)).getText().toString());
    }
}
