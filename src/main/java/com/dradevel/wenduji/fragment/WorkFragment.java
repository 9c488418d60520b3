/*
 * Runs a body-temperature measuring screen: once started, a one-second Timer posts TIME_TASK_FLAG
 * to handler, which reads Celsius and Fahrenheit from TempSDKKit and updates the readout, the
 * running maximum, the alarm level, stability detection and a scrolling line chart. Most state is
 * static, so endMeasure, RecordMaxTemp and the other static helpers can act without an instance,
 * and onCreateView must reset it through initData before initView binds the views again. A
 * separate send timer either stores a JSON snapshot of the screen under "Client_info" or posts to
 * a ClientThread, while mHandler applies state received from another device to the same views. A
 * session starts from a click on start_img or the readout and ends in endMeasure, which saves the
 * session maximum through saveMaxTemp.
 */
package com.dradevel.wenduji.fragment;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.kit.Playkit;
import com.dradevel.wenduji.kit.ServerSocketKit;
import com.dradevel.wenduji.kit.TempSDKKit;
import com.dradevel.wenduji.kit.Utils;
import com.dradevel.wenduji.socketKit.ClientThread;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体温测量
 */
public class WorkFragment extends Fragment implements View.OnClickListener {
    /**
     * The what value the measuring timer posts each second; handler acts only on this value.
     */
    public static final int TIME_TASK_FLAG = 123;
    private static TextView tvOtgOpenTip;
    private static TextView max_temp_text;
    private static TextView time_text;
    /**
     * Latest Celsius reading, parsed on each tick; onCreateView may also restore it from HOME_TEMP
     * so that saveMaxTemp can report it.
     */
    private static float cuurent_temp = 0f;
    private static float cuurent_tempF = 0f;
    /**
     * Recent session maxima with the newest at index 0, persisted under RECORD_MAX_TEMP;
     * RecordMaxTemp shifts entries instead of appending, so the length stays at what initView
     * loaded (three "0.0" strings when nothing was stored).
     */
    private static JSONArray maxTemp_list = null;
    /**
     * The user's sound on or off choice, shown by the voice icon (a020 for on, a027 for off); it
     * differs from isPlaying, which tracks whether the alarm is actually meant to sound.
     */
    private static boolean isPlay = true;
    /**
     * The one-second measuring timer; null means no session is ticking, and StartTemp checks this
     * so two timers never post ticks together.
     */
    private static Timer timer = null;
    private static TimerTask task = null;
    /**
     * Phase flag of the voice icon blink: true means the next blink step hides the icon.
     */
    private static boolean voice_change = true;
    /**
     * Blinks the voice icon every 500 ms during an alarm; a non-null value means blinking is on,
     * so setVoice and mHandler start it only once.
     */
    private static Timer timer_voice = null;
    /**
     * Phase flag of the text blink driven by timer_text: true means the next step hides the unit
     * label.
     */
    private static boolean change = true;
    /**
     * True when the readout shows a status instead of a number ("HI" at or above MAX_MARK, "Lo" or
     * the error text at or below MIN_MARK, except text containing "-2"); the text blink then hides
     * the readout too, and the stability and falling checks are skipped.
     */
    private static boolean cuurent_temp_type = false;
    /**
     * Blinks the unit label every 500 ms during a session; it is restarted at 1000 ms once
     * readings become stable.
     */
    private static Timer timer_text = null;
    /**
     * Created by setSendinfo_timer in onCreateView and cancelled by initData and onDestroy.
     */
    private static Timer sendinfo_timer = null;
    /**
     * The fragment's own record of whether the alarm sound is on; the code also checks
     * Playkit.player.isPlaying() before starting the player.
     */
    private static boolean isPlaying = false;
    /**
     * Mirrors whether the voice blink is running, so sendInfoTOClient can share it.
     */
    private static boolean isAlarmBlink = false;
    /**
     * Highest Celsius reading of the current session; StartTemp resets it to 0 and handMaxnum only
     * raises it.
     */
    private static float max_temp = 0f;
    private static float max_tempF = 0f;
    /**
     * Non-null only while the maxima popup is shown; showPopupWindow uses this to decide between
     * opening and closing.
     */
    private static PopupWindow popupWindow;
    /**
     * Readings at or below this show "Lo" or an error instead of a number, and saveMaxTemp reports
     * a current reading below it as -1.
     */
    private static float MIN_MARK = 25.0f;
    // 区分高低电平
    private static float MAX_MARK = 50.0f;
    /**
     * LOW_MARK and HEIGHT_MARK bound the chart's Y axis and the band in which stability is judged;
     * saveMaxTemp records a maximum only inside them, for example 37.6 but not 42.5.
     */
    private static float LOW_MARK = 34.8f;
    private static float HEIGHT_MARK = 42.0f;
    /**
     * 测试的当前温度
     */
    public static TextView currentTemperature;

    private static ImageView start_img;
    private static ImageView voice;
    /**
     * Thread running clientThread; both are created together, once, by mHandler on its first
     * message with what 0x0000006f.
     */
    public static Thread mThread;
    public static ClientThread clientThread = null;// 通信
    private static TextView wendu;
    /**
     * Chart of Celsius samples; getLineData configures it, and each sampling tick or received
     * snapshot replaces its data.
     */
    private LineChart mChart;
    LineData lineData;
    /**
     * Log tag used by the lifecycle methods.
     */
    String TAG = "SBT_APP";
    LineDataSet lineDataSet;
    private boolean isStartTesting = false;
    /**
     * X labels, one per chart slot and TempInterval seconds apart; they are refilled with MAX_NUM
     * labels on each start and shifted together with yValues once the window is full.
     */
    ArrayList<String> xValues = new ArrayList<>();
    /**
     * Chart entries, one per TempInterval seconds; handler keeps at most MAX_NUM of them and
     * reindexes them after each drop.
     */
    ArrayList<Entry> yValues = new ArrayList<>();
    /**
     * Dashed lines at Cordon_1 and Cordon_2; setLimeLine rebuilds both each time it runs.
     */
    LimitLine ll1;
    LimitLine ll2;
    /**
     * Set in getLineData; until then setLimeLine cannot attach lines to the chart.
     */
    YAxis leftAxis;
    private View view;
    /**
     * Application preferences, assigned in onCreateView before initView and the timers use it.
     */
    private SharedPreferences share;
    /**
     * Seconds since StartTemp, advanced by one on each completed tick; it drives chart sampling,
     * stability timing and the elapsed-time label.
     */
    private int time_num = 0;
    // 计时时间单位秒
    private final int time_interval = 1;
    // 计数时间间隔单位秒
    SoundPool sndPool;
    private Integer sound_ID;
    private Integer sound_ID_1;
    // 语音ID
    private boolean temp_type = false;
    // 温度类型 false对应为摄氏度(℃) true对应为华氏度(℉)
    private int is_baojing_type = 0;
    // 电平提示的类型 1为黄电平 2为红电平
    private boolean is_formHeight_tolow = false;
    // 温度是否正在从高处回落
    private boolean is_firstStart = true;
    // 记录第一开始测量
    private boolean is_first_temp = true;// 用来记录第一个平衡音乐
    /**
     * Celsius reading of the previous completed tick, compared with the new one to detect change,
     * stability and falling.
     */
    private float last_temp = 0f;

    /**
     * Holds the chart; it is scrolled only by code, because initView makes it swallow touches.
     */
    private HorizontalScrollView horizontalScrollView;
    // -***********************************华氏度*********************************************//
    private float MIN_MARKF = 77f;
    // 区分高低电平
    private float MAX_MARKF = 122.0f;
    /**
     * Fahrenheit forms of the Celsius marks: 34.8 × 1.8 + 32 = 94.64 and 42 × 1.8 + 32 = 107.6,
     * likewise 25 to 77 and 50 to 122.
     */
    private float LOW_MARKF = 94.64f;
    private float HEIGHT_MARKF = 107.6f;
    /**
     * X_jsonArray and Y_jsonArray mirror each chart sample's time_num and Celsius value for
     * sendInfoTOClient, and they are trimmed in step with yValues.
     */
    private JSONArray X_jsonArray = new JSONArray();
    private JSONArray Y_jsonArray = new JSONArray();
    /**
     * time_num at the last change of reading, so time_num - last_time counts the seconds the value
     * has stayed the same.
     */
    private int last_time = 0;

