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
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.activity.AddTemperatureActivity;
import com.dradevel.wenduji.activity.GraphActivity;
import com.dradevel.wenduji.activity.GridGraphActivity;
import com.dradevel.wenduji.activity.QQActivity;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.models.ImageDataModel;
import com.dradevel.wenduji.models.Temperature;
import com.github.mikephil.charting.charts.LineChart;
import com.tencent.tauth.c;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.TestServer;
import server.WendujiServer;

/** The list page (ListFragment in MainActivity) and the screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListPageTest {

    private WendujiServer server;
    private MainActivity main;
    private View page;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ListFragment) page = f.getView();
        MainActivity.viewPager.setCurrentItem(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private boolean toastSays(int string) {
        return main.getString(string).equals(ShadowToast.getTextOfLatestToast());
    }

    private void register(String name) throws Exception {
        JSONObject p = fields("username", name, "password", "secret1", "password2", "secret1");
        TestServer.reply(h -> HttpClient.getEx("/api/user/reg?", new JSONObject(), p, h));
    }

    private void logIn(String name) throws Exception {
        type(page, R.id.account, name);
        type(page, R.id.password, "secret1");
        page.findViewById(R.id.login_btn).performClick();
        waitFor(() -> name.equals(MainActivity.title.getText().toString()));
    }

    private static JSONObject fields(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** Adds a record for the logged-in user, timed at the given day (0 = now). */
    private void addRecord(String maxTemp, int year, int month, int day) throws Exception {
        JSONObject user = new JSONObject(App.me().getShare().getString(Configkit.USER, ""));
        Calendar c = Calendar.getInstance();
        if (year > 0) c.set(year, month - 1, day, 8, 30);
        JSONObject p = fields("user_id", user.getInt("id"), "temp", maxTemp, "max_temp", maxTemp,
                "uuid", user.getString("uuid"), "timestamp", c.getTimeInMillis() / 1000);
        TestServer.reply(h -> HttpClient.postEx("/api/record/temp/add?", new JSONObject(), p, h));
    }

    private ListView records() {
        return (ListView) page.findViewById(R.id.listview);
    }

    /** Data row i (after the list's header) as the list shows it. */
    private View row(int i) {
        return records().getAdapter().getView(i + 1, null, records());
    }

    private void pickDate(int id, int year, int month, int day) {
        page.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registeringLogsInAndADeletedRecordLeavesTheCloud() throws Exception {
        type(page, R.id.account, "annabel");
        type(page, R.id.password, "secret1");
        page.findViewById(R.id.regin_btn).performClick();
        waitFor(() -> "annabel".equals(MainActivity.title.getText().toString()));
        assertEquals(1, MainActivity.viewPager.getCurrentItem());

        addRecord("37.2", 0, 0, 0);
        addRecord("38.4", 0, 0, 0);
        ListFragment.RefreshListView();
        waitFor(() -> records().getCount() == 2 + 2);
        assertEquals("38.4", ((TextView) row(0).findViewById(R.id.max_temp)).getText().toString());

        row(0).findViewById(R.id.delete).performClick();
        confirm();
        assertEquals(1 + 2, records().getCount());
        JSONObject user = new JSONObject(App.me().getShare().getString(Configkit.USER, ""));
        JSONObject query = fields("user_id", user.getInt("id"), "page", 1);
        JSONArray left = null;
        for (int i = 0; i < 100 && (left == null || left.length() > 1); i++)
            left = TestServer.reply(h -> HttpClient.getEx("/api/record/temp/?", new JSONObject(), query, h)).getJSONArray("result");
        assertEquals(1, left.length());
        assertEquals("37.2", left.getJSONObject(0).getString("maxTemp"));
    }

    @Test
    public void loginRefusesAnEmptyNameAndAWrongPassword() throws Exception {
        page.findViewById(R.id.login_btn).performClick();
        assertTrue(toastSays(R.string.userNameEmpty));

        register("annabel");
        type(page, R.id.account, "annabel");
        type(page, R.id.password, "wrong99");
        page.findViewById(R.id.login_btn).performClick();
        waitFor(() -> toastSays(R.string.AccountOrPswIsError));
        assertEquals("", App.me().getShare().getString(Configkit.USER, ""));
    }

    @Test
    public void monthAndRangeQueriesListTheirRecordsAndTheRangeMakesAChart() throws Exception {
        register("annabel");
        logIn("annabel");
        addRecord("36.6", 2024, 3, 5);
        addRecord("37.5", 2024, 4, 2);
        addRecord("38.1", 2024, 4, 20);
        ListFragment.RefreshListView();
        waitFor(() -> records().getCount() == 3 + 2);

        pickDate(R.id.selectselect, 2024, 4, 1);
        waitFor(() -> records().getCount() == 2 + 2);
        assertTrue(((TextView) row(1).findViewById(R.id.date)).getText().toString().startsWith("2024-04-02"));

        pickDate(R.id.select_from, 2024, 3, 1);
        waitFor(() -> records().getCount() == 3 + 2);
        page.findViewById(R.id.create_chart_txt).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(GraphActivity.class.getName(), chart.getComponent().getClassName());
        JSONArray data = new JSONArray(chart.getStringExtra("data"));
        assertEquals(3, data.length());
        assertEquals("36.6", data.getJSONObject(0).getString("max_temp"));
        assertEquals("38.1", data.getJSONObject(2).getString("max_temp"));
    }

    private AddTemperatureActivity openAddScreen() {
        ListFragment.myself.performItemClick(null, 0, 0);
        Intent add = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AddTemperatureActivity.class, add).setup().get();
    }

    private static List<Temperature> saved() {
        return JSON.parseArray(App.me().getShare().getString(Configkit.Temperature, ""), Temperature.class);
    }

    @Test
    public void anAddedAccountIsCheckedByTheServerAndSwitchingToItShowsItsName() throws Exception {
        register("bobby12");
        AddTemperatureActivity add = openAddScreen();
        add.findViewById(R.id.add_laber).performClick();
        assertTrue(toastSays(R.string.userNameEmpty));

        type(add.getWindow().getDecorView(), R.id.name, "Bob");
        type(add.getWindow().getDecorView(), R.id.account, "bobby12");
        type(add.getWindow().getDecorView(), R.id.password, "wrong99");
        add.findViewById(R.id.add_laber).performClick();
        waitFor(() -> toastSays(R.string.AccountOrPswIsError));
        assertFalse(add.isFinishing());

        type(add.getWindow().getDecorView(), R.id.password, "secret1");
        add.findViewById(R.id.add_laber).performClick();
        waitFor(add::isFinishing);
        assertEquals(2, ListFragment.temperatureList.size());
        assertEquals("bobby12", saved().get(1).getAccount());

        ListFragment.myself.performItemClick(null, 1, 1);
        confirm();
        waitFor(() -> "Bob".equals(MainActivity.title.getText().toString()));
    }

    @Test
    public void thirdPartyAccountsAreAddedFromQQAndShareSdk() throws Exception {
        AddTemperatureActivity add = openAddScreen();
        add.findViewById(R.id.button1).performClick();
        Intent qqIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        c.handUser(fields("access_token", "t", "expires_in", "3600", "openid", "qq-7"),
                fields("nickname", "Qing", "figureurl_qq_2", "http://img.example/q.png"));
        Activity qq = Robolectric.buildActivity(QQActivity.class, qqIntent).setup().get();
        assertEquals(1, shadowOf(qq).getResultCode());
        shadowOf(add).receiveResult(qqIntent, 1, shadowOf(qq).getResultIntent());
        waitFor(add::isFinishing);

        ShareSDK.getPlatform("SinaWeibo").handUser(fields("userId", "wb-9", "userName", "Wei", "userIcon", ""));
        AddTemperatureActivity second = openAddScreen();
        second.findViewById(R.id.Button03).performClick();
        waitFor(second::isFinishing);

        List<Temperature> accounts = saved();
        assertEquals(3, accounts.size());
        assertEquals("qq-7", accounts.get(1).getAccount());
        assertEquals("Qing", accounts.get(1).getName());
        assertEquals(1, accounts.get(1).getAccountType());
        assertEquals("wb-9", accounts.get(2).getAccount());
        assertEquals(3, accounts.get(2).getAccountType());
    }

    @Test
    public void aSavedChartIsListedReopenedAndDeleted() throws Exception {
        String data = "[{\"max_temp\":\"36.5\",\"date\":\"2024-03-01\"},{\"max_temp\":\"38.2\",\"date\":\"2024-03-02\"}]";
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class,
                new Intent(main, GraphActivity.class).putExtra("data", data)).setup().get();
        LineChart chart = (LineChart) graph.findViewById(R.id.lineChart);
        assertEquals(38.2f, chart.getData().getDataSetByIndex(0).getYVals().get(1).getVal(), 0.001f);

        graph.findViewById(R.id.save_btn).performClick();
        assertTrue(toastSays(R.string.setSaveChartNameTip));
        type(graph.getWindow().getDecorView(), R.id.name, "march");
        graph.findViewById(R.id.save_btn).performClick();
        assertTrue(graph.isFinishing());
        File png = new File(graph.getExternalFilesDir("picture"), "march.png");
        assertTrue(png.length() > 0);

        GridGraphActivity gallery = Robolectric.buildActivity(GridGraphActivity.class).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent reopen = shadowOf(gallery).getNextStartedActivity();
        assertEquals(data, reopen.getStringExtra("data"));
        assertEquals(1, reopen.getIntExtra("flag", 0));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        confirm();
        assertFalse(png.exists());
        assertEquals(0, JSON.parseArray(App.me().getShare().getString(Configkit.USER_SAVE_IMGDATA, ""), ImageDataModel.class).size());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty_txt).getVisibility());
    }
}
