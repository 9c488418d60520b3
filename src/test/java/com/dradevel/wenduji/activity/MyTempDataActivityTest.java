/*
 * Tests the cloud records screen, its add and delete dialogs, and the records chart it opens,
 * using records created on the ServerTest server. Dialogs are taken from ShadowDialog after the
 * looper idles, and their buttons are pressed through press. The list counts one header row and
 * one footer row, so n records give n + 2. After each change the server's records(user) and the
 * list's count must agree.
 */
package com.dradevel.wenduji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.ServerTest;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.ListViewCompat;
import com.dradevel.wenduji.models.ImageDataModel;
import com.github.mikephil.charting.charts.LineChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The cloud records screen and its records chart against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyTempDataActivityTest extends ServerTest {

    /**
     * Searches depth first from a view for the first instance of type. It returns the view itself
     * when it matches and null when no descendant does. It is used to reach the dialogs' unnamed
     * EditText.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The loop condition checks for ViewGroup before casting, so a leaf view ends the loop at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The dialog shown last, once its show and click messages have run. */
    private static AlertDialog dialog() throws InterruptedException {
        // Showing a dialog and running its clicks happen as posted messages, so the looper idles
        // before the latest dialog is read.
        idle(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) throws InterruptedException {
        dialog.getButton(button).performClick();
        // Idling after the click lets the dialog's handler, and any dismiss, run before the caller
        // asserts.
        idle(100);
    }

    @Test
    public void listsAddsInRangeOnlyDeletesAndOpensTheRecordsChart() throws Exception {
        JSONObject user = loggedIn("annabel");
        addRecord(user, "36.8", 1709280000);
        // Both records share one timestamp, so nothing in the test depends on their order.
        addRecord(user, "37.2", 1709280000);

        MyTempDataActivity activity = Robolectric.buildActivity(MyTempDataActivity.class).setup().get();
        ListViewCompat list = activity.findViewById(R.id.listview);
        // rows: the header, the records, the footer
        waitFor("the records", () -> list.getCount() == 4);

        activity.findViewById(R.id.tv_add_temp).performClick();
        AlertDialog add = dialog();
        EditText temp = find(add.getWindow().getDecorView(), EditText.class);
        temp.setText("42.5");
        press(add, DialogInterface.BUTTON_POSITIVE);
        // 42.5 is above 42.0, so the add is refused before any request and the dialog stays open
        // for another try.
        assertEquals("Please enter a temperature from 34.0 to 42.0 ℃", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        temp.setText("36.6");
        press(add, DialogInterface.BUTTON_POSITIVE);
        waitFor("the added record", () -> list.getCount() == 5);
        assertFalse(add.isShowing());
        // The added record is first in the server's list, which matches the row right after the
        // header being the newest.
        assertEquals("36.6", records(user).getJSONObject(0).getString("maxTemp"));

        // the newest record, on top, is deleted through its row's delete button
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor("the record gone from the server", () -> records(user).length() == 2);
        // Once the server has dropped the record, the list is back to two records plus header and
        // footer.
        assertEquals(4, list.getCount());

        // Position 1 is the first record after the header; selecting it makes the chart
        // confirmation send just that record, as the one-element data array shows.
        shadowOf(list).performItemClick(1);
        activity.findViewById(R.id.create_chart_txt).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeiYunActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(1, new JSONArray(chart.getStringExtra("data")).length());
    }

    @Test
    public void recordsChartShowsTheRecordsAndSavesAmongTheSavedCharts() throws Exception {
        // the host's title, which the chart takes over
        MainActivity.title = new TextView(App.me());
        MainActivity.title.setText("annabel");
        Intent intent = new Intent(App.me(), BeiYunActivity.class)
                .putExtra("data", "[{\"id\":7,\"max_temp\":\"36.8\",\"date\":\"2024-03-01 08:30:00\"}]");
        BeiYunActivity chart = Robolectric.buildActivity(BeiYunActivity.class, intent).setup().get();
        assertEquals("annabel", ((TextView) chart.findViewById(R.id.title)).getText().toString());
        LineChart records = chart.findViewById(R.id.userLineChart);
        // The record's temperature is expected at y-value index 1 of the first data set, compared
        // with a small float tolerance.
        assertEquals(36.8f, records.getData().getDataSetByIndex(0).getYVals().get(1).getVal(), 0.001f);

        chart.findViewById(R.id.save_tv).performClick();
        find(dialog().getWindow().getDecorView(), EditText.class).setText("March");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(chart.isFinishing());
        // Saved charts form a JSON array under Configkit.USER_SAVE_IMGDATA, each with a name and
        // an image path that must exist on disk.
        List<ImageDataModel> saved = JSON.parseArray(App.me().getShare().getString(Configkit.USER_SAVE_IMGDATA, ""), ImageDataModel.class);
        assertEquals("March", saved.get(0).getName());
        assertTrue(new File(saved.get(0).getPath()).exists());
    }

    @Test
    public void aTapWhileRefreshingAndAFailedPageLoseNoRecords() throws Exception {
        JSONObject user = loggedIn("annabel");
        // Eleven records with distinct timestamps; the wait for 12 rows means the first page shows
        // ten of them plus header and footer.
        for (int i = 0; i < 11; i++) {
            addRecord(user, "36.8", 1709280000 + i);
        }
        MyTempDataActivity activity = Robolectric.buildActivity(MyTempDataActivity.class).setup().get();
        ListViewCompat list = activity.findViewById(R.id.listview);
        waitFor("the first page shown", () -> list.getCount() == 12 && list.getChildCount() > 2);

        list.onRefresh(); // pulled down: a row is tapped before the reply
        // touch taps row 2 while the refresh is still in flight, and afterwards the first page
        // must come back with the same count.
        touch(list, 2);
        waitFor("the first page again", () -> list.getCount() == 12);

        // After the failed page load, the helper expects 13 rows: all eleven records plus header
        // and footer.
        loadMoreAfterAFailure(list, 13);
    }

    @Test
    public void addingTakesNoLoneDecimalPointAndShowsARefusal() throws Exception {
        addRecord(loggedIn("annabel"), "36.8", 1709280000);
        MyTempDataActivity activity = Robolectric.buildActivity(MyTempDataActivity.class).setup().get();
        ListViewCompat list = activity.findViewById(R.id.listview);
        waitFor("the record", () -> list.getCount() == 3);

        activity.findViewById(R.id.tv_add_temp).performClick();
        AlertDialog add = dialog();
        EditText temp = find(add.getWindow().getDecorView(), EditText.class);
        // A lone point has no numeric value, so it gets the same range message as an out-of-range
        // number.
        temp.setText(".");
        press(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter a temperature from 34.0 to 42.0 ℃", ShadowToast.getTextOfLatestToast());

        // the server, started afresh, no longer knows the account
        server.stop();
        // Restarting the ServerTest server discards the account, so the next add is answered with
        // a refusal.
        server = start();
        temp.setText("36.6");
        // Clearing the toasts first lets a count of two show that both the refusal and the list's
        // own message appeared.
        ShadowToast.reset();
        press(add, DialogInterface.BUTTON_POSITIVE);
        waitFor("the refusal and the list's message", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("No such user", ShadowToast.getTextOfLatestToast());
    }
}
