/*
 * Runs the app as a user on a device would and prints what each screen shows. start() launches the
 * first activity and hands every -Dsteps step to run(). run() acts on the shown views, then pumps
 * the app with idle() and prints the windows with show(). idle() plays the system's part: it runs
 * the main looper's due work, moves scrolls on, reports new toasts, creates the services and
 * activities the app asked for, and tears down finished activities. The screens deque is the back
 * stack, with the screen in front at its head.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevel.wenduji.ServerTest;
import com.dradevel.wenduji.kit.Playkit;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import dalvik.system.CloseGuard;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import tw.com.prolific.driver.pl2303.PL2303Driver;

/**
 * Starts the app as a device would (README "Start the app"): the server stand-in on loopback with
 * the app pointed at it, then StartActivity (or the activity named by -Dactivity) under Robolectric.
 * It prints what the screen shows after the start and after each step of -Dsteps, and the toasts.
 * -Dsensor=3700,3710 plugs the sensor stand-in in before the start and hands it those raw values;
 * -Dextra.KEY=VALUE gives a screen started by name an extra.
 * Steps, separated by ';': tap:X (the view whose text, id or description is X), swipe:X, type:ID=TEXT
 * (a date picker takes Y-M-D), wait:SECONDS, back, plug, unplug, feed:RAW,RAW, start:CLASS (by name),
 * wifi:SSID (joins a Wi-Fi on loopback).
 * Not a test (its name matches no test pattern): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The head is the screen in front and the only resumed one; idle() has paused and stopped
     * every other before covering it.
     */
    private final Deque<ActivityController<?>> screens = new ArrayDeque<>();
    private Application app;
    /**
     * How many toasts have been printed already; when several toasts are shown between two idle()
     * calls, only the latest is printed.
     */
    private int toasts;
    /**
     * Services already created; a second start of the same component is skipped, so each service
     * class gets one instance that all later binds share.
     */
    private final Set<ComponentName> running = new HashSet<>();

    @Test
    public void start() throws Exception {
        // The server goes up before any app code runs, so the app's first requests have somewhere
        // to go.
        ServerTest.start();
        app = RuntimeEnvironment.getApplication();
        String sensor = System.getProperty("sensor", "");
        PL2303Driver.attach(!sensor.isEmpty()); // a phone with USB host: the sensor is in when -Dsensor gives values
        if (!sensor.isEmpty()) {
            PL2303Driver.feed(raw(sensor));
        }
        // As on a device: no leak reports unless asked for.
        CloseGuard.setEnabled(false);
        // -Dactivity takes a full class name; a name that cannot be loaded throws
        // ClassNotFoundException and nothing starts.
        Class<?> first = Class.forName(System.getProperty("activity", "com.dradevel.wenduji.StartActivity"));
        Intent launch = extras(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, first));
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before the first wait.
        screens.push(Robolectric.buildActivity(first.asSubclass(Activity.class), launch).setup());
        // Three seconds of looper clock and real time let the start's own timers and threads run,
        // and then the first screen is printed.
        run("wait:3");
        // With no -Dsteps, split gives a single empty string, which the check below skips; once
        // the last screen has finished, the remaining steps are dropped.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty() && !screens.isEmpty()) {
                run(step.trim());
            }
        }
    }

    private void run(String step) throws Exception {
        System.out.println("> " + step);
        // Runs whatever the last step left pending, so find() sees the views as they stand now.
        idle();
        // The limit of 2 keeps any later ':' inside the argument, so tap:Time: 5 looks for the
        // text Time: 5.
        String[] s = step.split(":", 2);
        String arg = s.length > 1 ? s[1] : "";
        if (s[0].equals("wait")) {
            // Looper clock and real time both advance in 100 ms slices: wait:0.25 gives 250 ms,
            // and the loop runs at 250, 150 and 50, which is three slices and 300 ms in all. The
            // real sleep gives threads outside the main looper time to work.
            for (long ms = (long) (Double.parseDouble(arg) * 1000); ms > 0; ms -= 100) {
                Thread.sleep(100);
                idle();
            }
        } else if (s[0].equals("tap")) {
            tap(find(arg));
        } else if (s[0].equals("swipe")) {
            // a finger drawn leftwards along the view whose text, id or description is X (along its row, in a list)
            View v = find(arg);
            // Climbs to the topmost ancestor below a list, so inside a list the stroke runs along
            // the whole row; outside a list it climbs all the way to the root.
            while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                v = (View) v.getParent();
            }
            int[] at = new int[2];
            v.getLocationInWindow(at);
            long t = SystemClock.uptimeMillis();
            // Each pair is an action and an x given as a share of the view's width: down at 0.7,
            // moves to 0.5 and 0.1, up at 0.1. For a row at x 0 that is 1000 px wide, that gives
            // 700, 500, 100 and 100, all at the row's vertical middle.
            float[][] moves = {{MotionEvent.ACTION_DOWN, .7f}, {MotionEvent.ACTION_MOVE, .5f},
                    {MotionEvent.ACTION_MOVE, .1f}, {MotionEvent.ACTION_UP, .1f}};
            for (int i = 0; i < moves.length; i++) { // a stroke of 150 ms
                // Events enter at the root view, 50 ms apart, so they reach the row through the
                // same dispatch a finger's touches take, and the touch handlers of every parent on
                // the way see them.
                v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, (int) moves[i][0],
                        at[0] + v.getWidth() * moves[i][1], at[1] + v.getHeight() / 2f, 0));
            }
        } else if (s[0].equals("type")) {
            // The first '=' splits the view from the text, so the text itself may contain '='; a
            // step with no '=' throws StringIndexOutOfBoundsException.
            View field = find(arg.substring(0, arg.indexOf('=')));
            String[] text = arg.substring(arg.indexOf('=') + 1).split("-");
            // DatePicker counts months from 0, so M = 3 sets month index 2. Any other field gets
            // the whole text after '=', dashes included, and a view that is neither a date picker
            // nor a TextView throws ClassCastException.
            if (field instanceof DatePicker) { // a date picker takes Y-M-D
                ((DatePicker) field).updateDate(Integer.parseInt(text[0]), Integer.parseInt(text[1]) - 1, Integer.parseInt(text[2]));
            } else {
                ((TextView) field).setText(arg.substring(arg.indexOf('=') + 1));
            }
        } else if (s[0].equals("back")) {
            // A showing dialog takes the back press first, as on a device; only when no dialog is
            // showing does the front activity get it.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().onBackPressed();
            } else {
                screens.peek().get().onBackPressed();
            }
        } else if (s[0].equals("plug") || s[0].equals("unplug")) {
            // The driver's state changes before the broadcast goes out, so a receiver that checks
            // for the device finds it present or gone as announced.
            PL2303Driver.attach(s[0].equals("plug"));
            app.sendBroadcast(new Intent(s[0].equals("plug") ? UsbManager.ACTION_USB_DEVICE_ATTACHED
                    : UsbManager.ACTION_USB_DEVICE_DETACHED));
        } else if (s[0].equals("start")) {
            // The class is looked up in the app's own package. FLAG_ACTIVITY_NEW_TASK is added
            // because Android asks for it when an activity is started from outside an activity.
            // The next idle() picks up the intent and pushes the new screen.
            app.startActivity(extras(new Intent().setClassName(app, arg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (s[0].equals("feed")) {
            PL2303Driver.feed(raw(arg));
        } else if (s[0].equals("wifi")) {
            ServerTest.wifi(arg);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        // Five more 100 ms rounds follow every step, so that posted work, newly started screens
        // and short timers set off by the step have all run before show() prints.
        for (int i = 0; i < 5; i++) {
            idle();
            Thread.sleep(100);
        }
        show();
    }

    /** -Dextra.KEY=VALUE hands a screen started by name an extra, as `am start` can (a whole number as an int). */
    private static Intent extras(Intent intent) {
        // Scans every system property; only keys beginning with extra. give an extra, named by
        // what follows those six characters. For example, -Dextra.id=42 puts the int 42 under id,
        // and -Dextra.name=-x puts the string -x under name.
        for (String key : System.getProperties().stringPropertyNames()) {
            String value = key.startsWith("extra.") ? System.getProperty(key) : null;
            // A number outside int range still matches this pattern, but then parseInt throws
            // NumberFormatException.
            if (value != null && value.matches("-?\\d+")) {
                intent.putExtra(key.substring(6), Integer.parseInt(value));
            } else if (value != null) {
                intent.putExtra(key.substring(6), value);
            }
        }
        return intent;
    }

    private static int[] raw(String values) {
        // "3700, 3710" gives {3700, 3710}; spaces around each value are trimmed, and anything that
        // is not a whole number throws NumberFormatException.
        return Arrays.stream(values.split(",")).mapToInt(v -> Integer.parseInt(v.trim())).toArray();
    }

    /** Runs what is due on the main thread, then opens the screens the app started and closes the finished ones. */
    private void idle() {
        // Moves the looper clock on by 100 ms and runs everything that falls due in that time,
        // including delayed messages and timers on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Every window is walked, not only the front one, so a scroll inside a dialog moves on
        // too.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            scroll(WindowManagerGlobal.getInstance().getRootView(name));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            // Skips intents for other apps' services and services that already exist; a new
            // service gets onCreate and then onStartCommand with flags 0 and start id 1.
            if (classOf(next) == null || !running.add(next.getComponent())) {
                continue;
            }
            // the system runs a service the app starts, once, and hands its binder to the app's later binds
            Service service = Robolectric.buildService(classOf(next).asSubclass(Service.class), next).create().startCommand(0, 1).get();
            shadowOf(app).setComponentNameAndServiceForBindService(next.getComponent(), service.onBind(next));
            System.out.println("(the service " + next.getComponent().getShortClassName() + " runs)");
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            Class<?> cls = classOf(next);
            // An intent with no component, or one naming a class that is not one of this app's
            // activities, is only printed and opens nothing.
            if (cls == null || !Activity.class.isAssignableFrom(cls)) {
                System.out.println("(the app asks the system for " + next + ")");
            } else {
                if (!screens.isEmpty()) {
                    // The old front screen is paused and stopped before the new one is built, so
                    // at most one screen is resumed at any time.
                    screens.peek().pause().stop();
                }
                screens.push(Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup());
            }
        }
        // Finishing screens are taken one at a time, and the search starts again after each
        // removal, because the deque cannot be changed while it is being streamed.
        while (!screens.isEmpty() && screens.stream().anyMatch(a -> a.get().isFinishing())) {
            ActivityController<?> done = screens.stream().filter(a -> a.get().isFinishing()).findFirst().get();
            // Only the front screen is still resumed; the others were stopped when they were
            // covered, so destroy() alone finishes them.
            boolean top = done == screens.peek();
            screens.remove(done);
            (top ? done.pause().stop() : done).destroy();
            if (screens.isEmpty()) {
                System.out.println("(no screen left)");
            }
            if (top && !screens.isEmpty()) {
                try {
                    // The finished screen's result code and data go to the screen now in front,
                    // matched by the intent that started the finished one.
                    shadowOf(screens.peek().get()).receiveResult(done.getIntent(),
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // it was not started for a result
                }
                // The uncovered screen gets onRestart, onStart and onResume, as when back returns
                // to it on a device.
                screens.peek().restart().resume();
            }
        }
    }

    /** What a device's frame does for a scroll, such as the pager's move to another page, as the clock goes on. */
    private static void scroll(View v) {
        // Works depth first over the whole tree, each parent before its children.
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            scroll(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The app's class an intent names, or null for another app's. */
    private static Class<?> classOf(Intent intent) {
        try {
            // A component in another app's package names a class this process cannot load, so
            // ClassNotFoundException also maps it to null.
            return intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Prints each shown window, topmost last: the views with an id, a text or an image, indented by depth. */
    private void show() {
        // This is checked on every print, so a sound that any step starts is reported after each
        // later step until it stops.
        if (Playkit.player.isPlaying()) {
            System.out.println("(the alarm sound plays)");
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.isShown()) {
                // Cuts the view root's suffix off the window name and keeps the part that names
                // the window.
                System.out.println("== " + name.replaceAll("/android.view.ViewRootImpl.*", ""));
                print(root, "");
            }
        }
    }

    private void print(View v, String indent) {
        // A hidden or off-window view is skipped together with its whole subtree, so the pager
        // pages beside the current one print nothing.
        if (!shown(v)) {
            return;
        }
        String id = name(v);
        CharSequence text = said(v);
        if (v instanceof WebView) {
            ShadowWebView page = shadowOf((WebView) v);
            // A WebView shows the HTML last given to loadDataWithBaseURL if there was any, and
            // otherwise the last URL it loaded.
            text = page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data : page.getLastLoadedUrl();
        }
        if (v instanceof LineChart && ((LineChart) v).getData() != null) { // a chart: its curve's points
            // Only the first data set is read; three points ending at 37.1 print as 3 points, the
            // last 37.1.
            List<Entry> points = ((LineChart) v).getData().getDataSetByIndex(0).getYVals();
            text = points.size() + " points" + (points.isEmpty() ? "" : ", the last " + points.get(points.size() - 1).getVal());
        }
        // Only a positive id, meaning a drawable made from a resource, counts as an image in the
        // check below.
        int image = v instanceof ImageView && ((ImageView) v).getDrawable() != null
                ? shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() : 0;
        // A view with no id, text or image is not printed and adds no indent, so its children
        // print at its depth and plain layout wrappers stay out of the output.
        if (!id.isEmpty() || (text != null && text.length() > 0) || image > 0) {
            // A line reads like EditText #name "Search" (hint). The quoted text is the hint when
            // the field is empty, @ gives the image's resource entry name, and [checked] marks a
            // checked box or switch.
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text == null || text.length() == 0 ? "" : " \"" + text + "\"")
                    + (v instanceof TextView && ((TextView) v).length() == 0 && ((TextView) v).getHint() != null ? " (hint)" : "")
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
        // at[0] in [0, width) keeps views whose left edge lies inside the window; in a window 1080
        // wide, a page at x 1080 or at -1080 fails. isShown also needs the view and all its
        // ancestors to be visible.
        return v.isShown() && at[0] >= 0 && at[0] < v.getRootView().getWidth();
    }

    /** What a view says: its text, or the hint an empty field shows, or its description. */
    private static CharSequence said(View v) {
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // An empty field falls back to its hint, and if the hint is also empty or absent, to the
        // content description, so tap:X can name a field by whatever it shows.
        text = v instanceof TextView && text.length() == 0 ? ((TextView) v).getHint() : text;
        return text == null || text.length() == 0 ? v.getContentDescription() : text;
    }

    /**
     * App resource ids carry their package in the top byte: 0x7f010005 >>> 24 gives 0x7f. Ids from
     * View.generateViewId stay below 1 << 24, so they give 0 and get no name, which also keeps
     * getResourceEntryName from throwing for them.
     */
    private static String name(View v) {
        // ids a view made itself belong to no package
        return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : v.getResources().getResourceEntryName(v.getId());
    }

    /** The shown view whose text, id or description is what, in the topmost window that has one. */
    private View find(String what) {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // The windows are walked from the last one listed, the topmost, so a dialog is searched
        // before the activity beneath it.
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
        CharSequence text = said(v);
        // Each view is checked before its children, depth first, so a container whose description
        // matches wins over a child with the same text. The id is compared by its entry name:
        // tap:ok finds R.id.ok.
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
            // At each level the list check comes first: a row, the child of an AdapterView, gets
            // an item click with its position and id, as a list gives for a touch. A clickable
            // view lower down that is met on the way up takes the click instead.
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
        // If nothing on the way up to the root is clickable, the found view is clicked itself.
        v.performClick();
    }
}
