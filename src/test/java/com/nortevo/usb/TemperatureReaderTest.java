/*
 * Runs TemperatureReader from connecting through to reading, against PL2303Driver, whose attach
 * and feed calls decide whether a sensor is plugged in and which raw values it sends. Each test
 * calls measure and then takes what the listener heard from a queue, in arrival order, one string
 * per callback. Plug changes, errors and temperatures are therefore checked in a single sequence.
 * stop() ends the reading and unplugs after every test, so the next test starts unplugged.
 */
package com.nortevo.usb;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tw.com.prolific.driver.pl2303.PL2303Driver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemperatureReaderTest {

    /**
     * A blocking queue lets next() wait for callbacks that arrive after measure has returned.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private TemperatureReader reader;

    // As MainActivity.initsdk, onResume and its message 102 do it, with the sensor sending raw.
    private void measure(int... raw) {
        // The sensor is plugged in and loaded with values before the reader is created, so
        // ensureConnected finds it in place.
        PL2303Driver.attach(true);
        PL2303Driver.feed(raw);
        reader = TemperatureReader.getInstance(RuntimeEnvironment.getApplication());
        reader.setup();
        reader.setThreshold(40000);
        reader.setListener(new TemperatureReader.TemperatureListener() {
            @Override
            public void onTemperature(String data) {
                heard.add(data);
            }

            @Override
            public void onErrorCode(int errorCode) {
                heard.add("error " + errorCode);
            }

            @Override
            public void onConnectionChanged(boolean plugged) {
                heard.add("plugged " + plugged);
            }
        });
        reader.ensureConnected();
        reader.openSerialPort();
        reader.startReading();
    }

    private String next() throws InterruptedException {
        // Gives null when nothing is heard for ten seconds, so a missing callback fails the
        // assertion instead of hanging the test.
        return heard.poll(10, TimeUnit.SECONDS);
    }

    @After
    public void stop() {
        // reader is set only by measure, and every test calls it first.
        reader.stopReading();
        PL2303Driver.attach(false);
    }

    @Test
    public void rawValuesReachTheListenerAsTheNearestTemperatureInTempDb() throws Exception {
        // Each raw value is expected as the nearest temperature in tempDb: 3700 as 37.0 and 3654
        // as 36.5, both after the plug notice.
        measure(3700, 3654);

        assertEquals("plugged true", next());
        assertEquals("37.0", next());
        assertEquals("36.5", next());
    }

    @Test
    public void zeroIsReportedAsMinusTwoAndAJumpPastTheThresholdIsDropped() throws Exception {
        // Per the test's name, raw 0 comes out as -2, and 8000, a jump past the threshold set in
        // measure, is never heard, so 37.1 follows 37.0 directly.
        measure(0, 3700, 8000, 3710);

        assertEquals("plugged true", next());
        assertEquals("-2", next());
        assertEquals("37.0", next());
        assertEquals("37.1", next());
    }

    @Test
    public void aFrameWhoseChecksumFailsIsDroppedAndSetsNoBaseline() throws Exception {
        // Spoils one frame before anything is read so that, as the test's name states, its
        // checksum fails; the spoiled frame must neither be heard nor become the baseline the jump
        // check compares 3700 with, so 37.0 still arrives.
        PL2303Driver.noise(1);
        measure(3700);

        assertEquals("plugged true", next());
        assertEquals("37.0", next());
    }
}
