/*
 * Tests the list page of MainActivity and the screens it opens: login and registration, record
 * listing, date queries, added QQ and ShareSDK accounts, and saved charts. Before each test,
 * MainActivity is opened through ServerTest, the ListFragment page is found and pager item 0 is
 * selected. Tests share state through statics such as MainActivity.title, MainActivity.viewPager,
 * ListFragment.temperatureList and ListFragment.myself, and through the app's shared preferences.
 * Replies are awaited with waitFor, and row counts include one header and one footer, so n records
 * give n + 2.
 */
package com.dradevel.wenduji.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.ServerTest;
import com.dradevel.wenduji.activity.AddTemperatureActivity;
import com.dradevel.wenduji.activity.GraphActivity;
import com.dradevel.wenduji.activity.GridGraphActivity;
import com.dradevel.wenduji.activity.QQActivity;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.models.ImageDataModel;
import com.dradevel.wenduji.models.Temperature;
import com.github.mikephil.charting.charts.LineChart;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/** The list page (ListFragment in MainActivity) and the screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListPageTest extends ServerTest {

    /**
     * Set afresh before every test by openListPage; page is the root view of the ListFragment.
     */
    private MainActivity activity;
    private View page;

    @Before
    public void openListPage() throws Exception {
        activity = openMain();
        page = page(ListFragment.class);
        // Item 0 is the list page; a successful registration moves the pager to item 1, as the
        // first test checks.
        MainActivity.viewPager.setCurrentItem(0);
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private boolean toastSays(int string) {
        return activity.getString(string).equals(ShadowToast.getTextOfLatestToast());
    }

    private void logIn(String name) throws Exception {
        type(page, R.id.account, name);
        type(page, R.id.password, "secret1");
        page.findViewById(R.id.login_btn).performClick();
        // Login counts as done when the static title shows the name, so the helper waits on that
        // rather than on the click.
        waitFor("the name in the title", () -> name.equals(MainActivity.title.getText().toString()));
    }

    private static long seconds(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Callers pass a 1-based month, which is shifted to Calendar's 0-based one (4 becomes 3).
        // set leaves the current seconds and milliseconds in place, and the division by 1000 drops
        // the milliseconds.
        c.set(year, month - 1, day, 8, 30);
        return c.getTimeInMillis() / 1000;
    }

    private ListView records() {
        return (ListView) page.findViewById(R.id.listview);
    }

    /** Data row i (after the list's header) as the list shows it. */
    private View row(int i) {
        // Asks the adapter for a new view at i + 1 to skip the header, so the row need not be on
        // screen or laid out.
        return records().getAdapter().getView(i + 1, null, records());
    }

    private void pickDate(int id, int year, int month, int day) {
        page.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate also takes a 0-based month, hence month - 1.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void confirm() throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so that the confirmation's click handler and the work it posts have run.
        idle(100);
    }

    @Test
    public void registeringLogsInAndADeletedRecordLeavesTheCloud() throws Exception {
        // a name that is not ASCII arrives as typed, not encoded twice
        type(page, R.id.account, "张小明abc");
        type(page, R.id.password, "secret1");
        page.findViewById(R.id.regin_btn).performClick();
        waitFor("the name in the title", () -> "张小明abc".equals(MainActivity.title.getText().toString()));
        assertEquals(1, MainActivity.viewPager.getCurrentItem());

        JSONObject user = new JSONObject(App.me().getShare().getString(Configkit.USER, ""));
        addRecord(user, "37.2", System.currentTimeMillis() / 1000);
        addRecord(user, "38.4", System.currentTimeMillis() / 1000);
        // RefreshListView is static, so records added straight to the server are fetched without
        // touching the page.
        ListFragment.RefreshListView();
        waitFor("two records", () -> records().getCount() == 2 + 2);
        // The later-added 38.4 shows first, so rows run newest first.
        assertEquals("38.4", ((TextView) row(0).findViewById(R.id.max_temp)).getText().toString());

        row(0).findViewById(R.id.delete).performClick();
        confirm();
        // The row leaves the list as soon as the delete is confirmed, before the server's copy is
        // gone, which is why the count is asserted before the wait.
        assertEquals(1 + 2, records().getCount());
        waitFor("the record gone from the server", () -> records(user).length() == 1);
        assertEquals("37.2", records(user).getJSONObject(0).getString("maxTemp"));
    }

    @Test
    public void aRowTappedWhileTheListRefreshesIsNoCrash() throws Exception {
        JSONObject user = register("annabel");
        logIn("annabel");
        addRecord(user, "37.2", System.currentTimeMillis() / 1000);
        addRecord(user, "38.4", System.currentTimeMillis() / 1000);
        ((SlidingDrawer) page.findViewById(R.id.layout_data)).open();
        ListFragment.RefreshListView();
        waitFor("the records shown", () -> records().getChildCount() == 2 + 2);

        ListFragment.RefreshListView(); // as after a measurement: the second row is tapped before the reply
        // touch lands on row 2 while the second refresh is pending; getting the same child count
        // back afterwards shows the list recovered.
        touch(records(), 2);
        waitFor("the records again", () -> records().getChildCount() == 2 + 2);
    }

    @Test
    public void loginRefusesAnEmptyNameAndAWrongPassword() throws Exception {
        page.findViewById(R.id.login_btn).performClick();
        assertTrue(toastSays(R.string.userNameEmpty));

        register("annabel");
        type(page, R.id.account, "annabel");
        type(page, R.id.password, "wrong99");
        page.findViewById(R.id.login_btn).performClick();
        waitFor("the server's message", () -> toastSays(R.string.AccountOrPswIsError));
        // A refused login stores no user, so the Configkit.USER preference stays empty.
        assertEquals("", App.me().getShare().getString(Configkit.USER, ""));
    }

    @Test
    public void monthAndRangeQueriesListTheirRecordsAndTheRangeMakesAChart() throws Exception {
        JSONObject user = register("annabel");
        logIn("annabel");
        addRecord(user, "36.6", seconds(2024, 3, 5));
        addRecord(user, "37.5", seconds(2024, 4, 2));
        addRecord(user, "38.1", seconds(2024, 4, 20));
        ListFragment.RefreshListView();
        waitFor("all records", () -> records().getCount() == 3 + 2);

        // Picking a month through selectselect keeps only that month's records: two of the three.
        pickDate(R.id.selectselect, 2024, 4, 1);
        waitFor("April's records", () -> records().getCount() == 2 + 2);
        assertTrue(((TextView) row(1).findViewById(R.id.date)).getText().toString().startsWith("2024-04-02"));

        // Adding a from date in the earlier month widens the query so that all three records
        // return.
        pickDate(R.id.select_from, 2024, 3, 1);
        waitFor("the range's records", () -> records().getCount() == 3 + 2);
        page.findViewById(R.id.create_chart_txt).performClick();
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphActivity.class.getName(), chart.getComponent().getClassName());
        JSONArray data = new JSONArray(chart.getStringExtra("data"));
        assertEquals(3, data.length());
        // The chart data runs oldest first, the reverse of the list's order.
        assertEquals("36.6", data.getJSONObject(0).getString("max_temp"));
        assertEquals("38.1", data.getJSONObject(2).getString("max_temp"));
    }

    private AddTemperatureActivity openAddScreen() {
        // A null view at position 0 of the account list is enough to open the add-account screen.
        ListFragment.myself.performItemClick(null, 0, 0);
        Intent add = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(AddTemperatureActivity.class, add).setup().get();
    }

    private static List<Temperature> saved() {
        return JSON.parseArray(App.me().getShare().getString(Configkit.Temperature, ""), Temperature.class);
    }

    @Test
    public void anAddedAccountIsCheckedByTheServerAndSwitchingToItShowsItsName() throws Exception {
        register("bobby12");
        AddTemperatureActivity add = openAddScreen();
        // With the fields empty, the click is refused before any request.
        add.findViewById(R.id.add_laber).performClick();
        assertTrue(toastSays(R.string.userNameEmpty));

        type(add.getWindow().getDecorView(), R.id.name, "Bob");
        type(add.getWindow().getDecorView(), R.id.account, "bobby12");
        type(add.getWindow().getDecorView(), R.id.password, "wrong99");
        add.findViewById(R.id.add_laber).performClick();
        waitFor("the server's message", () -> toastSays(R.string.AccountOrPswIsError));
        assertFalse(add.isFinishing());

        type(add.getWindow().getDecorView(), R.id.password, "secret1");
        add.findViewById(R.id.add_laber).performClick();
        waitFor("the account added", add::isFinishing);
        // The list now holds the current account and the added one, which is saved at index 1.
        assertEquals(2, ListFragment.temperatureList.size());
        assertEquals("bobby12", saved().get(1).getAccount());

        // Position 1 picks the added account; after confirming, the title shows its display name,
        // not its login.
        ListFragment.myself.performItemClick(null, 1, 1);
        confirm();
        waitFor("the name in the title", () -> "Bob".equals(MainActivity.title.getText().toString()));
    }

    @Test
    public void anAccountIsAddedWhenNoneWasSavedBefore() throws Exception {
        register("bobby12");
        // Even with the saved list removed, the added account still ends up at index 1.
        App.me().getShare().edit().remove(Configkit.Temperature).apply();
        AddTemperatureActivity add = openAddScreen();
        type(add.getWindow().getDecorView(), R.id.account, "bobby12");
        type(add.getWindow().getDecorView(), R.id.password, "secret1");
        add.findViewById(R.id.add_laber).performClick();
        waitFor("the account added", add::isFinishing);
        assertEquals("bobby12", saved().get(1).getAccount());
    }

    @Test
    public void thirdPartyAccountsAreAddedFromQQAndShareSdk() throws Exception {
        AddTemperatureActivity add = openAddScreen();
        add.findViewById(R.id.button1).performClick();
        Intent qqIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        // Tencent.handUser supplies the token and profile that the QQ login will return, before
        // QQActivity is built.
        Tencent.handUser(new JSONObject().put("access_token", "t").put("expires_in", "3600").put("openid", "qq-7"),
                new JSONObject().put("nickname", "Qing").put("figureurl_qq_2", "http://img.example/q.png"));
        Activity qq = Robolectric.buildActivity(QQActivity.class, qqIntent).setup().get();
        // QQActivity finishes with result code 1, and that result is passed to the add screen
        // through receiveResult.
        assertEquals(1, shadowOf(qq).getResultCode());
        shadowOf(add).receiveResult(qqIntent, 1, shadowOf(qq).getResultIntent());
        waitFor("the account added", add::isFinishing);

        // The SinaWeibo platform is given a user ahead of the tap on Button03.
        ShareSDK.getPlatform("SinaWeibo").handUser(new JSONObject().put("userId", "wb-9").put("userName", "Wei").put("userIcon", ""));
        AddTemperatureActivity second = openAddScreen();
        second.findViewById(R.id.Button03).performClick();
        waitFor("the account added", second::isFinishing);

        List<Temperature> accounts = saved();
        assertEquals(3, accounts.size());
        assertEquals("qq-7", accounts.get(1).getAccount());
        assertEquals("Qing", accounts.get(1).getName());
        // Account type 1 marks the QQ account and 3 the SinaWeibo one; index 0 holds the account
        // already there.
        assertEquals(1, accounts.get(1).getAccountType());
        assertEquals("wb-9", accounts.get(2).getAccount());
        assertEquals(3, accounts.get(2).getAccountType());
    }

    @Test
    public void aSavedChartIsListedReopenedAndDeleted() throws Exception {
        String data = "[{\"max_temp\":\"36.5\",\"date\":\"2024-03-01\"},{\"max_temp\":\"38.2\",\"date\":\"2024-03-02\"}]";
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class,
                new Intent(activity, GraphActivity.class).putExtra("data", data)).setup().get();
        idle(100); // laid out, as when a user can tap
        LineChart chart = (LineChart) graph.findViewById(R.id.lineChart);
        // The second point of the first data set carries 38.2, the second record's value.
        assertEquals(38.2f, chart.getData().getDataSetByIndex(0).getYVals().get(1).getVal(), 0.001f);

        graph.findViewById(R.id.save_btn).performClick();
        // Saving without a name is refused with a hint toast, and the screen stays open until a
        // name is typed.
        assertTrue(toastSays(R.string.setSaveChartNameTip));
        type(graph.getWindow().getDecorView(), R.id.name, "march");
        graph.findViewById(R.id.save_btn).performClick();
        assertTrue(graph.isFinishing());
        // The image is written to the app's external picture directory under the chart's name.
        File png = new File(graph.getExternalFilesDir("picture"), "march.png");
        assertTrue(png.length() > 0);

        GridGraphActivity gallery = Robolectric.buildActivity(GridGraphActivity.class).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping the cell reopens the chart with the saved data string and flag 1.
        grid.performItemClick(null, 0, 0);
        Intent reopen = shadowOf(gallery).getNextStartedActivity();
        assertEquals(data, reopen.getStringExtra("data"));
        assertEquals(1, reopen.getIntExtra("flag", 0));

        // The long-click listener is called directly; confirming then removes the file and the
        // saved entry and shows the empty text.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        confirm();
        assertFalse(png.exists());
        assertEquals(0, JSON.parseArray(App.me().getShare().getString(Configkit.USER_SAVE_IMGDATA, ""), ImageDataModel.class).size());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty_txt).getVisibility());
    }
}
