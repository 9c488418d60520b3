package com.dradevel.wenduji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradevel.wenduji.kit.Configkit;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import b.a.a.a.a.a_2;
import server.TestServer;
import server.WendujiServer;

/**
 * Test helper: MainActivity on its three pages as a device shows it, with the server stand-in on
 * loopback, sound turned up and frames running as the clock goes on (the measuring page's tip blinks
 * for ever). The app keeps its state in statics that outlive a test, so they start as at launch.
 */
public final class MainScreen {

    public final WendujiServer server;
    public ActivityController<MainActivity> controller;

    public MainScreen() throws Exception {
        server = TestServer.start();
        MainActivity.isStart = false;
        MainActivity.is_Connected = false;
        Configkit.STATE_SOCKET = 1;
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
    }

    public MainScreen open() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        return this;
    }

    /** Taps a button of the bottom bar: 0 list, 1 measuring, 2 settings. */
    public void page(int index) throws InterruptedException {
        ((RadioGroup) view(R.id.navBar)).getChildAt(index).performClick();
        idle(100);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) controller.get().findViewById(id);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Runs the main thread for a while, in step with the app's timer and reader threads. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits up to 20 s; the main thread runs first, so a reply the app waits for is not held up by a frame. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle(50);
            if (done.getAsBoolean()) {
                return;
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        a_2.attach(false);
        a_2.feed();
        server.stop();
    }
}
