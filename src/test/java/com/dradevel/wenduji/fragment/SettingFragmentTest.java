package com.dradevel.wenduji.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainScreen;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.activity.DetailActivity;
import com.dradevel.wenduji.kit.Configkit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private MainScreen screen;
    private final SharedPreferences prefs = App.me().getShare();

    @Before
    public void start() throws Exception {
        screen = new MainScreen();
    }

    @After
    public void close() {
        screen.close();
    }

    private void settings() throws Exception {
        screen.open().page(2);
    }

    /** Taps the field, types into the dialog it opens and confirms. */
    private void enter(int field, String value) throws Exception {
        screen.view(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(value);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** A dialog's button acts through a message to the main thread. */
    private static void press(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        MainScreen.idle(100);
    }

    @Test
    public void thresholdsAreRoundedCheckedAndKeptInBothUnits() throws Exception {
        settings();
        enter(R.id.difference1, "39.24");
        assertEquals("39.2", screen.text(R.id.difference1));
        assertEquals("39.2", prefs.getString(Configkit.DIFFERENCE1, ""));
        assertEquals("102.6", prefs.getString(Configkit.DIFFERENCEF1, ""));

        enter(R.id.difference2, "20");
        assertEquals("Allowed range: 25–50 ℃", ShadowToast.getTextOfLatestToast());
        enter(R.id.data1, "31");
        assertEquals("The upper probe-off limit must not be below the lower one", ShadowToast.getTextOfLatestToast());
        assertEquals("40.0", prefs.getString(Configkit.DIFFERENCE2, ""));
        assertEquals("35.0", prefs.getString(Configkit.DATA1, ""));

        screen.view(R.id.wiper_switch).performClick();
        assertEquals("102.6", screen.text(R.id.difference1));
        assertEquals("Alarm temperature (℉)", screen.text(R.id.AlarmTemp));
        enter(R.id.difference2, "105.8");
        assertEquals("41.0", prefs.getString(Configkit.DIFFERENCE2, ""));
    }

    @Test
    public void aSystemMessageOpensInDetailActivity() throws Exception {
        settings();
        screen.view(R.id.RelativeLayout4).performClick();
        final ListView list = screen.view(R.id.listview);
        MainScreen.waitFor("the messages", () -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 2, 0); // row 0 is the pull-to-refresh header

        Intent opened = shadowOf(screen.controller.get()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Fever after a vaccination", opened.getStringExtra("titlename"));
        assertEquals(11, opened.getIntExtra("id", 0));
    }

    @Test
    public void loggingOutClearsTheUserAndTheTitle() throws Exception {
        prefs.edit().putString(Configkit.USER, "{\"id\":1,\"uuid\":\"u1\",\"name\":\"Ann\",\"phone\":\"\"}").apply();
        settings();
        assertEquals("Ann", screen.text(R.id.title));
        screen.view(R.id.exitAccount).performClick();
        press(DialogInterface.BUTTON_NEGATIVE); // "Confirm"
        assertEquals("", prefs.getString(Configkit.USER, null));
        assertEquals("Account", screen.text(R.id.title));
    }

    @Test
    public void theToneLabelShowsTheDefaultToneWhenThatIsWhatPlays() throws Exception {
        prefs.edit().putString("mRingtoneUri", "content://media/internal/audio/media/7").putString("Ring", "Chimes")
                .putBoolean("is_ring_default", true).apply();
        settings();
        assertEquals("Default tone", screen.text(R.id.ring));
    }
}
