/*
 * Shows the signed-in user's temperature records, fetched page by page from the server, and lets
 * the user filter them, select some to draw a curve, delete one or add a new reading. onCreate
 * builds the views and calls loadUserInfo, which starts the first query when a stored user id
 * exists. onRefresh and onLoad choose the request from queryType (all records, one month or a date
 * range), and every answer goes through loadCallback. loadCallback turns the rows into TempRecord
 * objects and hands them, after a delay, to messageHandler, which replaces or extends records and
 * redraws the adapter. records, page, queryType and isRangeQuery are shared by the click handlers,
 * the HTTP callbacks and the handler, so each request relies on these fields being set first.
 */
package com.dradevel.wenduji.activity;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.kit.ListViewCompat;
import com.dradevel.wenduji.kit.SlideView;
import com.dradevel.wenduji.kit.Utils;
import com.dradevel.wenduji.login.Loading_Dialog;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for clicks, pull-to-refresh, load-more and row slides, so
 * the list view and every SlideView row call straight back into these methods.
 */
public class MyTempDataActivity extends Activity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, ListViewCompat.OnRefreshListener , ListViewCompat.OnLoadListener, SlideView.OnSlideListener {

    /**
     * Read from shared preferences in onCreate. When true, stored values are shown through
     * Utils.cTOf and typed values are converted with Utils.fTOc before they are sent, so records
     * always keep the server's strings.
     */
    private boolean fahrenheit = false;
    /**
     * Backing list for TempListAdapter. It is cleared by onRefresh, refilled by handler message 0,
     * extended by message 1 and shrunk by row deletion. onItemClick positions run one ahead of
     * these indexes, while getView positions match them.
     */
    private List<TempRecord> records = new ArrayList<>();
    /**
     * Static so that the static refreshList can reach it; it holds the list of the most recently
     * created instance.
     */
    private static ListViewCompat listView;
    private TempListAdapter listAdapter;
    /**
     * Created only while a date-range query keeps loading later pages. It is dismissed and set
     * back to null when a short page arrives or a request fails, so its null state shows whether
     * one is open.
     */
    ProgressDialog progressDialog;
    private TextView emptyText,createChartText, lookChartText,selectText,fromDateText,toDateText;
    TextView addTempText;
    /**
     * Seconds timestamp of the last reading sent from the add dialog. Save compares against it and
     * the add request's onFailure resets it to 0.
     */
    long lastTimestamp = 0;
    /**
     * Built in onCreate with a locale-dependent message; both loadCallback handlers dismiss it if
     * it is showing.
     */
    public static Loading_Dialog loadingDialog ;
    private String userName = "";
    private String uuid;
    /**
     * Set by onRefresh and onLoad before each send and read when the answer is parsed. While true,
     * every parsed row starts as selected, so a date-range result is ready for the curve at once.
     */
    private boolean isRangeQuery = false;
    /**
     * 2 lists all records, 3 searches one month and 4 a date range. Any other value, including the
     * initial 0, makes onRefresh and onLoad send nothing and makes loadCallback drop the response.
     */
    private int queryType = 0;
    /**
     * 0 means the month-only picker for selectText and 1 the full date picker for the two range
     * fields. It is read again when the picker's done button is pressed.
     */
    private int pickerMode = 0;
    /**
     * The row that last reported slide state 2. onSlide calls shrink on it when a different row
     * reports a change.
     */
    private SlideView openSlideView;
    /**
     * One-based page number sent with each query. onRefresh resets it to 1, onLoad raises it
     * before sending, and a failed later page lowers it again so the next load asks for the same
     * page.
     */
    private int page = 1;
    /**
     * Stays 0 when no user is stored; then no query is started and the date pickers only show a
     * login toast.
     */
    private int userId = 0;
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MyTempDataActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activity);
        // Keeps the screen on for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_data);
        // The unit is read once here, so the unit setting is only picked up when the activity is
        // recreated.
        fahrenheit = App.me().getShare().getBoolean(Configkit.TEMP, false);
        ImageView back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is stored in the static field before it is used, which lets refreshList reach
        // this instance.
        listView = (ListViewCompat) findViewById(R.id.listview);

        listAdapter = new TempListAdapter();
        listView.setAdapter(listAdapter);

        // 监听列表项点击
        listView.setOnItemClickListener(this);

        // 监听下拉刷新动作
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);

        // The dialog message is chosen by the locale's country code: Chinese text for "CN" and
        // English for every other country.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")){
            loadingDialog = new Loading_Dialog(this, "正在登录,请稍后..", R.anim.loadingprobar);
        }else {
            loadingDialog = new Loading_Dialog(this, "logging in, please wait...", R.anim.loadingprobar);
        }

        selectText = (TextView) this.findViewById(R.id.selectselect);
        fromDateText = (TextView) this.findViewById(R.id.select_from);
        toDateText = (TextView) this.findViewById(R.id.select_to);
        // Both range fields start at today, written as year/MM/dd with month and day zero-padded.
        // A zero-based Calendar month of 2 becomes "03". The fixed widths matter because
        // parseYear, parseMonth and parseDay read fixed character positions.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String time = "" + year +"/"+ ((month+1)<10? "0"+( month+1) : ( month+1)) +"/"+(day < 10 ? "0"+day : day) +"";
        fromDateText.setText(time);
        toDateText.setText(time);


        emptyText = (TextView) this.findViewById(R.id.empty_txt);
        createChartText = (TextView) this.findViewById(R.id.create_chart_txt);
        lookChartText = (TextView) this.findViewById(R.id.look_chart_txt);
        addTempText = (TextView) this.findViewById(R.id.tv_add_temp);

        selectText.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        createChartText.setOnClickListener(this);
        lookChartText.setOnClickListener(this);
        addTempText.setOnClickListener(this);

        // Runs last because it may start a query at once, and the query and its callbacks use the
        // views found above.
        loadUserInfo();
    }
    /**
     * Reads the user saved as JSON under Configkit.USER and fills userId, uuid and userName. If a
     * later key is missing, the fields read before it keep their values. userId can then be set
     * while uuid stays null, and the add button then refuses with a login tip.
     */
    private void loadUserInfo() {
        // Read user information
        String userJson = App.me().getShare().getString(Configkit.USER, "");
        if (!userJson.equals("") && userJson != null) {
            JSONObject user = null;
            try {
                user = new JSONObject(userJson);
                userId = user.getInt("id");
                Log.d("NAME====",userName + "");
                uuid = user.getString("uuid");
                userName = user.getString("name");
                if (!userName.equals("")) {
                    // Writes the user object back to preferences with the name it was read with,
                    // using apply so the write happens asynchronously.
                    user.put("name", userName);
                    App.me().getShare().edit().putString(Configkit.USER, user.toString()).apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            userId = 0;
        }
        // Without a user id the list is hidden and the empty text shown; with one, the full record
        // list is requested.
        if(userId == 0){
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            queryAll();
        }
    }

    /**
     * Selects the all-records query and goes through onRefresh, so the page reset, the clearing of
     * records and the chart button reset happen exactly as for a pull-down refresh.
     */
    private void queryAll () {
        queryType = 2;
        onRefresh();
    }

    // Callback functions
    AsyncHttpResponseHandler loadCallback = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            Log.d("onStart", "onStartonStartonStart");
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String body = new String(responseBody, "UTF-8");
                JSONObject result = new JSONObject(body);
                Log.d("onSuccess", statusCode + "onSuccess" + body);
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Only answers to query types 2, 3 and 4 are used. A refusal shows the server's
                // message and stops the pull-down indicator without touching records.
                if (queryType == 2 || queryType == 3 || queryType == 4) {
                    if (result.getInt("stateCode") != 200) {
                        Toast.makeText(MyTempDataActivity.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                        listView.onRefreshComplete();
                        return;
                    }
                }else{
                    return;
                }
                JSONArray temps = result.getJSONArray("result");
                List<TempRecord> tempRecordList = new ArrayList<TempRecord>();
                // listAdapter.getCount() is records.size(), which onRefresh has just cleared, so
                // an empty first page shows the empty text. An empty later page with records
                // already shown goes through the else branch with no rows and ends the paging.
                if (temps.length() == 0 && listAdapter.getCount() == 0) {
                    if (page == 1) {
                        listView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }else{
                    listView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    for (int i = 0; i < temps.length(); i++) {
                        JSONObject jo = temps.getJSONObject(i);
                        TempRecord tempRecord = new TempRecord();
                        tempRecord.id = jo.getInt("id");
                        tempRecord.date = jo.getString("date");
                        tempRecord.temp = jo.getString("temp");
                        tempRecord.maxTemp = jo.getString("maxTemp");
                        // Rows from a date-range query start selected (1) and all other rows start
                        // unselected (0).
                        if(isRangeQuery){
                            tempRecord.selected = 1;
                        }else{
                            tempRecord.selected = 0;
                        }
                        tempRecordList.add(tempRecord);
                    }
                    // A later page is appended (message 1). For a date-range query, the progress
                    // dialog is opened once, and only while none is open, so repeated pages reuse
                    // it.
                    if (page > 1) {
                        if (queryType == 4){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog == null) {
                                        progressDialog = new ProgressDialog(MyTempDataActivity.this);
                                        progressDialog.setMessage(App.me().getString(R.string.strCloudLoadData));
                                        progressDialog.setCancelable(false);
                                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                                if (i == KeyEvent.KEYCODE_BACK){
                                                    progressDialog.dismiss();
                                                }
                                                return false;
                                            }
                                        });
                                        progressDialog.show();
                                    }
                                }
                            });
                        }
                        deliverMessage(1, tempRecordList);
                        // After 500 ms, the next range page is requested if this page was full, so
                        // a range query keeps fetching page after page until a short page arrives.
                        TimerTask tt = new TimerTask() {
                            @Override
                            public void run() {
                                // onLoad pages and reads the date texts on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // queryType is checked again when the timer fires, so
                                        // choosing another query within those 500 ms stops the
                                        // chain.
                                        if (queryType == 4 && temps.length() >= 10){
                                            onLoad();
                                        }
                                    }
                                });
                            }
                        };
                        new Timer().schedule(tt, 500);
                    } else { //reload
                        // A first page replaces the list (message 0). A full first page of a
                        // date-range query asks for page 2 at once, without the 500 ms wait used
                        // for later pages.
                        deliverMessage(0, tempRecordList);
                        if (queryType == 4 && temps.length() >= 10){
                            onLoad();
                        }
                    }
                    // Fewer than 10 rows marks the last page, since every check here takes 10 rows
                    // as a full page. Message 2 is sent without deliverMessage's 700 ms wait and
                    // carries records itself, not this page's rows.
                    if (temps.length() < 10){
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = records;
                        messageHandler.sendMessage(msg);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Closes both dialogs and ends the refresh indicator, so the list does not stay in a
        // loading state. A failed later page is asked for again by the next load.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The response body is a byte array, so only its object reference appears in this log
            // line.
            Log.d("onFailure", "onFailure" + responseBody + "statude===" + statusCode);
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Toast.makeText(MyTempDataActivity.this, R.string.request_fails, Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
            if (page > 1) {
                page--;
            }
        }
    };

    /**
     * Created while the activity object is built, so it runs on the main thread and can touch the
     * list and adapter. msg.obj is always a List<TempRecord>, and every message ends with the
     * result size and a redraw.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            List<TempRecord> messages = (List<TempRecord>) msg.obj;

            switch (msg.what) {
                // Result of a refresh
                case 0:
                    // A first page shorter than 10 rows turns load-more off, because no further
                    // page can exist; a full page turns it on.
                    if (messages.size() < 10) {
                        listView.setLoadEnable(false);
                    } else {
                        listView.setLoadEnable(true);
                    }
                    // Refreshing finishes
                    listView.onRefreshComplete();

                    // Replaces rather than appends, so a refresh never mixes in rows from an
                    // earlier query.
                    records.clear();
                    records.addAll(messages);
                    break;

                // Result of loading one more page
                case 1:
                    listView.onLoadComplete();
                    // Later pages are appended in arrival order, so the list follows the server's
                    // page order.
                    records.addAll(messages);
                    break;

                // All pages have been loaded
                case 2:
                    listView.onLoadComplete();
                    listView.setLoadEnable(false);
                    // For a date-range query, the chart button then shows how many records are
                    // present, since they all arrive selected. The 1000 ms delay is longer than
                    // the 700 ms deliverMessage waits before posting a page.
                    if (queryType == 4){
                        TimerTask tt = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(records.size() > 0){
                                            createChartText.setText(App.me().getString(R.string.Generated_curve)+"("+records.size()+")");
                                            createChartText.setTextColor(Color.WHITE);
                                            createChartText.setBackgroundColor(getResources().getColor(R.color.color_blue));
                                        }else{
                                            createChartText.setText(R.string.Generated_curve);
                                            createChartText.setTextColor(getResources().getColor(R.color.gainsboro));
                                            createChartText.setBackgroundColor(Color.WHITE);
                                        }
                                    }
                                });
                            }
                        };
                        // Update the chart button after a delay
                        new Timer().schedule(tt, 1000);
                    }
                    break;
            }

            // Passes the size of this message's list, which for message 2 is the whole records
            // list, then redraws every row.
            listView.setResultSize(messages.size());
            listAdapter.notifyDataSetChanged();
        }
    };

    // Delete callback
    AsyncHttpResponseHandler deleteCallback = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            Log.d("onStart", "onStartonStartonStart");
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String body = new String(responseBody, "UTF-8");
                JSONObject result = new JSONObject(body);
                Log.d("onSuccess", statusCode + "onSuccess" + body);
                if (result.getInt("stateCode") != 200) {
                    Toast.makeText(MyTempDataActivity.this, R.string.requestDeleteFailed, Toast.LENGTH_SHORT).show();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.d("onFailure", "onFailure" + responseBody + "statude===" + statusCode);
            Toast.makeText(MyTempDataActivity.this, R.string.request_fails, Toast.LENGTH_SHORT).show();
            // Also stops the list's refresh indicator.
            listView.onRefreshComplete();
        }
    };

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and positions past the last record are ignored. List position p maps to
        // records[p - 1], so with 3 records, position 2 toggles records[1] and position 3 toggles
        // records[2].
        if (position > records.size() || position == 0) {
            return;
        }
        listView.getCheckedItemPositions().get(position);
        int selected = records.get(position-1).selected;
        // Toggles the record's selected flag and tints the clicked row to match. getView applies
        // the same tint when the row is redrawn.
        if(selected == 0){
            if(position <= records.size() && position > 0){
                records.get(position-1).selected = 1;
                view.setBackgroundColor(Color.parseColor("#29000000"));
            }
        }else{
            if(position <= records.size() && position > 0){
                records.get(position-1).selected = 0;
                view.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
        // Recounts all selected records after each toggle. The button then shows "(n)" in blue, or
        // the plain grey label when n is 0.
        int i = 0;
        for (TempRecord tempRecord : records){
            if (tempRecord.selected == 1){
                i++;
            }
        }
        createChartText.setText(App.me().getString(R.string.Generated_curve)+"("+i+")");
        if(i >0){
            createChartText.setTextColor(Color.WHITE);
            createChartText.setBackgroundColor(getResources().getColor(R.color.color_blue));
        }else{
            createChartText.setText(R.string.Generated_curve);
            createChartText.setTextColor(getResources().getColor(R.color.gainsboro));
            createChartText.setBackgroundColor(Color.WHITE);
        }
    }

    // Load more
    @Override
    public void onLoad() {
        page++;
        if (queryType == 2) {
            isRangeQuery = false;
            fetchPage(userId, page, loadCallback);
        } else if (queryType == 3) {
            isRangeQuery = false;
            searchByMonth(userId,page, parseYear(selectText.getText().toString()),parseMonth(selectText.getText().toString())+1,loadCallback);
        } else if (queryType == 4) {
            isRangeQuery = true;
            // Rebuilds the dates as year-month-day without zero padding. parseMonth is zero-based,
            // so "03" in the text becomes 2 and is sent as 3.
            String date1 = parseYear(fromDateText.getText().toString())+"-"+(parseMonth(fromDateText.getText().toString())+1)+"-"+parseDay(fromDateText.getText().toString());
            String date2 = parseYear(toDateText.getText().toString())+"-"+(parseMonth(toDateText.getText().toString())+1)+"-"+parseDay(toDateText.getText().toString());
            fetchByDateRange(userId, page, date1, date2,loadCallback);
        }
    }
    /**
     * Reads the first four characters. Text shorter than that, or not numeric there, throws, so
     * callers depend on the fixed formats written by onCreate and the pickers.
     */
    private int parseYear (String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        Log.d("year==",""+year);
        return year;
    }

    /**
     * Reads characters 5 and 6 and subtracts one to give Calendar's zero-based month: "03" gives
     * 2. The separator character is skipped, so both "/" and "-" forms work.
     */
    private int parseMonth (String date) {
        int month = Integer.parseInt(date.substring(5, 7)) - 1;
        Log.d("month==",""+month);
        return month;
    }

    /**
     * Reads characters 8 and 9 as the day of month. It needs the full year/MM/dd or year-MM-dd
     * form; a month-only text is too short and throws.
     */
    private int parseDay (String date) {
        int day = Integer.parseInt(date.substring(8, 10));
        Log.d("day==",""+day);
        return day;
    }

    /**
     *   Query curve data based on date
     * @param user_id
     * @param page
     * @param startDate
     * @param endDate
     */
     public void fetchByDateRange(int user_id, int page,  String startDate, String endDate , AsyncHttpResponseHandler callback) {
         JSONObject header = new JSONObject();
         JSONObject params = new JSONObject();
         try {
             params.put("user_id", user_id);
             params.put("page", page);
             params.put("date1", startDate);
             params.put("date2", endDate);
         } catch (JSONException e) {
             e.printStackTrace();
         }
         HttpClient.clearHeader();
         HttpClient.setUseProxy();
         HttpClient.postEx("/api/record/temp/createlinechart/?", header, params, callback);
     }

    // Refresh
    @Override
    public void onRefresh() {
        records.clear();
        listAdapter.notifyDataSetChanged();
        page = 1;

        if (queryType == 2) {
            Log.d("刷新","刷新");
            isRangeQuery = false;
            fetchPage(userId, page, loadCallback);
        } else if (queryType == 3) {
            isRangeQuery = false;
            searchByMonth(userId,page, parseYear(selectText.getText().toString()),parseMonth(selectText.getText().toString())+1,loadCallback);
        } else if (queryType == 4) {
            isRangeQuery = true;
            String date1 = parseYear(fromDateText.getText().toString())+"-"+(parseMonth(fromDateText.getText().toString())+1)+"-"+parseDay(fromDateText.getText().toString());
            String date2 = parseYear(toDateText.getText().toString())+"-"+(parseMonth(toDateText.getText().toString())+1)+"-"+parseDay(toDateText.getText().toString());
            fetchByDateRange(userId, page, date1, date2,loadCallback);
        }
        // The chart button goes back to its plain grey label because every record shown before has
        // been dropped.
        createChartText.setText(R.string.Generated_curve);
        createChartText.setTextColor(getResources().getColor(R.color.gainsboro));
        createChartText.setBackgroundColor(Color.WHITE);
    }

    /**
     * Expects a one-based month; the callers add one to parseMonth's result before calling.
     */
    public void searchByMonth(int user_id, final int page, int year, int month, AsyncHttpResponseHandler callback) {
        JSONObject header = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", user_id);
            params.put("page", page);
            params.put("year", year);
            params.put("month", month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        HttpClient.postEx("/api/record/temp/searchTemp/?", header, params, callback);
    }

    // Transfer messages
    private void deliverMessage(final int what, final List<TempRecord> messages) {
        // Start a new thread for this operation
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = messageHandler.obtainMessage();
                msg.what = what;
                msg.obj = messages;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * The only query sent as GET; it carries just user_id and page.
     */
    public void fetchPage(int user_id, int page, AsyncHttpResponseHandler callback) {
        JSONObject header = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", user_id);
            params.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        HttpClient.getEx("/api/record/temp/?", header, params, callback);
    }

    /**
     * Static so other code can reload the list without an instance. It does nothing until onCreate
     * has set listView, and after that it goes through ListViewCompat's own refresh.
     */
    public static void refreshList() {
        if (listView != null) {
            listView.onRefresh();
        }
    }

    /**
     * Only one row stays remembered at a time: a row reporting state 2 replaces the one before,
     * which is shrunk first.
     */
    @Override
    public void onSlide(View view, int state) {
        // Collapse the previously remembered item when another one reports a change
        if (openSlideView != null && openSlideView != view) {
            openSlideView.shrink();
        }

        if (state == 2) {
            openSlideView = (SlideView) view;
        }
    }

    // Temperature entry class
    public class TempRecord {
        public int id;
        public String date;
        public String temp;
        public String maxTemp;
        public int selected;
        public SlideView itemView;
    }

    /**
     * Returns false, so the touch is never consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View v) {
        switch (v.getId()){
            // Collects the selected records from last to first, so the JSON array lists them in
            // reverse list order, each with id, max_temp and date.
            case R.id.create_chart_txt : //Create a curve
                             Log.d("创造曲线","创造曲线");
                                final JSONArray datas = new JSONArray();
                                 for (int i = 0; i < records.size(); i ++){
                                    if (records.get(records.size()-1-i).selected == 1){
                                        JSONObject curveData = new JSONObject();
                                        Log.d("max_temp=",records.get(records.size()-1-i).maxTemp + "");
                                        int id = records.get(records.size()-1-i).id;
                                        String maxTemp = records.get(records.size()-1-i).maxTemp;
                                        String date = records.get(records.size()-1-i).date;
                                        try {
                                            curveData.put("id",id);
                                            curveData.put("max_temp", maxTemp);
                                            curveData.put("date", date);
                                            datas.put(curveData);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                        }
                            // With nothing selected, only a hint toast is shown and no dialog
                            // opens.
                            if(datas.length() == 0){
                               Toast.makeText(MyTempDataActivity.this,R.string.createCurveNotDataTip,Toast.LENGTH_SHORT). show();
                               return;
                            }
                                AlertDialog.Builder curveTypeDialog = new AlertDialog.Builder(this);
                                curveTypeDialog.setTitle(App.me().getString(R.string.strPleaseSelectCurveType));
                                curveTypeDialog.setMessage(App.me().getString(R.string.strCurveSelectTip));
                                curveTypeDialog.setCancelable(false);
                                curveTypeDialog.setNeutralButton(R.string.strClose, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                // Both curve buttons pass the same JSON string under "data" and
                                // differ only in the activity they start.
                                curveTypeDialog.setPositiveButton(App.me().getString(R.string.strBtnPreparationOfPregnancy), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(MyTempDataActivity.this , BeiYunActivity.class);
                                        intent.putExtra("data",datas.toString());
                                        startActivity(intent);
                                    }
                                });
                                curveTypeDialog.setNegativeButton(App.me().getString(R.string.strBtnOrdinary), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(MyTempDataActivity.this , GraphActivity.class);
                                        intent.putExtra("data",datas.toString());
                                        startActivity(intent);
                                    }
                                });
                                curveTypeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                        if (keyEvent.KEYCODE_BACK == i){
                                            dialogInterface.dismiss();
                                        }
                                        return false;
                                    }
                                });
                                // Buttons exist only once the dialog is shown, so their colours
                                // are set after show().
                                AlertDialog mDialog = curveTypeDialog.show();
                                mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(this.getResources().getColor(R.color.color_blue));
                                mDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.GRAY);
                        break;
            case R.id.look_chart_txt :   // View the curve
                Log.d("点击handle","点击handle");
                        Intent gridIntent = new Intent(this ,GridGraphActivity.class);
                        startActivity(gridIntent);
                 break;
            // The month search and the two range fields share showDatePicker; pickerMode tells it
            // which picker to build and which query to run afterwards.
            case R.id.selectselect:  // Select year and month only, do not select dates
                pickerMode = 0;
                showDatePicker(selectText);
                break;
            case R.id.select_from:  // Select a start date
                pickerMode = 1;
                showDatePicker(fromDateText);
                break;
            case R.id.select_to:   // Select the end date
                pickerMode = 1;
                showDatePicker(toDateText);
                break;
            case R.id.tv_add_temp:
                // A missing or empty uuid blocks adding and shows the login tip instead.
                if (uuid != null && uuid.length() != 0) {
                    // setup dialog
                    LinearLayout ll = new LinearLayout(this);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    // For adding records
                    final EditText tempEdit = new EditText(MyTempDataActivity.this);
                    tempEdit.setTextColor(Color.rgb(0, 0, 0));
                    tempEdit.setHint(App.me().getString(R.string.strPleaseInputBaseTemp) +"（"+(fahrenheit ? "℉" : "℃")+"）");
                    tempEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tempEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

                    // The chosen date and time are kept as the buttons' hints, not their text, and
                    // save reads them back from the hints. They start at the moment the dialog is
                    // built.
                    final String tmpDate = currentDateOrTime(true);
                    final Button dateButton = new Button(this);
                    dateButton.setHint(tmpDate);
                    dateButton.setTextSize(20);
                    dateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The date dialog always starts at tmpDate, the date when the add
                            // dialog was built, and only its done button writes a new hint.
                            final DatePickerDialog dateDlg = new DatePickerDialog(MyTempDataActivity.this, null, parseYear(tmpDate), parseMonth(tmpDate), parseDay(tmpDate));
                            dateDlg.setButton(DatePickerDialog.BUTTON_POSITIVE, MyTempDataActivity.this.getResources().getString(R.string.crop__done),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            DatePicker datePicker = dateDlg.getDatePicker();
                                            int year = datePicker.getYear();
                                            // DatePicker months are zero-based, so one is added to
                                            // give yyyy-MM-dd, the same form as tmpDate.
                                            int month = datePicker.getMonth() + 1;
                                            int day = datePicker.getDayOfMonth();
                                            String time = String.format("%04d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                                            dateButton.setHint(time);
                                        }
                                    });
                            dateDlg.setButton(DatePickerDialog.BUTTON_NEGATIVE, MyTempDataActivity.this.getResources().getString(R.string.crop__cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    });
                            dateDlg.show();
                        }
                    });

                    final String tmpTime = currentDateOrTime(false);
                    final Button timeButton = new Button(this);
                    timeButton.setHint(tmpTime);
                    timeButton.setTextSize(20);
                    // Hour and minute come from characters 0–1 and 3–4 of the HH:mm:ss hint and
                    // are the 24-hour picker's starting point.
                    int hour = Integer.parseInt(timeButton.getHint().toString().substring(0, 2));
                    int minute = Integer.parseInt(timeButton.getHint().toString().substring(3, 5));
                    timeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TimePickerDialog timeDlg = new TimePickerDialog(MyTempDataActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                                    // Picked times always get ":00" seconds, so the hint stays in
                                    // HH:mm:ss for toTimestamp.
                                    String time = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minuteOfHour) + ":00";
                                    timeButton.setHint(time);
                                }
                            }, hour, minute, true);
                            timeDlg.show();
                        }
                    });
                    ll.addView(tempEdit);
                    ll.addView(dateButton);
                    ll.addView(timeButton);
                    // The buttons get null listeners here and real ones in onShow. Replacing the
                    // button's own click listener stops the automatic dismiss, so the dialog stays
                    // open when validation fails.
                    final AlertDialog addDialog = new AlertDialog.Builder(this)
                            .setPositiveButton(App.me().getString(R.string.save), null)
                            .setNegativeButton(App.me().getString(R.string.crop__cancel), null)
                            .create();
                    addDialog.setView(ll);
                    addDialog.setTitle(App.me().getString(R.string.strAddTemp));
                    addDialog.setIcon(R.drawable.round_icon);
                    addDialog.setMessage(App.me().getString(fahrenheit ? R.string.strBaseTempF : R.string.strBaseTempC));
                    addDialog.setCancelable(false);
                    addDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            Button b = addDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            Button c = addDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            b.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // An empty field is rejected before parsing, with the prompt
                                    // repeated as a toast.
                                    if (tempEdit.getText().toString().length() == 0) {
                                        App.me().toast(App.me().getString(R.string.strPleaseInputBaseTemp) +"（"+(fahrenheit ? "℉" : "℃")+"）");
                                        return;
                                    }
                                    // Compares in tenths, truncating toward zero: 36.57 becomes
                                    // 365 and 98.6 becomes 986. Text that is no number, such as a
                                    // lone ".", counts as 0 and so fails the range check.
                                    int tenths;
                                    try {
                                        tenths = (int)(Float.parseFloat(tempEdit.getText().toString()) * 10);
                                    } catch (NumberFormatException e) {
                                        tenths = 0;
                                    }

                                    // Accepted range in tenths: 34.0-42.0 ℃ or 93.2-107.6 ℉
                                    if (tenths < (fahrenheit ? 932 : 340)
                                            || tenths > (fahrenheit ? 1076 : 420)) {
                                        App.me().toast(App.me().getString(fahrenheit ? R.string.strPleaseInputF : R.string.strPleaseInputC));
                                        return;
                                    }

                                    String dateTime = dateButton.getHint().toString() + " " + timeButton.getHint().toString();
                                    long timestamp = toTimestamp(dateTime);
                                    // An entry with the same seconds timestamp as the last one
                                    // sent from this screen is ignored, so repeated taps on save
                                    // do not add duplicates; a send that fails clears it. toTimestamp
                                    // returns 0 when parsing fails and lastTimestamp starts at 0, so
                                    // an unparsable date/time is ignored too.
                                    if (timestamp == lastTimestamp) {
                                        return;
                                    }
                                    lastTimestamp = timestamp;
                                    // Parsing cannot fail here, because text that is not a number
                                    // has already failed the range check. In Fahrenheit mode the
                                    // value is converted with Utils.fTOc, and the same number is
                                    // sent as both temp and max_temp.
                                    float f =   Float.parseFloat(fahrenheit ? Utils.fTOc(Float.parseFloat(tempEdit.getText().toString())) : tempEdit.getText().toString());
                                    addRecord(userId, f, f ,lastTimestamp ,uuid ,new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onStart() {
                                            Log.d("onStart", "onStartonStartonStart");
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            try {
                                                String body = new String(responseBody, "UTF-8");
                                                JSONObject result = new JSONObject(body);
                                                Log.d("onSuccess", statusCode + "onSuccess" + body);
                                                // The list is reloaded and the dialog closed whatever
                                                // stateCode the server returns; a refusal shows its message.
                                                refreshList();
                                                addDialog.dismiss();
                                                if (result.getInt("stateCode") == 200) {
                                                    if (result.getString("message") == null || result.getString("message").length() == 0) {
                                                        return;
                                                    }
                                                }
                                                Toast.makeText(MyTempDataActivity.this, "" + result.getString("message"), Toast.LENGTH_SHORT).show();
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            Log.d("onFailure", "onFailure" + responseBody + "statude===" + statusCode);
                                            // The dialog stays open after a failure, so save can
                                            // be pressed again.
                                            lastTimestamp = 0;
                                        }
                                    });
                                }
                            });
                            c.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    addDialog.dismiss();
                                }
                            });
                        }
                    });
                    // The negative button's colour can only be set once show() has created the
                    // buttons.
                    addDialog.show();
                    addDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray));
                    showKeyboard(tempEdit);
                }else{
                    App.me().toast(App.me().getString(R.string.tip_login));
                }
                break;

        }
    }

    /**
     * Focuses the field, then asks for the soft keyboard 200 ms later from a Timer task, after the
     * dialog has been shown.
     */
    private void showKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }


    /**
     * Posts the reading with its seconds timestamp, the user id and uuid, and a fixed user_custom
     * value of 1.
     */
    public static void addRecord(int userId, float temp, float max_temp, long timestamp, String uuid, AsyncHttpResponseHandler callback) {
        JSONObject header = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("temp", temp);
            params.put("max_temp", max_temp);
            params.put("uuid", uuid);
            params.put("timestamp", timestamp);
            params.put("user_custom", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        HttpClient.postEx("/api/record/temp/add?", header, params, callback);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns whole seconds
     * since the epoch. Any text that does not parse gives 0.
     */
    public static long toTimestamp(String s) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date dt = null;
        try {
            dt = sdf.parse(s);
        } catch (ParseException e) {
            return 0;
        }
        return dt.getTime() / 1000;
    }

    /**
     * true gives the date as yyyy-MM-dd and false the 24-hour time as HH:mm:ss, both zero-padded.
     * Joined with a space, they form the pattern toTimestamp parses.
     */
    private String currentDateOrTime(Boolean tag) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String time = "";
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        if (tag) {
            time = String.format("%04d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        } else {
            time = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
        }
        return time;
    }

    /**
     * Holds the four text views found once per row so recycled rows skip the lookups. selected
     * copies the bound record's flag.
     */
    private static class TempViewHolder {
        public final TextView dateText;
        public final TextView tempText;
        public final TextView maxTempText;
        public final TextView deleteText;
        public int selected = 0;

        TempViewHolder(View view) {
            dateText = (TextView) view.findViewById(R.id.date);
            tempText = (TextView) view.findViewById(R.id.temp);
            maxTempText = (TextView) view.findViewById(R.id.max_temp);
            deleteText = (TextView) view.findViewById(R.id.delete);
        }
    }

    // List adapter class
    private class TempListAdapter extends BaseAdapter {
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            TempViewHolder holder;
            SlideView slideView = (SlideView) view;

            // A new row is built only when no recycled view is given. The holder rides on the
            // SlideView's tag, and the activity becomes its slide listener.
            if (slideView == null) {
                View itemView = inflater.inflate(R.layout.item_listview_delete, null);
                slideView = new SlideView(MyTempDataActivity.this);
                slideView.setContentView(itemView);
                holder = new TempViewHolder(slideView);
                slideView.setOnSlideListener(MyTempDataActivity.this);
                slideView.setTag(holder);
            } else {
                holder = (TempViewHolder) slideView.getTag();
            }
            final TempRecord record = records.get(position);
            // Collapses the row each time it is bound, so a recycled row left slid open does not
            // show its delete control on another record.
            record.itemView = slideView;
            record.itemView.shrink();
            holder.dateText.setText(record.date);
            // A stored temp of -1 is shown as "Lo" in either unit. maxTemp has no such case and is
            // always parsed and converted.
            if(Float.parseFloat(record.temp) != -1){
                if (fahrenheit) {
                    holder.tempText.setText(Utils.cTOf(Float.parseFloat(record.temp)));
                } else {
                    holder.tempText.setText(record.temp);
                }
            }else{
                holder.tempText.setText("Lo");
            }
            if (fahrenheit){
                holder.maxTempText.setText(Utils.cTOf(Float.parseFloat(record.maxTemp)));
            }else{
                holder.maxTempText.setText(record.maxTemp);
            }
            holder.selected = record.selected;
            // Clears the list view's own checked state for this position, so only the record's
            // selected tint marks the row.
            if(listView.getCheckedItemPositions().get(position)){
               listView.setItemChecked(position, false);
            }
            if(record.selected == 1){
                Log.d("selected===",""+record.selected);
                record.itemView.setBackgroundColor(Color.parseColor("#29000000"));
            }else{
                Log.d("selected===",""+record.selected);
                record.itemView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            // Confirming deletion sends the request, then removes the record at the position bound
            // here and recounts the selection for the chart button. With no records left, the
            // empty text replaces the list.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(MyTempDataActivity.this).setTitle(R.string.warmPrompt).setMessage(R.string.sureDeleteChart).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("确定","确定"+record.id+"position=="+position);
                            deleteRecord(uuid,record.id,deleteCallback);
                            records.remove(position);
                            int i = 0;
                            for (TempRecord tempRecord : records){
                                if (tempRecord.selected == 1){
                                    i++;
                                }
                            }
                            if(i > 0){
                                createChartText.setText(App.me().getString(R.string.Generated_curve)+"("+i+")");
                                createChartText.setTextColor(Color.WHITE);
                                createChartText.setBackgroundColor(getResources().getColor(R.color.color_blue));
                            }else{
                                createChartText.setText(R.string.Generated_curve);
                                createChartText.setTextColor(getResources().getColor(R.color.gainsboro));
                                createChartText.setBackgroundColor(Color.WHITE);
                            }
                            Log.d("mMessageItems",""+records.size());
                            Log.d("adapter",""+listAdapter.getCount());
                            if (records.size() == 0){
                                listView.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            }else {
                                listView.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                                listAdapter.notifyDataSetChanged();
                            }

                        }
                    }).setNegativeButton(R.string.cancel, null).show();
                }
            });
            return slideView;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * Posts uuid and the record id to the delete endpoint; the callers pass deleteCallback.
     */
    public void deleteRecord(String uuid, int id , AsyncHttpResponseHandler callback){
        JSONObject header = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", uuid);
            params.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        HttpClient.postEx("/api/record/temp/del?", header, params, callback);
    }

    /**
     * Empty target text or pickerMode 0 gives the month-only picker. Otherwise a full date picker
     * starts at the date already in the target. The done button set here replaces the empty one
     * createMonthPicker installs.
     */
    public void showDatePicker(final TextView target) {
        // Date dialog
        DatePickerDialog pickerDialog = null;
        Calendar c = Calendar.getInstance();
        if(!target.getText().toString().equals("")){
            if(pickerMode == 0){
                pickerDialog = createMonthPicker(pickerDialog, c, target);
            }else{
                pickerDialog = new DatePickerDialog(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar), null,parseYear(target.getText().toString()) , parseMonth(target.getText().toString()), parseDay(target.getText().toString())) {};
                pickerDialog.setTitle(App.me().getString(R.string.strPleaseSelseYearMothDay));
            }
        }else{
            pickerDialog = createMonthPicker(pickerDialog, c, target);
        }
        final DatePickerDialog finalPickerDialog = pickerDialog;
        pickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.crop__done),
                new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DatePicker datePicker = finalPickerDialog.getDatePicker();
                        int year = datePicker.getYear();
                        int month = datePicker.getMonth();
                        int day = datePicker.getDayOfMonth();

                        String time;
                        if(pickerMode == 0){
                            // ++month turns the picker's zero-based month into the one-based text:
                            // 2 becomes "03". The month picker writes year/MM and the date picker
                            // writes year/MM/dd.
                            time =  "" + year +"/"+ (++month < 10? "0"+month : month) +"";
                        }else{
                            time =  "" + year +"/"+(++month < 10? "0"+month : month)+"/"+(day < 10 ? "0"+day : day) +"";
                        }
                        target.setText(time);
                        // Choosing a month runs the month search (3) and choosing either range end
                        // runs the range query (4), which reads both range fields. Without a user,
                        // the text still changes but nothing is requested.
                        if (userId != 0){
                            if (pickerMode == 0){  //Search by month
                                queryType = 3;
                                onRefresh();
                            }else{  //Select by time range
                                queryType = 4;
                                onRefresh();
                            }
                        }else{
                            Toast.makeText(MyTempDataActivity.this,R.string.afterLoginOperation,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        pickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getResources().getString(R.string.crop__cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        pickerDialog.show();
    }

    /**
     * Starts at the year and month of the target text when it has any, otherwise at today. The day
     * is always the 1st, which every month has.
     */
    private DatePickerDialog createMonthPicker(DatePickerDialog pickerDialog, Calendar c,final TextView target) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        if (target.getText().toString().length() > 0){
            year = parseYear(target.getText().toString());
            month = parseMonth(target.getText().toString());
        }
        pickerDialog = new DatePickerDialog(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar),null, year, month, 1) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The framework's own spinner views are found by their android: ids. The pickers
                // row is refilled with year then month, and the day spinner is hidden. Each lookup
                // is null-checked, so a layout without these ids keeps its normal view.
                LinearLayout mSpinners = (LinearLayout) findViewById(getContext().getResources().getIdentifier("android:id/pickers", null, null));
                if (mSpinners != null) {
                    NumberPicker mMonthSpinner = (NumberPicker) findViewById(getContext().getResources().getIdentifier("android:id/month", null, null));
                    NumberPicker mYearSpinner = (NumberPicker) findViewById(getContext().getResources().getIdentifier("android:id/year", null, null));
                    mSpinners.removeAllViews();
                    if (mYearSpinner != null) {
                        mSpinners.addView(mYearSpinner);
                    }
                    if (mMonthSpinner != null) {
                        mSpinners.addView(mMonthSpinner);
                    }
                }
                View dayPicker = findViewById(getContext().getResources().getIdentifier("android:id/day", null, null));
                if (dayPicker != null) {
                    dayPicker.setVisibility(View.GONE);
                }
            }
            @Override
            public void setTitle(CharSequence title) {
                if(title.equals(App.me().getString(R.string.strPleaseSelseYearMoth))){
                    super.setTitle(title);
                }
            }
        };
        pickerDialog.setTitle(App.me().getString(R.string.strPleaseSelseYearMoth));
        // Both buttons do nothing here; showDatePicker installs the done button's real action
        // afterwards.
        pickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.crop__done),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        pickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getResources().getString(R.string.crop__cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        return pickerDialog;
    }
}
