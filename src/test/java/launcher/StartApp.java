package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevel.wenduji.kit.Playkit;

import dalvik.system.CloseGuard;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import b.a.a.a.a.a_2;
import server.TestServer;

/**
 * Starts the app as a device would (README "Start the app"): the server stand-in on loopback with
 * the app pointed at it, then StartActivity (or the activity named by -Dactivity) under Robolectric.
 * It prints what the screen shows after the start and after each step of -Dsteps, and the toasts.
 * -Dsensor=3700,3710 plugs the sensor stand-in in before the start and hands it those raw values.
 * Steps, separated by ';': tap:X (the view whose text, id or description is X), type:ID=TEXT,
 * wait:SECONDS, back, plug, unplug, feed:RAW,RAW.
 * Not a test (its name matches no test pattern): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Deque<ActivityController<?>> screens = new ArrayDeque<>();
    private Application app;
    private int toasts;

    @Test
    public void start() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        String sensor = System.getProperty("sensor", "");
        if (!sensor.isEmpty()) {
            a_2.attach(true);
            a_2.feed(raw(sensor));
        }
        // Frames run as the clock goes on, so the page's endless blinking tip cannot stall a step.
        ShadowChoreographer.setPaused(true);
        // As on a device: no leak reports unless asked for, the sound turned up (each sound is a minute long).
        CloseGuard.setEnabled(false);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        Class<?> first = Class.forName(System.getProperty("activity", "com.dradevel.wenduji.StartActivity"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, first);
        screens.push(Robolectric.buildActivity(first.asSubclass(Activity.class), launch).setup());
        run("wait:3");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty() && !screens.isEmpty()) {
                run(step.trim());
            }
        }
    }

    private void run(String step) throws Exception {
        System.out.println("> " + step);
        idle();
        String[] s = step.split(":", 2);
        String arg = s.length > 1 ? s[1] : "";
        if (s[0].equals("wait")) {
            for (long ms = (long) (Double.parseDouble(arg) * 1000); ms > 0; ms -= 100) {
                Thread.sleep(100);
                idle();
            }
        } else if (s[0].equals("tap")) {
            tap(find(arg));
        } else if (s[0].equals("type")) {
            ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (s[0].equals("back")) {
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().onBackPressed();
            } else {
                screens.peek().get().onBackPressed();
            }
        } else if (s[0].equals("plug") || s[0].equals("unplug")) {
            a_2.attach(s[0].equals("plug"));
            app.sendBroadcast(new Intent(s[0].equals("plug") ? UsbManager.ACTION_USB_DEVICE_ATTACHED
                    : UsbManager.ACTION_USB_DEVICE_DETACHED));
        } else if (s[0].equals("feed")) {
            a_2.feed(raw(arg));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        for (int i = 0; i < 5; i++) {
            idle();
            Thread.sleep(100);
        }
        show();
    }

    private static int[] raw(String values) {
        return Arrays.stream(values.split(",")).mapToInt(v -> Integer.parseInt(v.trim())).toArray();
    }

    /** Runs what is due on the main thread, then opens the screens the app started and closes the finished ones. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName c = next.getComponent();
            Class<?> cls = null;
            try {
                cls = c == null ? null : Class.forName(c.getClassName());
            } catch (ClassNotFoundException e) {
                // another app's screen
            }
            if (cls == null || !Activity.class.isAssignableFrom(cls)) {
                System.out.println("(the app asks the system for " + next + ")");
            } else {
                if (!screens.isEmpty()) {
                    screens.peek().pause().stop();
                }
                screens.push(Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup());
            }
        }
        while (!screens.isEmpty() && screens.stream().anyMatch(a -> a.get().isFinishing())) {
            ActivityController<?> done = screens.stream().filter(a -> a.get().isFinishing()).findFirst().get();
            boolean top = done == screens.peek();
            screens.remove(done);
            (top ? done.pause().stop() : done).destroy();
            if (screens.isEmpty()) {
                System.out.println("(no screen left)");
            }
            if (top && !screens.isEmpty()) {
                try {
                    shadowOf(screens.peek().get()).receiveResult(done.getIntent(),
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // it was not started for a result
                }
                screens.peek().restart().resume();
            }
        }
    }

    /** Prints each shown window, topmost last: the views with an id, a text or an image, indented by depth. */
    private void show() {
        if (Playkit.player.isPlaying()) {
            System.out.println("(the alarm sound plays)");
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.isShown()) {
                System.out.println("== " + name.replaceAll("/android.view.ViewRootImpl.*", ""));
                print(root, "");
            }
        }
    }

    private void print(View v, String indent) {
        if (!shown(v)) {
            return;
        }
        String id = name(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (v instanceof WebView) {
            ShadowWebView page = shadowOf((WebView) v);
            text = page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data : page.getLastLoadedUrl();
        }
        int image = v instanceof ImageView && ((ImageView) v).getDrawable() != null
                ? shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() : 0;
        if (!id.isEmpty() || (text != null && text.length() > 0) || image > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text == null || text.length() == 0 ? "" : " \"" + text + "\"")
                    + (image > 0 ? " @" + v.getResources().getResourceEntryName(image) : "")
                    + (v instanceof Checkable && ((Checkable) v).isChecked() ? " [checked]" : ""));
            indent += "  ";
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    /** Shown and not beside the window, like the pages of a pager that are not the current one. */
    private static boolean shown(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.isShown() && at[0] >= 0 && at[0] < v.getRootView().getWidth();
    }

    private static String name(View v) {
        // ids a view made itself belong to no package
        return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : v.getResources().getResourceEntryName(v.getId());
    }

    /** The shown view whose text, id or description is what, in the topmost window that has one. */
    private View find(String what) {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View found = find(WindowManagerGlobal.getInstance().getRootView(names[i]), what);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("nothing shown is " + what);
    }

    private View find(View v, String what) {
        if (!shown(v)) {
            return null;
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (what.equals(name(v)) || (text != null && what.contentEquals(text))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A touch goes to the innermost clickable view under it, or to the row of a list. */
    private static void tap(View v) {
        for (View at = v; at != null; ) {
            ViewParent parent = at.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
            if (at.isClickable()) {
                at.performClick();
                return;
            }
            at = parent instanceof View ? (View) parent : null;
        }
        v.performClick();
    }
}