    /**
     * Pushes max_temp onto the front of maxTemp_list and drops the oldest entry, then persists the
     * list. For example ["37.2","36.9","0.0"] with max_temp 38.14 becomes [38.1,"37.2","36.9"],
     * assuming toOneDecimal rounds to one place; on an empty list the loop does nothing and the
     * put makes a one-element list.
     */
    public static void RecordMaxTemp() { //记录区间最大值
        // Walks from the end toward index 1 so each slot is copied before it is overwritten;
        // walking forward would copy index 0 into every slot.
        for (int i = maxTemp_list.length() - 1; i > 0; i--) {
            try {
                maxTemp_list.put(i, maxTemp_list.get(i - 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            maxTemp_list.put(0, Utils.toOneDecimal(max_temp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Persisting here lets initView reload the same list the next time the view is built.
        App.me().getShare().edit().putString(Configkit.RECORD_MAX_TEMP, maxTemp_list.toString()).apply();
        Log.d("记录的最大值==", "" + App.me().getShare().getString(Configkit.RECORD_MAX_TEMP, ""));
        Log.d("maxTemp_list==", "" + maxTemp_list);
    }

    /**
     * Hides the OTG hint and stops its endless fade; nulling the field makes later calls do
     * nothing until initView looks the view up again.
     */
    public static void closeOtgTip() {
        if (tvOtgOpenTip != null) {
            tvOtgOpenTip.setVisibility(View.GONE);
            tvOtgOpenTip.clearAnimation();
            tvOtgOpenTip = null;
        }
    }

    /**
     * Clearing the field makes the next showPopupWindow open a popup instead of treating one as
     * already shown.
     */
    public static void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Stops sound, the recording timer and both blink timers, then restores the idle look. With
     * isDisConnectToMac it also drops the link state.
     */
    public static void endMeasure(boolean isDisConnectToMac) { //结束测量或断开手机
        // Clearing the status flag stops any running blink cycle from hiding the readout once the
        // session is over.
        cuurent_temp_type = false;
        // The player is stopped and then reset, the same pair the code uses everywhere it silences
        // the alarm.
        Playkit.player.stop();
        Playkit.player.reset();
        MainActivity.isStart = false;
        // Cancelling the timer stops handler ticks, so time_num and the chart freeze at their last
        // values.
        if (timer != null) { //停止记录温度
            timer.cancel();
            timer = null;
            task = null;
        }
        if (timer_voice != null) {
            timer_voice.cancel(); // 停止闪动
            timer_voice = null;
            isAlarmBlink = false;
        }
        if (timer_text != null) {
            // 停止闪字
            timer_text.cancel();
            timer_text = null;
        }
        // Both blink phases go back to their start, so the next session's blink begins by hiding.
        voice_change = true;
        change = true;

        setVoiceImageViewVisible(true);
        wendu.setVisibility(View.VISIBLE);
        currentTemperature.setTextColor(Color.WHITE);
        currentTemperature.setVisibility(View.VISIBLE);
        isPlaying = false; // 记录当前是否为报警状态
        // saveMaxTemp reads the static max_temp and cuurent_temp, so it must run before StartTemp
        // resets them; the HOME_* keys are zeroed only afterwards.
        saveMaxTemp();
        // Zeroed HOME_* keys keep onCreateView from treating this finished session as unsaved and
        // recording its maximum a second time.
        App.me().getShare().edit().putFloat(Configkit.HOME_TEMP, 0).apply();
        App.me().getShare().edit().putFloat(Configkit.HOME_MAX_TEMP, 0).apply();
        App.me().getShare().edit().putFloat(Configkit.HOME_TEMPF, 0).apply();
        App.me().getShare().edit().putFloat(Configkit.HOME_MAX_TEMPF, 0).apply();
        // Only a disconnect marks the link as down. The send timer keeps running either way: it
        // shares again once the sensor is back (STATE_SOCKET 0).
        if (isDisConnectToMac) {
            MainActivity.is_Connected = false;
            // A value of 1 makes the start, voice and readout click cases in onClick return at
            // once.
            Configkit.STATE_SOCKET = 1;
        }
        setVoiceImageViewVisible(true);
    }

    /**
     * Alarm thresholds from the DIFFERENCE1 and DIFFERENCE2 preferences (stored as strings; "38.5"
     * and "40.0" when absent), drawn as limit lines and sent with each snapshot.
     */
    private float Cordon_1 = 0.0f;
    private float Cordon_2 = 0.0f;

    /**
     * Returns the system's current default ringtone URI for the given RingtoneManager type.
     */
    public static Uri getDefaultRingtoneUri(Context context, int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, type);
    }

    /**
     * Configures both axes, fills the initial time labels, attaches the limit lines and sets the
     * chart's first, empty data set; setmChart calls it once from initView.
     */
    private void getLineData() {

        YAxis axisLeft = mChart.getAxisLeft();

        YAxis rightAxis = mChart.getAxisRight();

        // The Y axis is pinned to LOW_MARK..HEIGHT_MARK (34.8 to 42 by default) instead of
        // starting at zero.
        axisLeft.setStartAtZero(false);// 数据为零时不让图表原点为零点
        axisLeft.setAxisMaxValue(HEIGHT_MARK);
        axisLeft.setAxisMinValue(LOW_MARK);

        // 设置Y轴显示格式
        axisLeft.setLabelCount(8, true); // 设置Y轴的网格数量
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // 设置Y轴显示于图表的内部或外部
        axisLeft.setEnabled(true);

        axisLeft.setEnabled(false);

        rightAxis.setEnabled(false);
        rightAxis.setDrawLabels(false);

        // ************设置X轴********************
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置X轴位置
        xAxis.setGridColor(Color.rgb(220, 220, 220));
        xAxis.setAxisLineColor(Color.rgb(220, 220, 220));
        xAxis.setEnabled(true);

        xAxis.setTextSize(8f);
        // Only every 60th label is drawn, so the labels along the bottom stay sparse.
        xAxis.setLabelsToSkip(59);// 设置间隔多少跳过
        Log.d("getSpaceBetweenLabels==", "" + xAxis.getSpaceBetweenLabels());

        // Of the MAX_NUM × TempInterval iterations, only the multiples of TempInterval add a
        // label, which gives exactly MAX_NUM labels; with TempInterval 5 they would be the times
        // for 0, 5, 10 and so on.
        for (int i = 0; i < Configkit.MAX_NUM * Configkit.TempInterval; i++) {
            if (i % Configkit.TempInterval == 0)
                xValues.add("" + App.me().time(i));
        }
        // ********************************设置左上角Y轴线 1 关闭显示 2 虚线网格********
        leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);// display axis line
        leftAxis.setShowOnlyMinMax(true); // 只显示最大值最小值
        leftAxis.enableGridDashedLine(10f, 10f, 0f);// set the grid line as
        // dash-lined

        // **********************************************画限制线*****************************************************//

        Cordon_1 = Float.parseFloat(App.me().getShare().getString(Configkit.DIFFERENCE1, "38.5"));
        Cordon_2 = Float.parseFloat(App.me().getShare().getString(Configkit.DIFFERENCE2, "40.0"));
        // leftAxis is already set at this point, so the limit lines are attached and not just
        // built.
        setLimeLine(Cordon_1, Cordon_2);

        // 定义线条
        lineDataSet = new LineDataSet(yValues, "");

        // A text size of 0 hides the value labels at each point.
        lineDataSet.setValueTextSize(0f);
        lineDataSet.setDrawCubic(true); // 平滑曲线
        lineDataSet.setCubicIntensity(0.2f); // 控制曲线弧度
        lineDataSet.setDrawFilled(false); // 折线覆盖区是否填充
        lineDataSet.setDrawCircles(false); // 折线的节点不以圆形标示
        lineDataSet.setLineWidth(2); // 设置曲线宽度

        lineDataSet.setCircleSize(0f); // 设置节点宽度
        lineDataSet.setHighLightColor(Color.rgb(131, 221, 247)); // 设置高亮颜色
        lineDataSet.setColor(Color.rgb(131, 221, 247)); // 设置线条颜色
        // The label list and the data set are paired here; handler and mHandler later build a new
        // LineData from the same two lists.
        lineData = new LineData(xValues, lineDataSet);
        mChart.animateX(0);

        mChart.setData(lineData);
        mChart.invalidate(); // 刷新
    }

    /**
     * Turns a URI into a filesystem path: a URI with no scheme or the file scheme yields its path,
     * a content URI yields the image DATA column of the first row of the query, and any other
     * scheme or a null URI yields null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row or the column was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Builds a JSON body with user_id, temp, max_temp and uuid and posts it to
     * "/api/record/temp/add?" through HttpClient; the caller's handler receives the response.
     */
    public static void getSaveMyTemp(int user_id, float temp, float max_temp,
                                     String uuid, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        JSONObject params1 = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("temp", temp);
            jsonObject.put("max_temp", max_temp);
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Headers are cleared and the proxy set before each post, so nothing set by an earlier
        // request carries over.
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        HttpClient.postEx("/api/record/temp/add?", params1, jsonObject,
                asyncHttpResponseHandler);
    }

    /**
     * Raises the Celsius and Fahrenheit maxima separately and shows the one that matches the unit
     * setting.
     */
    private void handMaxnum(float temp, float tempF) { //获取最高温度或华氏温度的函数
        max_temp = max_temp > temp ? max_temp : temp;
        max_tempF = max_tempF > tempF ? max_tempF : tempF;
        if (App.me().getShare().getBoolean(Configkit.TEMP, false)) { //华氏度
            // Fahrenheit values under 100 get a second space so the label keeps its width: "Max:
            // 98.6℉" but "Max:101.3℉".
            if (max_tempF < 100)
                max_temp_text.setText("Max:  "
                        + Utils.toOneDecimal(max_tempF) + "℉");
            else
                max_temp_text.setText("Max:" + Utils.toOneDecimal(max_tempF)
                        + "℉");
        } else { //摄氏度
            max_temp_text.setText("Max: " + Utils.toOneDecimal(max_temp)
                    + "℃");
        }
    }

    /**
     * Static fields outlive a fragment instance, so every session flag, timer reference and mark
     * is put back to its start value before the view is built again.
     */
    private void initData() {

        cuurent_temp = 0f;
        cuurent_tempF = 0f;

        // maxTemp_list stays null only until initView, which onCreateView calls right after this,
        // loads it again.
        maxTemp_list = null;
        isPlay = true;

        isStartTesting = false;
        sndPool = null;
        timer = null;
        task = null;
        time_num = 0;
        voice_change = true;
        timer_voice = null;
        change = true;
        cuurent_temp_type = false;
        timer_text = null;
        // A view made again would otherwise leave the running send timer behind.
        if (sendinfo_timer != null)
            sendinfo_timer.cancel();
        sendinfo_timer = null;
        temp_type = false;
        is_baojing_type = 0;
        isPlaying = false;
        isAlarmBlink = false;
        is_formHeight_tolow = false;
        max_temp = 0f;
        max_tempF = 0f;
        is_firstStart = true;
        popupWindow = null;
        last_temp = 0f;
        is_first_temp = true;
        MIN_MARK = 25.0f;
        MAX_MARK = 50.0f;
        LOW_MARK = 34.8f;
        HEIGHT_MARK = 42.0f;
        isNeedfresh = true;
        MIN_MARKF = 77f;
        MAX_MARKF = 122.0f;
        LOW_MARKF = 94.64f;
        HEIGHT_MARKF = 107.6f;
        last_time = 0;
        Cordon_1 = 0.0f;
        Cordon_2 = 0.0f;

    }

    /**
     * Inflates the popup layout into the view field, replacing the reference to the fragment's own
     * layout, and fills its two labels from the saved maxima.
     */
    private void refreshMaxList(JSONArray JsonArray) { //显示记录的区间最大值
        LayoutInflater inflate = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflate.inflate(R.layout.max_temp_layout, null);
        TextView max = (TextView) view.findViewById(R.id.TextView2);
        TextView min = (TextView) view.findViewById(R.id.TextView3);
        JSONArray array = new JSONArray();
        try {
            String max_t = "";
            String min_t = "";
            // During a session the popup shows entries 0 and 1; when idle it shows 1 and 2, since
            // max_temp_text already shows entry 0 then. A list too short for the index throws
            // JSONException, which is caught and leaves the labels unset.
            if (MainActivity.isStart) { //正在测量
                max_t = JsonArray.getString(0);
                min_t = JsonArray.getString(1);
            } else {
                max_t = JsonArray.getString(1);
                min_t = JsonArray.getString(2);
            }
            if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                // 华氏度的换算
                if (Float.parseFloat(Utils.cTOf(Float.parseFloat(max_t))) < 100) {
                    max.setText("Max:  " + Utils.cTOf(Float.parseFloat(max_t)) + "℉");
                } else {
                    max.setText("Max:" + Utils.cTOf(Float.parseFloat(max_t)) + "℉");
                }
                if (Float.parseFloat(Utils.cTOf(Float.parseFloat(min_t))) < 100) {
                    min.setText("Max:  " + Utils.cTOf(Float.parseFloat(min_t)) + "℉");
                } else {
                    min.setText("Max:" + Utils.cTOf(Float.parseFloat(min_t)) + "℉");
                }
            } else { // 摄氏度的显示
                if (Float.parseFloat(max_t) < 10) {
                    max.setText("Max: " + Utils.toOneDecimal(Float.parseFloat(max_t))
                            + "℃");
                } else {
                    max.setText("Max: " + Utils.toOneDecimal(Float.parseFloat(max_t)) + "℃");
                }
                if (Float.parseFloat(min_t) < 10) {
                    min.setText("Max: " + Utils.toOneDecimal(Float.parseFloat(min_t))
                            + "℃");
                } else {
                    min.setText("Max: " + Utils.toOneDecimal(Float.parseFloat(min_t)) + "℃");
                }
                // A zero entry is shown as "Max: 00.0℃" when max_temp_text holds at least ten
                // characters, which is the length of a two-digit reading such as "Max: 38.5℃".
                if (Float.parseFloat(max_t) == 0 && max_temp_text.getText().length() >= 10) {
                    max.setText("Max: 00.0℃");
                }
                if (Float.parseFloat(min_t) == 0 && max_temp_text.getText().length() >= 10) {
                    min.setText("Max: 00.0℃");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the session maximum locally and, for a signed-in user, on the server. Called from
     * endMeasure and from onCreateView for a session left unsaved. Example: max_temp 37.6 with
     * cuurent_temp 20 records 37.6 and posts temp -1, because 20 is below MIN_MARK.
     */
    private static void saveMaxTemp() {

        String user = App.me().getShare().getString(Configkit.USER, "");
        int user_id = 0;
        float ten_min_max_temp = max_temp;
        float ten_min_temp = cuurent_temp;

        if (ten_min_temp < MIN_MARK)
            ten_min_temp = -1;
        // A maximum outside 34.8..42 is dropped entirely: it is neither recorded nor posted.
        if (ten_min_max_temp < LOW_MARK || ten_min_max_temp > HEIGHT_MARK) {
            return;
        }
        RecordMaxTemp(); //画图获取的温度值赋到最大值队列中
        String uuid = null;
        if (!user.equals("") && user != null)
            try {
                Log.d("user====", "" + user);
                // The USER preference holds a JSON object; its id and uuid identify the user for
                // the server call.
                JSONObject object = new JSONObject(user);
                user_id = object.getInt("id");
                uuid = object.getString("uuid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // Without both id and uuid the maximum is kept only in the local list.
        if (user_id == 0 || uuid == null)
            return;
        getSaveMyTemp(user_id, ten_min_temp, ten_min_max_temp, uuid,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                   byte[] responseBody) {
                        try {
                            String json = new String(responseBody, "UTF-8");
                            new JSONObject(json);
                            Log.d("onSuccess", statusCode + "onSuccess" + json);
                            // After a successful post the list screen reloads, so the new record
                            // appears there.
                            ListFragment.RefreshListView();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                   byte[] responseBody, Throwable error) {

                        Log.d("onFailure", "onFailure" + responseBody + "statude==="
                                + statusCode);
                    }

                    @Override
                    public void onStart() {
                        Log.d("onStart", "onStartonStartonStart");
                    }

                });
    }

    /**
     * Calls PopupWindow's hidden setTouchModal through reflection; with false, touches outside the
     * popup reach the views beneath, so max_temp_text can be tapped again to close it. Any failure
     * is printed and ignored.
     */
    public static  void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if(null == popupWindow) {
            return;
        }
        Method method;
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * True shows the on or off icon that matches isPlay; false shows the voice_gone image, which
     * is the hidden phase of the blink.
     */
    private static void setVoiceImageViewVisible(Boolean change) {
        if (change) {
            if (isPlay)
                voice.setImageResource(R.drawable.a020);
            else
                voice.setImageResource(R.drawable.a027);
        } else {
            voice.setImageResource(R.drawable.voice_gone);
        }
    }

    /**
     * Toggles the maxima popup. Opening rebuilds its content through refreshMaxList, sizes it to
     * the anchor's layout width, and drops it down shifted right by that width and down by half
     * the anchor's height.
     */
    private void showPopupWindow(View v, JSONArray array) { //生成最高值的弹窗
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;

        } else {
            refreshMaxList(array);
            popupWindow = new PopupWindow(view,
                    v.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 第一个参数是要显示的View，第二、三个参数分别是宽和高
            popupWindow.showAsDropDown(v, v.getLayoutParams().width, v.getLayoutParams().height / 2);
            setPopupWindowTouchModal(popupWindow, false);

        }
    }

    /**
     * Starts a session: it clears every per-session value and the chart lists, relabels the X
     * axis, starts the text blink and schedules the one-second tick. Callers set
     * MainActivity.isStart first.
     */
    public void StartTemp() { //开始测量

        // New JSON arrays replace the old ones instead of being emptied, so the snapshot starts
        // with no samples.
        X_jsonArray=new JSONArray();
        Y_jsonArray=new JSONArray();
        is_first_temp = true;
        time_num = 0;// 把记时清空
        max_temp = 0f;
        max_tempF = 0f;
        is_baojing_type = 0;
        is_formHeight_tolow = false;
        xValues.clear();
        yValues.clear();
        for (int i = 0; i < Configkit.MAX_NUM * Configkit.TempInterval; i++) {
            if (i % Configkit.TempInterval == 0)
                xValues.add("" + App.me().time(i));
        }
        // The chart scrolls back to its start, where the first new sample appears.
        horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);// 让画表自动移动到最左方

        // Guarded so that an already running blink is not doubled.
        if (timer_text == null)
            setTextAnima(500);
        currentTemperature.setVisibility(View.VISIBLE);
        currentTemperature.setTextColor(Color.BLACK);
        start_img.setVisibility(View.GONE);
        if (timer == null) {
            // A daemon timer, so a pending tick does not keep the process alive.
            timer = new Timer(true);
            task = new TimerTask() {
                public void run() {
                    // The timer thread only posts a message; reading the sensor and updating views
                    // happen on the thread that created handler.
                    Message message = new Message();
                    message.what = TIME_TASK_FLAG;
                    handler.sendMessage(message);
                }
            };
            // The first tick comes one second after the start, then one per second.
            timer.schedule(task, 1000, 1000);
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() { //用来画图，获取温度等等的东西
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_TASK_FLAG:
                    Log.d("temp_type", temp_type + "");
                    // A non-numeric reading leaves the previous values in place and ends the tick, as
                    // the check value does below.
                    try {
                        cuurent_temp = Float.parseFloat(TempSDKKit.getTempC());
                        cuurent_tempF = Float.parseFloat(TempSDKKit.getTempF());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        break;
                    }
                    // A reading containing Configkit.check_value shows the self-check text and
                    // ends the tick before time_num++, so the elapsed time does not advance while
                    // the device checks itself; the parse failure above has the same effect.
                    String temp = TempSDKKit.getTempC();
                    String tempf = TempSDKKit.getTempF();
                    if (temp.contains(Configkit.check_value)) {
                        currentTemperature.setText(R.string.check_self);
                        currentTemperature.setTextSize(25);
                        break;
                    }
                    try {
                        // A parse failure leaves both maxima as they were.
                        handMaxnum(Float.parseFloat(temp), Float.parseFloat(tempf));
                    } catch (NumberFormatException e) {
                    }
                    // While measuring, the current and maximum values are persisted each second,
                    // so a rebuilt fragment can still save them.
                    updatemax();
                    // Thresholds are reread each tick, so a change in settings shows on the chart
                    // within a second; a non-numeric stored value keeps the previous thresholds.
                    try {
                        Cordon_1 = Float.parseFloat(App.me().getShare().getString(Configkit.DIFFERENCE1, "38.5"));
                        Cordon_2 = Float.parseFloat(App.me().getShare().getString(Configkit.DIFFERENCE2, "40.0"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    setLimeLine(Cordon_1, Cordon_2);

                    //通过控件显示不同的字符
                    currentTemperature.setTextSize(38f);
                    currentTemperature.setEnabled(true);
                    // Example with the default marks: 51 shows "HI", 20 shows "Lo", -1 shows the
                    // error text, and 37.2 is shown in the chosen unit and then goes through the
                    // alarm checks.
                    if (Float.parseFloat(temp) >= MAX_MARK) {
                        currentTemperature.setText("HI");
                        cuurent_temp_type = true;
                    } else if (Float.parseFloat(temp) <= MIN_MARK) {
                        if (Float.parseFloat(temp) < 0) {
                            currentTemperature.setText(getResources().getString(R.string.check_error));
                        } else {
                            currentTemperature.setText("Lo");
                        }
                        // Text containing "-2" is not marked as a status, so the stability and
                        // falling checks below still see this reading.
                        if (temp.contains("-2")) { //-2错误
                            cuurent_temp_type = false;
                        } else {
                            cuurent_temp_type = true;
                        }
                    } else {
                        currentTemperature.setVisibility(View.VISIBLE);
                        if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                            currentTemperature.setText("" + tempf);
                            wendu.setText("℉");
                        } else {
                            currentTemperature.setText("" + temp);
                            wendu.setText("℃");
                        }
                        cuurent_temp_type = false;
                        // Level and sound are refreshed only for readings between the marks; HI,
                        // Lo and errors leave the alarm state as it was.
                        getClarmType(); //无论怎么样都进行一次获取等级
                        setVoice();
                        }
                    // last_time moves only on change, so it marks when the current value first
                    // appeared.
                    if (last_temp != Float.parseFloat(temp)) {
                        last_time = time_num;
                    }

                    //无错误信息进行的执行的逻辑代码
                    if (!cuurent_temp_type) { //当前显示的状态不是错误信息值
                        // Stability and the stop rule apply only inside 34.8..42.
                        if (Float.parseFloat(temp) <= HEIGHT_MARK && Float.parseFloat(temp) >= LOW_MARK) {
                            //记录第一个最高范围内的的值进行判断和处理业务
                            if (is_first_temp) {
                                // The first stable period: the same value as the previous tick and
                                // unchanged for at least 20 seconds. Example: the value changed at
                                // 40 and is unchanged at 60, and 60 - 40 = 20, so the stability
                                // sound plays once and the text blink slows to one second.
                                if (last_temp == Float.parseFloat(temp) && time_num - last_time >= 20) {
                                    Log.d("趋于平稳", "趋于平稳");
                                    if (isPlay && !isPlaying && !Playkit.player.isPlaying()) {
                                        Playkit.startAlarm(getActivity()); // 开始播放平衡音乐
                                    }
                                    timer_text.cancel();// 开始播放平衡音乐时将文字动画停止，并以新的间隔重新开始
                                    setTextAnima(1000);
                                    is_first_temp = false;
                                }
                            } else if (is_baojing_type == 0) {
                                if (last_temp != Float.parseFloat(temp) || time_num - last_time >= 22) {
                                    isPlaying = false;
                                    Playkit.player.stop(); // 关闭黄电平 高电平处的音乐
                                    Playkit.player.reset();
                                    if (timer_voice != null) { //取消由音乐触发的动画
                                        timer_voice.cancel();
                                        timer_voice = null;
                                    }
                                }
                            }
                        }


                        // The falling band lies strictly between DATA2 and DATA1; with both at the
                        // default "0" no reading fits, so is_formHeight_tolow stays false.
                        if (Float.parseFloat(temp) < Float.parseFloat(
                                share.getString(Configkit.DATA1, "0"))
                                && Float.parseFloat(temp) > Float.parseFloat(
                                share.getString(Configkit.DATA2, "0"))) {
                            // A drop of less than 30 degrees from the previous tick marks the
                            // reading as falling, which keeps getClarmType at level 1 below the
                            // thresholds.
                            if (Float.parseFloat(temp) < last_temp && last_temp - Float.parseFloat(temp) < 30f) { //在设置的范围内就一直处于黄色提示
                                is_formHeight_tolow = true;
                            } else {
                                // The flag clears after more than 5 seconds at the same value, or
                                // on any rise.
                                if (Float.parseFloat(temp) == last_temp && time_num - last_time > 5) {
                                    is_formHeight_tolow = false;
                                } else if (Float.parseFloat(temp) > last_temp) {
                                    is_formHeight_tolow = false;
                                } else if (!is_formHeight_tolow) {
                                    is_formHeight_tolow = false;
                                } else {
                                    is_formHeight_tolow = true;
                                }

                            }
                        } else {
                            is_formHeight_tolow = false;
                        }
                    }
                    // A sample is taken every TempInterval seconds, including time_num 0.
                    if (time_num % Configkit.TempInterval == 0) { //画图以及刷新记录的区间最大值动态更新图表
                        // Past the initial label range, each sample adds its own time label, so
                        // labels and entries stay equal in number as the oldest are dropped.
                        if (time_num >= Configkit.TempInterval * Configkit.MAX_NUM) {
                            xValues.add("" + App.me().time(time_num));
                        }
                        X_jsonArray.put(time_num);
                        yValues.add(new Entry(Float.parseFloat(temp),
                                time_num));
                        try {
                            Y_jsonArray.put(Float.parseFloat(temp));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("yValues===", "" + yValues);
                        // When the window exceeds MAX_NUM samples, the oldest entry and label and
                        // the mirrored JSON values are dropped together; below KitKat, where
                        // JSONArray.remove is missing, MainActivity.parseoldData rebuilds the
                        // arrays instead.
                        if (yValues.size() > Configkit.MAX_NUM) {
                            yValues.remove(0);
                            xValues.remove(0);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                                Y_jsonArray = MainActivity.parseoldData(Y_jsonArray, 1);
                            else
                                Y_jsonArray.remove(0);
                            //删除第一个值并传输发送
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                                X_jsonArray = MainActivity.parseoldData(X_jsonArray, 1);
                            else
                                X_jsonArray.remove(0);
                        }
                        // After a drop, entries are renumbered 0..size-1 so that each lines up
                        // with its label.
                        for (int i = 0; i < yValues.size(); i++) {
                            yValues.get(i).setXIndex(i);

                        }
                        // A new LineData over the same lists makes the chart take in the new
                        // sample.
                        lineData = new LineData(xValues, lineDataSet);
                        mChart.animateX(0);
                        mChart.setData(lineData);
                        mChart.invalidate(); // 刷新

                    }
                    // The previous reading is updated only after all the comparisons above have
                    // used it.
                    last_temp = Float.parseFloat(temp);
                    time_num++;

                    // The label shows time_num after the increment, so after the first tick it
                    // reads one second.
                    time_text.setText(App.me().time(time_num));

                    break;
            }
        }
    };

    /**
     * Sets the alarm level from the threshold preferences: 1 for DIFFERENCE1 ≤ temp < DIFFERENCE2,
     * 2 for temp ≥ DIFFERENCE2 when DIFFERENCE2 is nonzero, and otherwise 1 while falling or 0.
     * Example with 38.5 and 40.0: 39.0 gives 1, 40.2 gives 2, 37.0 gives 0 unless falling. With
     * both keys absent the "0" defaults give 0, or 1 while falling.
     */
    public void getClarmType() {
        float temp = Float.parseFloat(TempSDKKit.getTempC());
        if (temp >= Float
                .parseFloat(share.getString(Configkit.DIFFERENCE1, "0"))
                && temp < Float.parseFloat(share.getString(
                Configkit.DIFFERENCE2, "0"))) {
            is_baojing_type = 1;
        } else if (temp >= Float.parseFloat(share.getString(
                Configkit.DIFFERENCE2, "0"))
                && Float.parseFloat(share.getString(
                Configkit.DIFFERENCE2, "0")) != 0) {
            is_baojing_type = 2;
        } else {
            if (is_formHeight_tolow)
                is_baojing_type = 1;
            else
                is_baojing_type = 0;
        }
    }

    /**
     * Reads a flag from a JSON snapshot: the integer 0 gives false, any other integer true, a
     * boolean its own value, and any other type true; invalid JSON or a missing key also gives
     * true, because the exception leaves the default.
     */
    boolean getValue(String key, String msg) {
        boolean b = true;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.get(key) instanceof Integer) {
                if (jsonObject.getInt(key) == 1)
                    b = true;
                else if (jsonObject.getInt(key) == 0)
                    b = false;
                else
                    b = true;
            } else {
                b = true;
            }
            if (jsonObject.get(key) instanceof Boolean) {
                b = jsonObject.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Runs when the page becomes visible or hidden and may arrive before the view exists, hence
     * the null checks. It shows the wifi icon, and then for a visible page syncs sound, unit and
     * maximum with the current settings and redraws the limit lines.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MainActivity.wifi.setVisibility(View.VISIBLE);
        if (Integer.parseInt(String
                .valueOf(MainActivity.wifi.getTag())) == R.drawable.ic_wifi_5
                && !MainActivity.textInfo.getText().equals(App.me().getString(R.string.notice_wifi)))
            MainActivity.textInfo.setVisibility(View.VISIBLE);
        // With the socket state at 1 and wifi on, the page keeps the state applied from the other
        // device and skips the local refresh.
        if (Configkit.STATE_SOCKET == 1
                && App.me().getShare().getBoolean("isOpenWifi", false))
            return;
        if (isVisibleToUser) {

            if (voice != null) {
                // Turning sound off in settings also mutes the alarm here, whatever isPlay was.
                if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                    if (isPlay) {
                        voice.setImageResource(R.drawable.a020);
                    } else {
                        voice.setImageResource(R.drawable.a027);
                        Playkit.player.stop();
                        Playkit.player.reset();
                        isPlaying = false;
                    }
                } else {
                    isPlay = false;
                    voice.setImageResource(R.drawable.a027);
                    Playkit.player.stop();
                    Playkit.player.reset();
                    isPlaying = false;
                }

            }
            if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                if (wendu != null)
                    wendu.setText("℉");
                if (max_temp_text != null) {
                    try {
                        float temp = 0;
                        // During a session the label shows the session maximum; otherwise it shows
                        // the last saved one, converted from Celsius.
                        if (MainActivity.isStart)
                            temp = max_tempF;
                        else
                            temp = Float.parseFloat(Utils.cTOf(Float.parseFloat(maxTemp_list
                                    .getString(0))));
                        if (temp < 100)
                            max_temp_text.setText("Max:  " + temp + "℉");
                        else
                            max_temp_text.setText("Max:" + temp + "℉");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (wendu != null) {
                    wendu.setText("℃");
                }
                if (max_temp_text != null) {
                    try {
                        float temp = 0;
                        if (MainActivity.isStart)
                            temp = max_temp;
                        else
                            temp = Float.parseFloat(maxTemp_list.getString(0));
                        if (temp < 10)
                            max_temp_text.setText("Max: " + temp + "℃");
                        else
                            max_temp_text.setText("Max: " + temp + "℃");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            Cordon_1 = Float.parseFloat(App.me().getShare().getString(Configkit.DIFFERENCE1, "38.5"));
            Cordon_2 = Float.parseFloat(App.me().getShare().getString(Configkit.DIFFERENCE2, "40.0"));
            setLimeLine(Cordon_1, Cordon_2);

        }
    }

    /**
     * Applies the alarm level to sound and icon. Level 2 sounds the alarm even when muted, forces
     * isPlay on and starts the blink. Level 1 starts the blink and sounds only if sound is enabled
     * and isPlay is set. Level 0 stops the blink, and stops the sound unless the reading is
     * falling.
     */
    public void setVoice() {//判断是否在黄电平，或红电平之内进行处理业务逻辑
        if (is_baojing_type == 2) {
            if (!isPlaying) {
                isPlaying = true;

                if (!Playkit.player.isPlaying()) {
                    Playkit.startAlarm(getActivity());
                }
            }
            // The red level overrides any mute choice, so the icon returns to the sound-on image.
            isPlay = true;
            voice.setImageResource(R.drawable.a020);
            if (timer_voice == null) {
                setvoiceAnima();
                isAlarmBlink = true;
            }
        } else if (is_baojing_type == 1) {
            if (timer_voice == null) {
                isAlarmBlink = true;
                setvoiceAnima();
            }
            if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                if (isPlay) {

                    voice.setImageResource(R.drawable.a020);
                    if (!isPlaying) {
                        isPlaying = true;
                        if (!Playkit.player.isPlaying())
                            Playkit.startAlarm(getActivity());
                    }
                } else {
                    voice.setImageResource(R.drawable.a027);
                    if (isPlaying) {
                        Playkit.player.stop();
                        Playkit.player.reset();
                        isPlaying = false;
                        setVoiceImageViewVisible(true);
                    }
                }
            } else {
                isPlay = false;
                voice.setImageResource(R.drawable.a027);
                if (isPlaying) {
                    Playkit.player.stop();
                    Playkit.player.reset();
                    isPlaying = false;
                    setVoiceImageViewVisible(true);
                }
            }

        } else {
            if (timer_voice != null) {
                timer_voice.cancel();
                timer_voice = null;
                isAlarmBlink = false;
            }
            // While the reading is falling, a level-1 alarm already sounding keeps playing at
            // level 0.
            if (isPlaying && !is_formHeight_tolow) {
                Playkit.player.stop();
                Playkit.player.reset();
                isPlaying = false;
            }
            if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                if (isPlay) {

                    voice.setImageResource(R.drawable.a020);
                } else {
                    voice.setImageResource(R.drawable.a027);
                }
            } else {
                voice.setImageResource(R.drawable.a027);
            }
            setVoiceImageViewVisible(true);
        }
    }

    /**
     * Dispatches the screen's four clickable views. Measuring actions and the voice button are
     * ignored while the socket state is 1, and starting requires a connected device.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_img:
                if (Configkit.STATE_SOCKET==1) return;
                if (!MainActivity.is_Connected) {
                    Toast.makeText(getActivity(), getString(R.string.Please_connect_the_device), Toast.LENGTH_SHORT).show();
                    return;
                }

                MainActivity.isStart = true;
                currentTemperature.setHint(R.string.check_self);
                currentTemperature.setTextSize(25);
                currentTemperature.setEnabled(false);
                is_firstStart = false;
                StartTemp();
                break;
            case R.id.max_temp:
                showPopupWindow(max_temp_text, maxTemp_list);
                Log.d("maxTemp_list==", "" + maxTemp_list);
                break;
            case R.id.voice:
                if (Configkit.STATE_SOCKET==1)return;
                // With sound disabled in settings the voice button does nothing.
                if (!App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                    return;
                }
                if (!isPlay) {
                    isPlay = true;
                    voice.setImageResource(R.drawable.a020);
                } else {
                    Log.d("is_baojing_type==", "" + is_baojing_type);
                    // Muting is refused at the red level, so a level-2 alarm cannot be silenced
                    // from here.
                    if (is_baojing_type != 2) {

                        isPlay = false;
                        Configkit.isRingOpen = false;
                        Log.d("关闭声音", "关闭声音");
                        voice.setImageResource(R.drawable.a027);
                        setVoiceImageViewVisible(true);
                    }
                }
                break;
            case R.id.current_temperature:
                if (Configkit.STATE_SOCKET==1)return;
                if (MainActivity.isStart) {
                    MainActivity.isStart = false;
                    endMeasure(false); //结束测量
                } else {
                    if (!MainActivity.is_Connected) {
                        Toast.makeText(getActivity(),getString(R.string.Please_connect_the_device), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentTemperature.setText("");
                    currentTemperature.setTextSize(25);
                    MainActivity.isStart = true;
                    StartTemp();
                    // When the popup is open, two clicks close it and open it again so that it
                    // shows values for the new session.
                    if (popupWindow != null) {
                        max_temp_text.performClick();
                        max_temp_text.performClick();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Order matters: initData resets the static state, initView then binds views and reloads the
     * saved maxima, and only after that are any unsaved session values restored and the send timer
     * started.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_work, container, false);
        share = App.me().getShare();
        MainActivity.wifi.setVisibility(View.VISIBLE);
        initData();
        initView();
        // Nonzero HOME_* values mean an earlier instance was measuring when it went away; its
        // maximum is saved now, because endMeasure did not run for it.
        if (share.getFloat(Configkit.HOME_TEMP, 0) != 0 && share.getFloat(Configkit.HOME_MAX_TEMP, 0) != 0) {
            cuurent_temp = share.getFloat(Configkit.HOME_TEMP, 0);
            max_temp = share.getFloat(Configkit.HOME_MAX_TEMP, 0);
            saveMaxTemp();
        }
        if (share.getFloat(Configkit.HOME_TEMPF, 0) != 0 && share.getFloat(Configkit.HOME_MAX_TEMPF, 0) != 0) {
            cuurent_tempF = share.getFloat(Configkit.HOME_TEMPF, 0);
            max_tempF = share.getFloat(Configkit.HOME_MAX_TEMPF, 0);
        }
        // The send timer starts with the view and runs until onDestroy.
        setSendinfo_timer(); //与控制端进行通信,发送数据
        return view;
    }

    /**
     * Cancels all four timers and clears the static references so none of them keeps ticking
     * against a destroyed view.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "Enter onDestroy");
        if (timer != null)
            timer.cancel();
        if (timer_voice != null)
            timer_voice.cancel();
        if (timer_text != null)
            timer_text.cancel();
        if (sendinfo_timer != null)
            sendinfo_timer.cancel();
        sendinfo_timer = null;
        timer_text = null;
        timer = null;
        task = null;
        timer_voice = null;
        com.f.a.b_2.a(getActivity()).f();
        super.onDestroy();
        Log.d(TAG, "Leave onDestroy");
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "Enter onDetach");
        super.onDetach();
    }


    @Override
    public void onResume() {
        Log.d(TAG, "Fragment Enter onResume");
        super.onResume();
        com.f.a.b_2.a(getActivity()).c();

        // Zeroing HOME_* here means only the next tick of a running session, through updatemax,
        // writes them again.
        share.edit().putFloat(Configkit.HOME_TEMP, 0).apply();
        share.edit().putFloat(Configkit.HOME_MAX_TEMP, 0).apply();

        share.edit().putFloat(Configkit.HOME_TEMPF, 0).apply();
        share.edit().putFloat(Configkit.HOME_MAX_TEMPF, 0).apply();
        cuurent_temp = 0f;
        cuurent_tempF = 0f;
        Log.d(TAG, "Fragment Leave onResume"
                + share.getFloat(Configkit.HOME_TEMP, 0));
    }

    /**
     * Collects the visible state (texts, flags, chart samples, thresholds and nickname) into one
     * JSON object and stores it under "Client_info". It runs on the send timer's thread; a
     * ConcurrentModificationException while storing is caught and only skips that snapshot.
     */
    public void sendInfoTOClient() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", time_num);
            jsonObject.put("isPlay", isPlay);
            jsonObject.put("isStart", MainActivity.isStart);
            jsonObject.put("isPlaying", isPlaying);
            jsonObject.put("isAlarmBlink", isAlarmBlink);
            jsonObject.put("CuurTemp", currentTemperature.getText().toString());
            jsonObject.put("temp_type", App.me().getShare().getBoolean(Configkit.TEMP, false));
            jsonObject.put("is_firstStart", is_firstStart);
            // Displayed texts are sent as they are, so the other device can show them without
            // reformatting.
            jsonObject.put("max_temp", max_temp_text.getText().toString());
            jsonObject.put("cuurent_temp_type", cuurent_temp_type);
            jsonObject.put("is_smooth", !is_first_temp);
            jsonObject.put("is_fall", is_formHeight_tolow);
            jsonObject.put("xValues", X_jsonArray);
            jsonObject.put("yValues", Y_jsonArray);
            jsonObject.put("Cordon_1", "" + Cordon_1);
            jsonObject.put("Cordon_2", "" + Cordon_2);
            jsonObject.put("nickname", MainActivity.title.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            App.me().getShare().edit().putString("Client_info", jsonObject.toString()).apply();
        }catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces both dashed limit lines at cordon1 and cordon2. Before getLineData has set leftAxis
     * the lines are only built, not shown.
     */
    public void setLimeLine(float cordon1, float cordon2) { //设置限制线，也就是平稳线，在黄电平和红电平内的平稳线
        Log.d("cordon_1===", "" + cordon1);
        ll1 = null;
        ll1 = new LimitLine(cordon1, "");
        ll1.setLineWidth(1f);
        ll1.enableDashedLine(20f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        ll1.setTextSize(10f);
        ll1.setLineColor(Color.rgb(154, 229, 249));
        ll2 = null;
        ll2 = new LimitLine(cordon2, "");
        ll2.setLineWidth(1f);
        ll2.enableDashedLine(20f, 10f, 0f);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        ll2.setTextSize(10f);
        ll2.setLineColor(Color.rgb(154, 229, 249));
        if (leftAxis != null) {
            // Removing the old lines first keeps exactly two on the chart; without it each tick
            // would add another pair.
            leftAxis.removeAllLimitLines();
            leftAxis.addLimitLine(ll1);
            leftAxis.addLimitLine(ll2);
            mChart.invalidate();
        }
    }

    /**
     * Every second from 1 ms on, and only while isOpenWifi is set: with socket state 0 and the
     * wifi tag at ic_wifi_5 it stores a snapshot through sendInfoTOClient; otherwise, when a
     * clientThread exists, it posts a message with what 0x00000345 and obj "123" to that thread's
     * revHandler, ignoring any exception.
     */
    public void setSendinfo_timer() { //设置手机与温度连之间的通信的设置
        sendinfo_timer = null;
        sendinfo_timer = new Timer();
        TimerTask post_timer = new TimerTask() {
            public void run() {
                if (share.getBoolean("isOpenWifi", false)) {
                    if (Configkit.STATE_SOCKET == 0) {
                        if (((Integer) MainActivity.wifi.getTag()).intValue() == R.drawable.ic_wifi_5)
                            sendInfoTOClient(); //发送信息到客户端
                    } else if (clientThread != null) {
                        try {
                            Message msg = new Message();
                            msg.what = 0x00000345;
                            msg.obj = "123";
                            clientThread.revHandler.sendMessage(msg);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        };
        sendinfo_timer.schedule(post_timer, 1, 1000);
    }

    /**
     * Toggles the unit label, and the readout too while a status is shown, every `time`
     * milliseconds. The work goes through runOnUiThread because the task runs on the timer thread;
     * once the fragment has no activity, the resulting NullPointerException is caught and the step
     * skipped.
     */
    public void setTextAnima(long time) {  //设置平稳时候的字符动画也就是不断闪烁
        // The field is replaced without cancelling the old timer, so callers cancel it first, as
        // handler and mHandler do.
        timer_text = null;
        timer_text = new Timer();
        TimerTask blinkTextTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (change == true) {
                                change = false;
                                if (cuurent_temp_type)
                                    currentTemperature.setVisibility(View.GONE);
                                wendu.setVisibility(View.GONE);
                            } else {
                                change = true;
                                if (cuurent_temp_type)
                                    currentTemperature.setVisibility(View.VISIBLE);
                                wendu.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }catch (NullPointerException e){

                }
            }
        };
        timer_text.schedule(blinkTextTask, 1, time);
    }

    /**
     * Hides and shows the voice icon every 500 ms through setVoiceImageViewVisible.
     */
    public void setvoiceAnima() {
        timer_voice = null;
        timer_voice = new Timer();
        TimerTask blinkTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voice_change == true) {
                            voice_change = false;
                            setVoiceImageViewVisible(false);
                        } else {
                            voice_change = true;
                            setVoiceImageViewVisible(true);
                        }
                    }
                });
            }
        };
        timer_voice.schedule(blinkTask, 1, 500);
    }

    /**
     * Makes the chart static (no touch, drag or zoom) and semi-transparent, then builds the axes
     * and initial data through getLineData.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) public void setmChart() {
        mChart.setDrawGridBackground(false);
        mChart.setDrawBorders(false);
        mChart.setNoDataTextDescription("");
        mChart.setDescription("");
        // View.setAlpha is missing before API 11, so a NoSuchMethodError there is ignored and the
        // chart stays opaque.
        try {
            mChart.setAlpha(0.8f);
        } catch (NoSuchMethodError e) {

        }
        mChart.setBorderColor(Color.rgb(0, 0, 0));

        mChart.setTouchEnabled(false); // 设置不能触摸
        mChart.setDragEnabled(false); // 设置是否可以拖动
        mChart.setScaleEnabled(false); // 设置是否可以缩放
        mChart.setPinchZoom(false); // 两指缩放，不影响x或y方向，如果x和y方向的缩放都已经被禁用，这里设置了也没用。

        mChart.setVisibleXRangeMaximum(20); // 允许最大的X值缩动
        getLineData();

        mChart.getLegend().setEnabled(false);
        mChart.invalidate(); // 刷新
    }

    /**
     * Persists current and maximum readings in both units, but only during a session, so
     * onCreateView can tell a session was left unsaved.
     */
    public void updatemax() { //记录当前的华氏度温度和摄氏度温度
        if (MainActivity.isStart) {
            share.edit().putFloat(Configkit.HOME_TEMP, cuurent_temp).apply();
            share.edit().putFloat(Configkit.HOME_MAX_TEMP, max_temp).apply();
            share.edit().putFloat(Configkit.HOME_TEMPF, cuurent_tempF).apply();
            share.edit().putFloat(Configkit.HOME_MAX_TEMPF, max_tempF).apply();
        }
    }
    private boolean isNeedfresh = true;

    /**
     * Handles messages from the socket side. 0x0000006f starts one ClientThread with the received
     * text; 0x00123456 applies a snapshot from another device to this screen; 0x01234567 updates
     * the title and clicks the wifi icon when its tag is ic_wifi_5; 0x0000014D shows the bundle as
     * status text.
     */
    @SuppressLint("HandlerLeak") public Handler mHandler = new Handler() { //接收客户端数据的处理handler

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x0000006f) {
                if (msg.obj.toString() == null)
                    return;

                if (clientThread == null) {
                    clientThread = new ClientThread(mHandler, msg.obj.toString());
                    mThread = new Thread(clientThread);
                    mThread.start();
                }
                // Setting this flag to false is done for every 0x0000006f message, even when a
                // ClientThread already exists.
                ServerSocketKit.isRuning = false;

            } else if (msg.what == 0x00123456) {
                // With wifi turned off, only the status text changes and the snapshot is ignored.
                if (App.me().getShare().getBoolean("isOpenWifi", false) == false) {
                    MainActivity.statusText.setText("wifi关闭...\n");
                } else {
                    MainActivity.statusText.setText("正在传输数据...\n");
                    try {
                        // A missing key or invalid JSON throws JSONException partway through, so
                        // the fields already applied stay on screen and the rest are skipped.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        MainActivity.title.setText(jsonObject.getString("nickname"));
                        time_text.setText(App.me().time(jsonObject.getInt("time")));
                        max_temp_text.setText(jsonObject.getString("max_temp"));

                        currentTemperature.setText(jsonObject.getString("CuurTemp"));


                        if (getValue("temp_type", msg.obj.toString())) {
                            wendu.setText("℉");
                        } else {
                            wendu.setText("℃");
                        }
                        if (getValue("is_firstStart", msg.obj.toString())) {
                            is_firstStart = true;
                        } else {
                            is_firstStart = false;
                        }
                        if (getValue("isStart", msg.obj.toString())) {
                            start_img.setVisibility(View.GONE);
                            currentTemperature.setVisibility(View.VISIBLE);
                        }
                        currentTemperature.setText(jsonObject.getString("CuurTemp"));//设置当前温度

                        // The self-check text uses the smaller 25 size, as in the local tick.
                        if (currentTemperature.getText().toString().contains(getActivity().getResources().getString(R.string.check_self))) {
                            currentTemperature.setTextSize(25);
                        } else {
                            currentTemperature.setTextSize(38f);
                        }
                        cuurent_temp_type = getValue("cuurent_temp_type", msg.obj.toString());

                        if (!cuurent_temp_type) {
                            currentTemperature.setVisibility(View.VISIBLE);
                        }
                        // The other device is measuring: the readout turns black, the text blink
                        // starts, and the first stable report slows the blink once, as in the
                        // local tick.
                        if (getValue("isStart", msg.obj.toString())) {//本机状态
                            currentTemperature.setTextColor(Color.BLACK);
                            if (timer_text == null)
                                setTextAnima(500);
                            if (is_first_temp && getValue("is_smooth", msg.obj.toString())) { //获取状态信息
                                Log.d("趋于平稳", "趋于平稳");
                                if (getValue("isPlaying", msg.obj.toString()) && !Playkit.player.isPlaying()) {
                                    Playkit.startAlarm(getActivity()); // 开始播放平衡音乐
                                }
                                if (timer_text != null)
                                    timer_text.cancel();// 开始播放平衡音乐时将文字动画停止，并以新的间隔重新开始
                                setTextAnima(1000);
                                is_first_temp = false;
                            }
                            is_end_Playing = false;
                        } else {
                            currentTemperature.setTextColor(Color.WHITE);
                            if (timer_voice != null) {
                                timer_voice.cancel();
                                timer_voice = null;
                                isAlarmBlink = false;
                            }
                            if (timer_text != null) {
                                // 停止闪字
                                timer_text.cancel();
                                timer_text = null;
                            }
                            setVoiceImageViewVisible(true);
                            Playkit.player.stop();
                            Playkit.player.reset();
                            currentTemperature.setVisibility(View.VISIBLE);
                            wendu.setVisibility(View.VISIBLE);
                        }
                        isPlay = getValue("isPlay", msg.obj.toString());
                        if (isPlay)
                            voice.setImageResource(R.drawable.a020);
                        else
                            voice.setImageResource(R.drawable.a027);
                        // The alarm sound and icon blink follow the sender's isPlaying flag.
                        if (getValue("isPlaying", msg.obj.toString())) {
                            if (!Playkit.player.isPlaying()) {
                                Playkit.startAlarm(getActivity());
                            }
                            if (timer_voice == null)
                                setvoiceAnima();
                        } else {
                            setVoiceImageViewVisible(true);
                            Playkit.player.stop();
                            Playkit.player.reset();
                        }
                        // The sender's blink flag is honoured only while it reports a running
                        // session.
                        if (getValue("isAlarmBlink", msg.obj.toString())) {
                            if (getValue("isStart", msg.obj.toString())) {
                                isAlarmBlink = true;
                                if (timer_voice == null)
                                    setvoiceAnima();
                            } else {
                                if (timer_voice != null) {
                                    timer_voice.cancel();
                                    timer_voice = null;
                                }
                                isAlarmBlink = false;
                            }

                        } else {
                            if (timer_voice != null) {
                                timer_voice.cancel();
                                timer_voice = null;
                            }
                            isAlarmBlink = false;
                        }

                        setLimeLine(Float.parseFloat(jsonObject.getString("Cordon_1")), Float.parseFloat(jsonObject.getString("Cordon_2")));

                        JSONArray xValue = jsonObject.getJSONArray("xValues");
                        JSONArray yValue = jsonObject.getJSONArray("yValues");
                        // The chart is redrawn only for snapshots on sample seconds that carry
                        // data. A full window (MAX_NUM or more samples) is relabelled from the
                        // sent times; otherwise the default labels starting at "00:00:00" are
                        // restored if needed. Entries are indexed 0..n-1 in the order received.
                        if (jsonObject.getInt("time") % Configkit.TempInterval == 0) {
                            if (yValue.length() > 0) {
                                if (xValue.length() >= Configkit.MAX_NUM) {
                                    xValues.clear();
                                } else if (!xValues.get(0).equals("00:00:00")) {
                                    xValues.clear();
                                    for (int i = 0; i < Configkit.MAX_NUM * Configkit.TempInterval; i++) {
                                        if (i % Configkit.TempInterval == 0)
                                            xValues.add("" + App.me().time(i));
                                    }
                                }
                                yValues.clear();
                                for (int i = 0; i < xValue.length(); i++) {
                                    if (xValue.length() >= Configkit.MAX_NUM)
                                        xValues.add("" + App.me().time(xValue.getInt(i)));
                                    yValues.add(new Entry(Float.parseFloat(yValue.getString(i)), i));
                                }
                                lineData = new LineData(xValues, lineDataSet);
                                mChart.animateX(0);
                                mChart.setData(lineData);
                                mChart.invalidate(); // 刷新
                                // Scrolls to the right end, where the newest sample is.
                                horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);// 让画表自动移动到最右方

                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            } else if (msg.what == 0x01234567) {
                MainActivity.setUserTitle();
                if ((Integer) MainActivity.wifi.getTag() == R.drawable.ic_wifi_5) {
                    MainActivity.wifi.performClick();
                }
            } else if (msg.what == 0x0000014D) {
                Bundle bundle = msg.getData();
                MainActivity.statusText.setText(bundle.toString());
            }
        }
    };
    private Boolean is_end_Playing = false;

    /**
     * Registers mHandler with ServerSocketKit, loads the saved maxima (or three "0.0"
     * placeholders), binds the views and click handlers, sets the voice icon and the maximum label
     * from the settings, and finally builds the chart.
     */
    public void initView() {
        temp_type = App.me().getShare().getBoolean(Configkit.TEMP, false);
        ServerSocketKit.myHandler = mHandler;
        String json = share.getString(Configkit.RECORD_MAX_TEMP, "");
        maxTemp_list = new JSONArray();
        // An empty or "[]" stored value is replaced by three zero entries, enough for the indexes
        // refreshMaxList reads.
        if (!json.equals("") && json != null && !json.equals("[]"))
            try {
                maxTemp_list = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else {
            maxTemp_list.put("0.0");
            maxTemp_list.put("0.0");
            maxTemp_list.put("0.0");
        }

        // 折线表
        mChart = (LineChart) view.findViewById(R.id.lineChart1);
        tvOtgOpenTip = (TextView) this.view.findViewById(R.id.textTipOTG);
        AnimationSet animationSet = new AnimationSet(true);
        // The OTG hint fades from opaque to clear over five seconds and repeats until closeOtgTip
        // clears it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(5000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(alphaAnimation);
        tvOtgOpenTip.startAnimation(animationSet);

        currentTemperature = (TextView) view
                .findViewById(R.id.current_temperature);

        time_text = (TextView) view.findViewById(R.id.time_text);
        max_temp_text = (TextView) view.findViewById(R.id.max_temp);

        start_img = (ImageView) view.findViewById(R.id.start_img);

        voice = (ImageView) view.findViewById(R.id.voice);
        if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
            isPlay = true;
            voice.setImageResource(R.drawable.a020);
        } else {
            isPlay = false;
            voice.setImageResource(R.drawable.a027);
        }
        voice.setOnClickListener(this);

        start_img.setOnClickListener(this);
        currentTemperature.setOnClickListener(this);
        max_temp_text.setOnClickListener(this);
        horizontalScrollView = (HorizontalScrollView) view
                .findViewById(R.id.horizontalScrollview);
        // Returning true consumes every touch, so the user cannot scroll the chart; only
        // fullScroll calls move it.
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        wendu = (TextView) view.findViewById(R.id.wendu);
        try {
            if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                // The stored Celsius maximum is converted for display, and values under 100 get
                // the extra space used elsewhere.
                if (Float.parseFloat(Utils.cTOf(Float.parseFloat(maxTemp_list
                        .getString(0)))) < 100)
                    max_temp_text.setText("Max:  "
                            + Utils.cTOf(Float.parseFloat(maxTemp_list
                            .getString(0))) + "℉");
                else
                    max_temp_text.setText("Max:"
                            + Utils.cTOf(Float.parseFloat(maxTemp_list
                            .getString(0))) + "℉");
                wendu.setText("℉");
            } else {
                max_temp_text.setText("Max: " + Utils.toOneDecimal(Float.parseFloat(maxTemp_list.getString(0))) + "℃");
                wendu.setText("℃");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setmChart(); //开始画图

    }


}
