/*
 * Robolectric tests of the settings page, opened as the main activity's third page and run against
 * the test server that ServerTest provides. They cover alarm thresholds entered through edit
 * dialogs, switching units, rebuilding the view, paging system messages, logging out and the ring
 * label. settings(), enter() and press() chain together: open the page, tap a field, fill the
 * dialog the tap opened, confirm, then idle so the posted click runs. After each step the tests
 * read the app's shared preferences and the visible text. messages() also changes
 * Configkit.DOMAIN, so every request after the first page fails.
 */
package com.dradevel.wenduji.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.ServerTest;
import com.dradevel.wenduji.activity.DetailActivity;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.utils.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest extends ServerTest {

    /**
     * This is the preferences object the fragment writes to, so a value stored by a dialog can be
     * read back here without reopening anything.
     */
    private final SharedPreferences prefs = App.me().getShare();

    private void settings() throws Exception {
        openMain();
        page(2);
    }

    /** Taps the field, types into the dialog it opens and confirms. */
    private void enter(int field, String value) throws Exception {
        view(field).performClick();
        // Read only after the click, because the click is what opens this dialog; if the field
        // opened none, this is null and the next line throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(value);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** A dialog's button acts through a message to the main thread. */
    private static void press(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Without this idle, the positive button's work would still be queued when the caller
        // asserts.
        idle(100);
    }

    @Test
    public void thresholdsAreRoundedCheckedAndKeptInBothUnits() throws Exception {
        settings();
        // 39.24 is kept to one decimal, 39.2, and its Fahrenheit twin is stored as well: 39.2 ×
        // 9/5 + 32 = 102.56, shown as 102.6.
        enter(R.id.difference1, "39.24");
        assertEquals("39.2", text(R.id.difference1));
        assertEquals("39.2", prefs.getString(Configkit.DIFFERENCE1, ""));
        assertEquals("102.6", prefs.getString(Configkit.DIFFERENCEF1, ""));

        // 20 lies outside the allowed range, so the dialog is refused with a toast rather than
        // stored.
        enter(R.id.difference2, "20");
        assertEquals("Allowed range: 25–50 ℃", ShadowToast.getTextOfLatestToast());
        enter(R.id.data1, "31");
        assertEquals("The upper probe-off limit must not be below the lower one", ShadowToast.getTextOfLatestToast());
        // Neither refused entry reached the preferences: both keys still hold their earlier
        // values.
        assertEquals("40.0", prefs.getString(Configkit.DIFFERENCE2, ""));
        assertEquals("35.0", prefs.getString(Configkit.DATA1, ""));

        // The switch turns the page to Fahrenheit, so the field now shows the stored Fahrenheit
        // value and the label changes unit.
        view(R.id.wiper_switch).performClick();
        assertEquals("102.6", text(R.id.difference1));
        assertEquals("Alarm temperature (℉)", text(R.id.AlarmTemp));
        // A Fahrenheit entry is stored in Celsius as well: (105.8 − 32) × 5/9 = 41.0.
        enter(R.id.difference2, "105.8");
        assertEquals("41.0", prefs.getString(Configkit.DIFFERENCE2, ""));
    }

    @Test
    public void aLonePointCountsAsEmptyAndFahrenheitBoundsHoldWhenTheViewIsMadeAgain() throws Exception {
        settings();
        // A lone point is refused as empty, and the field keeps its value of 38.5.
        enter(R.id.difference1, ".");
        assertEquals("The temperature cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("38.5", text(R.id.difference1));

        view(R.id.wiper_switch).performClick();
        FragmentManager fm = main.get().getSupportFragmentManager();
        Fragment settings = null;
        // The last SettingFragment found is kept; if there is none, settings stays null and the
        // detach below throws.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SettingFragment) {
                settings = f;
            }
        }
        // as a pager does with a page out of its reach, and back
        fm.beginTransaction().detach(settings).commitNow();
        fm.beginTransaction().attach(settings).commitNow();
        // Read as Celsius, 100.0 would fall outside the 25–50 range and be refused, so storing it
        // shows that the rebuilt view still checks it in Fahrenheit.
        enter(R.id.difference1, "100.0");
        assertEquals("100.0", prefs.getString(Configkit.DIFFERENCEF1, ""));
    }

    /** Opens the system messages and waits for the first page: ten rows, with header and footer. */
    private ListView messages() throws Exception {
        settings();
        view(R.id.RelativeLayout4).performClick();
        final ListView list = page(SettingFragment.class).findViewById(R.id.listview);
        // The first page is ten messages, plus the header and footer the list adds, which makes 12
        // adapter items.
        waitFor("the first page", () -> list.getAdapter().getCount() == 10 + 2);
        Configkit.DOMAIN = Configkit.HOST + "/gone"; // the server answers 404 until it is put back
        return list;
    }

    private static void failed() throws Exception {
        // A failed request is seen only through this toast, so the wait polls its text.
        waitFor("the failure", () -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedLoadMoreStopsAndTheNextAsksForThatPageAgain() throws Exception {
        loadMoreAfterAFailure(messages(), 12 + 2);
    }

    @Test
    public void aRowTappedWhileARefreshFailsIsNoCrashAndTheHeaderStops() throws Exception {
        final ListView list = messages();
        // More than three children must be laid out before the row touched below exists on screen.
        waitFor("the rows shown", () -> list.getChildCount() > 3);
        ((XListView) list).onRefresh(); // as a pull released
        touch(list, 3); // the third message, tapped before the reply
        failed();
        // After the failed refresh, only the header and the footer are left in the adapter.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Pull down to refresh",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.list_header_hint)).getText().toString());
    }

    @Test
    public void aSystemMessageOpensInDetailActivity() throws Exception {
        settings();
        view(R.id.RelativeLayout4).performClick();
        final ListView list = page(SettingFragment.class).findViewById(R.id.listview);
        waitFor("the messages", () -> list.getAdapter().getCount() > 2);
        // Position 2 is the second message. The intent must carry that message's title and its id,
        // 11.
        list.performItemClick(null, 2, 0); // row 0 is the pull-to-refresh header

        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Fever after a vaccination", opened.getStringExtra("titlename"));
        assertEquals(11, opened.getIntExtra("id", 0));
    }

    @Test
    public void loggingOutClearsTheUserAndTheTitle() throws Exception {
        // The stored user must be in place before the page is built, because the title is read
        // from it when the page opens.
        prefs.edit().putString(Configkit.USER, "{\"id\":1,\"uuid\":\"u1\",\"name\":\"Ann\",\"phone\":\"\"}").apply();
        settings();
        assertEquals("Ann", text(R.id.title));
        view(R.id.exitAccount).performClick();
        press(DialogInterface.BUTTON_NEGATIVE); // "Confirm"
        // Logging out leaves an empty string under the key rather than removing it; a removed key
        // would return the null default.
        assertEquals("", prefs.getString(Configkit.USER, null));
        assertEquals("Account", text(R.id.title));
    }

    @Test
    public void theToneLabelShowsTheDefaultToneWhenThatIsWhatPlays() throws Exception {
        // The stored tone has its own name, "Chimes", but because the default flag is set the
        // label must say "Default tone" instead.
        prefs.edit().putString("mRingtoneUri", "content://media/internal/audio/media/7").putString("Ring", "Chimes")
                .putBoolean("is_ring_default", true).apply();
        settings();
        assertEquals("Default tone", text(R.id.ring));
    }
}
