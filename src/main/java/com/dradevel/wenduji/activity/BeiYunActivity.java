/*
 * Shows a screen with two temperature line charts. The top chart (lineChart) is filled from a set
 * of built-in preset curves picked with a spinner. The lower chart (userLineChart) plots the JSON
 * records passed in the "data" extra. The "flag" extra decides what the screen offers. When flag
 * is 1, a share button collects the record ids from that same JSON and posts them to the server;
 * the reply's link details go to GraphActivity.showShare. Otherwise a save button asks for a name,
 * writes a PNG of the lower chart and appends an entry for it to a JSON list kept in
 * SharedPreferences. onCreate must load prefs before initViews, and initViews must set dataJson
 * before setupUserChart reads it.
 */
package com.dradevel.wenduji.activity;

import cz.msebera.android.httpclient.Header;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.kit.ScreenShot;
import com.dradevel.wenduji.kit.Utils;
import com.dradevel.wenduji.models.ImageDataModel;
import com.dradevel.wenduji.utils.ChartMarkerView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both charts take their Y range from axisMinTemp and axisMaxTemp, which onCreate switches to the
 * Fahrenheit pair before any chart is built.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class BeiYunActivity extends Activity implements OnClickListener {

	/**
	 * Chart of the preset curves; the spinner replaces its data through showPresetChart.
	 */
	private LineChart lineChart;
	/**
	 * Chart of the records from the "data" extra. It is also the view that saveChart captures to a
	 * PNG.
	 */
	private LineChart userLineChart;

	private EditText nameEdit;
	private TextView nameTextView;
	private TextView titleView;
	private ImageView backButton;
	/**
	 * Filled only in saveChart, from the list already stored in prefs plus the new entry, and then
	 * written back as one JSON string.
	 */
	private List<ImageDataModel> savedImages=new ArrayList<>();;

	private SharedPreferences prefs;
	/**
	 * Read from prefs under Configkit.TEMP; when true, every plotted value goes through Utils.cTOf
	 * and the Fahrenheit axis bounds are used.
	 */
	private boolean fahrenheit = false;
	private String chartName=null;
	/**
	 * The Fahrenheit pair below is this pair converted: 35.4 × 1.8 + 32 = 95.72 and 38 × 1.8 + 32
	 * = 100.4.
	 */
	private float axisMinTemp = 35.4f;
	private float axisMaxTemp = 38f;
	private float axisMinTempF = 95.72f;
	private float axisMaxTempF = 100.4f;
    /**
     * Shared by both charts and reassigned by each data build, so it holds whichever marker was
     * made last.
     */
    ChartMarkerView markerView = null;

    /**
     * Number of X positions shown at once; it also sets how many default X labels the charts get
     * (0 through 35, so 36 labels).
     */
    int visibleCount = 35;
    /**
     * Written only by buildChartData, from the size of its empty list, so it ends up as -1.
     */
    int lastIndex = 0;

    private ImageView shareTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		setTheme(R.style.activity);
		// Keeps the display awake while this screen is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_beiyun_chart);

        // prefs must be set here before initViews, which reads the user entry from it, and before
        // saveChart.
        prefs = App.me().getShare();
        fahrenheit = prefs.getBoolean(Configkit.TEMP, false);
        // The swap has to happen before the chart setup calls below, because they copy these
        // bounds into the Y axes.
        if (fahrenheit) {
            axisMinTemp = axisMinTempF;
            axisMaxTemp = axisMaxTempF;
        }
        // initViews sets dataJson, and setupUserChart parses it, so the order of these three calls
        // matters.
        initViews();
        setupLineChart();
        setupUserChart();

        Intent intent = getIntent();
        // Only the value 1 shows the share button; any other value, including a missing extra (0),
        // shows the save button.
        int flag = intent.getIntExtra("flag", 0);

        shareTv = findViewById(R.id.shareTitle);
        shareTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a pipe-separated id list from the records, for example ids 3, 7 and 9
                // give "3|7|9". If parsing fails partway, the ids gathered so far are still sent.
                String ids ="";
                try {
                    JSONArray jsonArray = new JSONArray(dataJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String idi= jsonObject.getInt("id")+"|";
                        // The last id gets no trailing pipe; with a single record the result is
                        // just that id.
                        if (i==jsonArray.length()-1){
                            idi=""+jsonObject.getInt("id");
                        }

                        ids+=idi;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The user id sent is 0; the reply is handled by shareCallback.
                shareChart(0,ids,shareCallback);
            }
        });
        ImageView help_tv = findViewById(R.id.help_tv);
        help_tv.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v){
                // Opens the help page in whatever app handles a plain web link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/app_push_activity/help.html")));
 			}});

		ImageView save_tv = findViewById(R.id.save_tv);
        save_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog holds an EditText whose hint is a time-stamped default name.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BeiYunActivity.this);
                alertDialogBuilder.setTitle(App.me().getString(R.string.strPleseSaveName));

                final EditText editText = new EditText(BeiYunActivity.this);
                // The hint doubles as the fallback name: the save button uses it when the field is
                // left empty.
                editText.setHint(defaultChartName());
                editText.setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);

                // This runs before the dialog is created and shown; showKeyboard waits 200 ms so
                // the soft keyboard is requested after the dialog is on screen.
                showKeyboard(editText);
                alertDialogBuilder.setView(editText);
                alertDialogBuilder
                        .setPositiveButton(App.me().getString(R.string.save), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // An empty field saves under the hint text, so the saveChart
                                // empty-name check is only reached when the hint itself is empty.
                                if(editText.getText().toString().length()==0){
                                    saveChart(editText.getHint().toString());
                                }else {
                                    saveChart(editText.getText().toString());
                                }

                            }
                        });

                alertDialogBuilder
                        .setNegativeButton(App.me().getString(R.string.crop__cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });


                // Back and taps outside close the dialog without saving, just as the cancel button
                // does.
                alertDialogBuilder.setCancelable(true);
                AlertDialog b = alertDialogBuilder.create();
                b.setCanceledOnTouchOutside(true);
                b.show();
            }
        });


        // Save is made INVISIBLE, so it keeps its space in the layout, while share is made GONE.
        if (flag==1){
            shareTv.setVisibility(View.VISIBLE);
            save_tv.setVisibility(View.INVISIBLE);
        }else {
            shareTv.setVisibility(View.GONE);
            save_tv.setVisibility(View.VISIBLE);
        }




    }

    /**
     * Builds a name from the current local time, with localized unit strings after each field
     * (year, month, day, hour, minute, second). Fields are not zero-padded.
     */
    private String defaultChartName(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March comes back as 2 and the +1 shows it as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return (year + App.me().getString(R.string.strYear) + month + App.me().getString(R.string.strMonth) + day + App.me().getString(R.string.strDay) + " " + hour + App.me().getString(R.string.strHour) + minute + App.me().getString(R.string.strMinute) + second  + App.me().getString(R.string.strSecond));
    }

    /**
     * Gives the field focus, then asks the input method to show the keyboard from a Timer task 200
     * ms later.
     */
    private void showKeyboard(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // A fresh Timer per call; each one runs its single task and is cancelled inside it.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
                // The one task is done, so the Timer's thread ends here.
                timer.cancel();
            }
        }, 200);
    }

    /**
     * Saves a PNG of userLineChart under the app's external "picture" directory as name + ".png".
     * It stores the record JSON with the image path in prefs and closes the screen. A name such as
     * "a/b" becomes "a\b" before it is used. If the file already exists, only a toast is shown and
     * nothing is written.
     */
    public void saveChart(String fname){
		if(fname.equals("")||fname==null){
		    Toast.makeText(BeiYunActivity.this, R.string.setSaveChartNameTip, Toast.LENGTH_SHORT).show();
			return;
		}
		// A slash in the name would point into a missing sub-directory
		fname = fname.replaceAll("/", "\\\\");
        // Files in this directory belong to the app, so the PNG needs no storage permission.
        File pictureDir = BeiYunActivity.this.getExternalFilesDir("picture");
		Log.d("picture====",pictureDir+"");
		if (!pictureDir.exists()) {
			pictureDir.mkdir();
		}
        File imageFile = new File(pictureDir, fname+".png");
		// An existing file of the same name is never overwritten; the user has to pick another
		// name.
		if(imageFile.exists()){
            Toast.makeText(BeiYunActivity.this, R.string.fileExists, Toast.LENGTH_SHORT).show();
		}else{
			// Removes the marker popup and highlight so they do not appear in the saved image. A
			// name that is taken keeps them, as the activity stays open.
			userLineChart.setMarkerView(null);
			userLineChart.highlightValues(null);
			ScreenShot.shoot(userLineChart, imageFile);
			// The stored list is read back and extended rather than replaced, so earlier saved
			// charts are kept.
			String s = prefs.getString(Configkit.USER_SAVE_IMGDATA, "");
			if(!s.equals("")){
				savedImages.addAll(JSON.parseArray(s, ImageDataModel.class));
			}
			// The entry keeps the chart name, the PNG path and the full record JSON that was
			// plotted.
			savedImages.add(new ImageDataModel(fname,imageFile.toString(),dataJson,1));
			String imagesString = JSON.toJSONString(savedImages);
			prefs.edit().putString(Configkit.USER_SAVE_IMGDATA,imagesString).apply();
            // The screen closes right after the prefs write is queued with apply().
            finish();
            App.me().toast("保存成功，可以到->曲线查看,浏览");
		}
    }

    /**
     * Looks up the views, wires the spinner and back button, and reads the "data", "flag" and
     * "name" extras into fields. dataJson must be set here before the user chart is built.
     */
    public void initViews() {
        titleView =  findViewById(R.id.title);
    	lineChart = findViewById(R.id.lineChart);
    	userLineChart = findViewById(R.id.userLineChart);
        final Spinner chartSpinner =  findViewById(R.id.chart_spinner);

		// A separate button opens the spinner's drop-down by calling its performClick.
		Button spinnerButton = findViewById(R.id.spiner_click_btn);
		spinnerButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				chartSpinner.performClick();
			}});
		// Positions 0 to 5 map to presets A to F; any other position leaves the chart as it is.
		// Each call redraws lineChart.
		chartSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(position==0){
					showPresetChart(presetTempsA,lineChart,position);
				}
				if(position==1){
					showPresetChart(presetTempsB,lineChart,position);
				}
				if(position==2){
					showPresetChart(presetTempsC,lineChart,position);
				}
				if(position==3){
					showPresetChart(presetTempsD,lineChart,position);
				}
				if(position==4){
					showPresetChart(presetTempsE,lineChart,position);
				}
				if(position==5){
					showPresetChart(presetTempsF,lineChart,position);
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
        nameEdit =  findViewById(R.id.name);
        nameTextView =  findViewById(R.id.textname);

        Intent intent = getIntent();
        dataJson = intent.getStringExtra("data");
        int flag = intent.getIntExtra("flag", 0);
        chartName = intent.getStringExtra("name");

        Log.d("data==",dataJson+"");
        // The user entry is only logged here; nothing else on this screen reads it.
        String userJson = prefs.getString(Configkit.USER, "");
        Log.d("user====",userJson+"");

        // Any nonzero flag titles the screen with the "name" extra. Otherwise the title is copied
        // from MainActivity, when MainActivity is there (the host may open this screen by itself).
        if(flag!=0){
            titleView.setText(chartName);
        }else if (MainActivity.title != null) {
            titleView.setText(MainActivity.title.getText().toString());
        }
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	if (v.getId() == R.id.back) {
    		this.finish();
    	} 
    }

    /**
     * Sets up the preset chart's look and gestures, then gives it an empty data set built with 36
     * default X labels so that showPresetChart has a data set to refill.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupLineChart() {

        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        // The chart is drawn with a software layer rather than hardware acceleration.
        lineChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        lineChart.setDescription("");

        lineChart.setAlpha(1f);

        lineChart.setBorderColor(Color.rgb(0, 0, 0));

        lineChart.setTouchEnabled(true);

        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDoubleTapToZoomEnabled(false);


        lineChart.setPinchZoom(true);

        lineChart.setPinchZoom(false);


        // Limits the view to visibleCount X positions at once; buildChartData sets it again after
        // the data is made.
        lineChart.setVisibleXRangeMaximum(visibleCount);

        lineChart.setOnChartGestureListener(new OnChartGestureListener() {

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            // While a long press is under way, dragging is turned off so that moving the finger
            // does not scroll the chart. onChartGestureEnd turns it back on.
            @Override
            public void onChartLongPressed(MotionEvent me) {
            	lineChart.setDragEnabled(false);
            }

            @Override
            public void onChartGestureStart(MotionEvent me, ChartGesture lastPerformedGesture) {

            }

            // Restores dragging after a long press has turned it off; it also runs after ordinary
            // gestures, where dragging was already on.
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartGesture lastPerformedGesture) {
            	lineChart.setDragEnabled(true);

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
                    float velocityY) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }
        });

        if (markerView != null) {
            markerView = null;
        }
        // Labels "0" through "35". buildChartData may append more, and the returned LineData uses
        // the same list.
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i <= visibleCount; i++) {
            xVals.add("" + i);
        }

        // Must come after the gesture setup and before setData, since showPresetChart later reads
        // data set 0 back from this chart.
        LineData data = buildChartData(xVals);
        lineChart.setData(data);


        // Allows zooming out to half width horizontally while the vertical scale stays fixed at 1.
        lineChart.setScaleMinima(0.5f, 1f);
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        lineChart.invalidate();

    }

	/**
	 * Builds the preset chart's initial single data set: fixed Y axis bounds, the line style and
	 * the per-point colors of preset A. It also attaches a marker that shares the xVals and yVals
	 * lists with the data.
	 */
	private LineData buildChartData(ArrayList<String> xVals) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
		// The marker is given the same list objects that the data set receives below, so both see
		// the same points.
		markerView = new ChartMarkerView(BeiYunActivity.this, xVals, yVals);
        lineChart.setMarkerView(markerView);

		// The chart starts empty; a spinner selection fills in a preset curve
		ArrayList<Float> c = new ArrayList<>();
		// With the list empty, lastIndex is -1 and the loop body never runs, so the data set
		// starts with no points.
		lastIndex = c.size() - 1;
		for (int i = 0; i < lastIndex; i++) {
			Float temp = c.get(i);
			if (fahrenheit) {
				temp = Float.parseFloat(Utils.cTOf(temp));
			}
            Entry val = new Entry(temp, i);

            if(i < visibleCount) {
                yVals.add(val);
            } else {
                xVals.add("" + (i + 1));
				yVals.add(val);
            }

        }

        // Set again here because setVisibleXRangeMaximum depends on the data; setupLineChart calls
        // it before any data is attached.
        lineChart.setVisibleXRangeMaximum(visibleCount);

        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();

        leftAxis.setStartAtZero(true);
        leftAxis.setAxisMaxValue(axisMaxTemp);
        leftAxis.setAxisMinValue(axisMinTemp);
        // Forcing 14 labels gives 13 equal steps: in Celsius (38 − 35.4) / 13 = 0.2, in Fahrenheit
        // (100.4 − 95.72) / 13 = 0.36.
        leftAxis.setLabelCount(14, true);
        leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);

        leftAxis.setEnabled(true);
        rightAxis.setEnabled(false);
        rightAxis.setDrawLabels(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setEnabled(true);

		LineDataSet set1 = new LineDataSet(yVals, "");
		set1.setValueTextSize(0f);
		set1.setDrawCubic(false);
		set1.setCubicIntensity(0.2f);
        set1.setDrawCircles(true);
		set1.setLineWidth(2f);
		set1.setCircleSize(5f);
		set1.setCircleColor(Color.rgb(12, 175, 238));
        set1.setHighLightColor(Color.rgb(244, 0, 0));
		set1.setColor(Color.rgb(12, 175, 238));

		// MPAndroidChart picks the circle color per point index, wrapping by the list size. Index
		// 0 is transparent, so the first preset point, which lies below the axis minimum, draws no
		// visible circle.
		set1.setCircleColors(new int[]{Color.TRANSPARENT, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED,
                colorGold, colorGold, colorGold, colorGreen, colorGreen, colorGreen, colorGreen, colorGreen,
                colorGreen, colorGreen, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold,
                colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, Color.RED, Color.RED, Color.RED,
                Color.RED, Color.RED, colorGold});
		set1.setCircleColorHole(Color.WHITE);
		// Hole colors are given per point alongside the circle colors; index 14 is the one point
		// with a filled hole instead of white.
		set1.setCircleColorHoles(new int[]{Color.TRANSPARENT, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
                Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, colorGold,
                Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
                Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
                Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE});

		return new LineData(xVals, set1);
	
	}

	/**
	 * Sets up the record chart the same way as the preset chart (drag, scale, long-press lock),
	 * then fills it from dataJson through buildUserChartData.
	 */
	private void setupUserChart() {
		
		userLineChart.setDrawGridBackground(false);
		userLineChart.setDrawBorders(false);

		userLineChart.setDescription("");
		userLineChart.setAlpha(1f);

		userLineChart.setBorderColor(Color.rgb(0, 0, 0));
		userLineChart.setTouchEnabled(true);
		userLineChart.setDragEnabled(true);
		userLineChart.setScaleEnabled(true);
		userLineChart.setDoubleTapToZoomEnabled(false);
		userLineChart.setPinchZoom(true);
		userLineChart.setPinchZoom(false);
		

		userLineChart.setVisibleXRangeMaximum(visibleCount);

		// Same long-press drag lock as on the preset chart: a long press turns dragging off and
		// the end of the gesture turns it back on.
		userLineChart.setOnChartGestureListener(new OnChartGestureListener() {

			@Override
			public void onChartTranslate(MotionEvent me, float dX, float dY) {

			}

			@Override
			public void onChartSingleTapped(MotionEvent me) {

			}

			@Override
			public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

			}

			@Override
			public void onChartLongPressed(MotionEvent me) {
				userLineChart.setDragEnabled(false);
			}

			@Override
			public void onChartGestureStart(MotionEvent me,
					ChartGesture lastPerformedGesture) {

			}

			@Override
			public void onChartGestureEnd(MotionEvent me,
					ChartGesture lastPerformedGesture) {
				userLineChart.setDragEnabled(true);

			}

			@Override
			public void onChartFling(MotionEvent me1, MotionEvent me2,
					float velocityX, float velocityY) {

			}

			@Override
			public void onChartDoubleTapped(MotionEvent me) {

			}
		});

		
		if (markerView !=null) {
			markerView = null;
		}
		
		// buildUserChartData also sets the axes, the marker and the zoom on userLineChart, so it
		// has to run on this chart before setData.
		LineData data=buildUserChartData();
		userLineChart.setData(data);

		userLineChart.setScaleMinima(0.5f, 1f);
		Legend legend = userLineChart.getLegend();
		legend.setEnabled(false);
		userLineChart.invalidate();
	}
	
	/**
	 * Turns dataJson into one point per record, using the record's max_temp as Y. zVals keeps each
	 * record's date at the same index as its point. A leading point at (0, 0) with an empty date
	 * shifts the records to X positions 1 and up.
	 */
	private LineData buildUserChartData() {
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		ArrayList<String> zVals = new ArrayList<String>();
		ArrayList<String> xVals = new ArrayList<String>();
		
		// The zero point lies below the axis minimum, so it sits off the visible range; it keeps
		// yVals and zVals aligned with the X labels.
		Entry zeroVal = new Entry(0, 0);
		yVals.add(zeroVal);
		zVals.add("");
		// There are always at least 36 X labels, so even with a few records the axis runs from 0
		// to 35.
		for (int i = 0; i <= visibleCount; i++) {
			xVals.add("" + i);
		}

		try {
			JSONArray jsonArray = new JSONArray(dataJson);
			
			// A JSON error stops the loop, but the points added so far are still plotted.
			for (int i = 0; i < jsonArray.length(); i++) {				
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// max_temp is read as a string and parsed, so a non-numeric value throws
				// NumberFormatException, which the JSONException handler does not catch.
				float temp = Float.parseFloat(jsonObject.getString("max_temp"));
				String date = jsonObject.getString("date");
				if (fahrenheit) {
					temp = Float.parseFloat(Utils.cTOf(temp));
				}
				// X is i + 1 because index 0 holds the leading zero point.
				Entry val = new Entry(temp, i + 1);
				zVals.add(date);
				yVals.add(val);

				// Extra labels are added once the default 36 run out. With 40 records, i from 35
				// to 39 adds "36" to "40", giving 41 labels for 41 points.
				if(i >= visibleCount) {
					xVals.add("" + (i + 1));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // This marker also gets the date list, keyed by the same index as yVals.
        markerView = new ChartMarkerView(BeiYunActivity.this, xVals, yVals, zVals);
        userLineChart.setMarkerView(markerView);


		userLineChart.setVisibleXRangeMaximum(visibleCount);

        YAxis leftAxis = userLineChart.getAxisLeft();
		YAxis rightAxis=userLineChart.getAxisRight();
		leftAxis.setStartAtZero(true);
		leftAxis.setAxisMaxValue(axisMaxTemp);
		leftAxis.setAxisMinValue(axisMinTemp);
		leftAxis.setLabelCount(14, true);
		leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setEnabled(true);
		rightAxis.setEnabled(false);
		rightAxis.setDrawLabels(false);
		XAxis xAxis = userLineChart.getXAxis();
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setEnabled(true);

        // Zoom in so that about visibleCount points fit on the screen
        if(yVals.size() > visibleCount) {
            // With 41 points the chart is scaled by 41 / 35 ≈ 1.17 horizontally, so about 35
            // points fill the width and the rest are reached by dragging. With 35 or fewer points
            // no zoom is applied.
            float lengthScale = yVals.size() / (visibleCount + 0f);
            userLineChart.getViewPortHandler().getMatrixTouch().postScale(lengthScale, 1f);
        }
		
		LineDataSet set1 = new LineDataSet(yVals, "");
		set1.setValueTextSize(0f);
		set1.setDrawCubic(false);
		set1.setCubicIntensity(0.2f);
		set1.setDrawCircles(true);

		set1.setLineWidth(2f);
		set1.setCircleSize(5f);
		set1.setCircleColor(Color.rgb(12, 175, 238));
        set1.setHighLightColor(Color.rgb(244, 0, 0));
		set1.setColor(Color.rgb(12, 175, 238));
        
        
        return new LineData(xVals, set1);
	}


	/**
	 * Preset curve A in Celsius. Entry 0 and the last two entries are -1, below the axis minimum;
	 * showPresetChart plots every entry but the last, so 37 values give 36 points.
	 */
	ArrayList<Float> presetTempsA = new ArrayList<>(Arrays.asList(
	        -1f, 36.0f, 36.1f,
            36.05f, 36.2f, 36.1f,
            36.2f,36.3f,36.2f,
            36.4f,36.45f,36.4f,
            36.3f,36.45f,36.35f,
            36.8f,36.9f,36.95f,
            36.9f,36.85f,37f,
            36.8f,36.8f,36.7f,
            36.85f,36.8f,36.8f,
            36.85f,36.9f,36.1f,
            36f,36.1f,36.2f,
            36.2f,36.1f,-1f,-1f));
    ArrayList<Float> presetTempsB = new ArrayList<>(Arrays.asList(
	        0f, 36.1f, 36.1f,
            36f,36.2f,36.1f,
            36.2f,36.3f,36.2f,
            36.4f,36.45f,36.4f,
            36.3f,36.4f,36.35f,
            36.8f,36.9f,36.8f,
            36.9f,36.7f,36.8f,
            36.8f,36.85f,36.8f,
            36.85f,36.9f,36.75f,
            36.8f,36.75f,36.75f,
            36.75f,36.85f,36.8f,
            36.75f,36.8f,-1f,-1f));
    ArrayList<Float> presetTempsC = new ArrayList<>(Arrays.asList(
            -1f, 36.1f,36.15f,
            36.05f, 36.2f, 36.1f,
            36.25f,36.3f,36.2f,
            36.4f,36.45f,36.4f,
            36.3f,36.35f,36.4f,
            36.35f,36.2f,36.3f,
            36.35f,36.2f,36.25f,
            36.3f,36.3f,36.2f,
            36.3f,36.1f,36.2f,
            36.2f,36.3f,36.3f,
            36.1f,36f,36.1f,
            36.2f,36.2f,-1f,-1f));
    ArrayList<Float> presetTempsD = new ArrayList<>(Arrays.asList(
            -1f, 36.1f,36.15f,
            36.05f, 36.2f, 36.1f,
            36.25f,36.3f,36.2f,
            36.4f,36.45f,36.4f,
            36.3f,36.45f,36.35f,
            36.8f,36.85f,36.8f,
            36.85f,36.7f,36.75f,
            36.8f,36.85f,36.8f,
            36.85f,36.65f,36.6f,
            36.5f,36.45f,36.4f,
            36.25f,36.15f,36.15f,
            36.18f,36.2f,-1f,-1f));
	ArrayList<Float> presetTempsE = new ArrayList<>(Arrays.asList(
            -1f, 36.1f,36.15f,
            36.05f, 36.2f, 36.1f,
            36.25f,36.3f,36.2f,
            36.4f,36.45f,36.4f,
            36.45f,36.42f,36.38f,
            36.5f,36.55f,36.62f,
            36.75f,36.74f,36.79f,
            36.8f,36.85f,36.8f,
            36.85f,36.8f,36.79f,
            36.82f,36.8f,36.2f,
            36.3f,36.15f,36.1f,
            36.15f,36.2f,-1f,-1f));
    ArrayList<Float> presetTempsF = new ArrayList<>(Arrays.asList(
            0f, 36.1f,36.1f,
            36f,36.2f,36.1f,
            36.2f,36.3f,36.2f,
            36.4f,36.45f,36.4f,
            36.3f,36.4f,36.35f,
            36.8f,36.9f,36.8f,
            36.9f,36.7f,36.8f,
            36.8f,36.85f,36.8f,
            36.85f,36.9f,36.75f,
            36.8f,36.75f,36.75f,
            36.75f,36.85f,36.8f,
            36.75f,36.8f,36.2f,36.15f,36.2f,36.1f,36.1f,-1f,-1f));

	/**
	 * Partly transparent colors used in the circle lists; colorGoldNo is the same gold at full
	 * opacity and is used in holeColorsA.
	 */
	int colorGold = Color.parseColor("#D8FFD700");
	int colorGreen = Color.parseColor("#D800ff00");
    int colorGoldNo = Color.parseColor("#FFD700");

    /**
     * One color per plotted point of preset A: 36 entries for its 36 points. The other lists are
     * paired with their presets in showPresetChart, and their lengths differ.
     */
    int[] circleColorsA = {Color.TRANSPARENT, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED,
            colorGold, colorGold, colorGold, colorGreen, colorGreen, colorGreen, colorGreen, colorGreen,
            colorGreen, colorGreen, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold,
            colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, Color.RED, Color.RED, Color.RED,
            Color.RED, Color.RED, colorGold, colorGold};

    /**
     * Hole colors for preset A; presets D and E reuse this list as well.
     */
    int[] holeColorsA =  {Color.TRANSPARENT, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, colorGoldNo,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};

    int[] circleColorsB = {Color.TRANSPARENT, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED,
            colorGold, colorGold, colorGold, colorGreen, colorGreen, colorGreen, colorGreen, colorGreen,
            colorGreen, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold,
            colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold,
            colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold};

    int[] holeColorsB =  {Color.TRANSPARENT, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, colorGold,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};

    int[] circleColorsC = {Color.TRANSPARENT, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED,
            colorGold, colorGold, colorGold, colorGreen, colorGreen, colorGreen, colorGreen, colorGreen,
            colorGreen, colorGreen, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold,
            colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, Color.RED, Color.RED, Color.RED,
            Color.RED, Color.RED, Color.RED, Color.RED};

    int[] holeColorsC =  {Color.TRANSPARENT, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};

    int[] circleColorsD = {Color.TRANSPARENT, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED,
            colorGold, colorGold, colorGold, colorGreen, colorGreen, colorGreen, colorGreen, colorGreen,
            colorGreen, colorGreen, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold,
            colorGold, colorGold, colorGold, colorGold, colorGold,colorGold, colorGold, colorGold,colorGold,
            colorGold,colorGold,colorGold,colorGold};

    int[] circleColorsE = {Color.TRANSPARENT, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED,
            colorGold, colorGold, colorGold, colorGreen, colorGreen, colorGreen, colorGreen, colorGreen,
            colorGreen, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold,
            colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, Color.RED, Color.RED, Color.RED,
            Color.RED, Color.RED, colorGold, colorGold};

    int[] circleColorsF = {Color.TRANSPARENT, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED,
            colorGold, colorGold, colorGold, colorGreen, colorGreen, colorGreen, colorGreen, colorGreen,
            colorGreen, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold,
            colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold,
            colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold, colorGold,
            colorGold, colorGold, colorGold, colorGold, colorGold};

    int[] holeColorsF =  {Color.TRANSPARENT, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, colorGold,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};

	/**
	 * Replaces the Y values and point colors of data set 0 in the chart with one of the preset
	 * curves, rebuilds the X labels as "0" up to the point count, then redraws. The chart must
	 * already have data, as set up by setupLineChart.
	 */
	public void showPresetChart(ArrayList<Float> presetTemps,LineChart chart,int position){
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();

		// The loop stops one short of the list end, so the final entry is never plotted; preset
		// A's 37 values become X positions 0 to 35.
		int last = presetTemps.size() - 1;
		for (int i = 0; i < last; i++) {
			Float temp = presetTemps.get(i);
			if (fahrenheit) {
				temp = Float.parseFloat(Utils.cTOf(temp));
			}
			Entry val = new Entry(temp, i);
			xVals.add(""+i);
			yVals.add(val);
		}
		// Reusing the existing data set keeps the line style set in buildChartData; only the
		// values and colors change.
		LineData data = (LineData) chart.getData();
		LineDataSet set1 = data.getDataSetByIndex(0);
		set1.setYVals(yVals);
		// Positions come from the spinner and pick the color lists: A, B, C and F each have their
		// own hole list, while D and E use holeColorsA.
		if(position==0){
			set1.setCircleColors(circleColorsA);
			set1.setCircleColorHoles(holeColorsA);
		} else if (position==1){
			set1.setCircleColors(circleColorsB);
			set1.setCircleColorHoles(holeColorsB);
		} else if (position==2){
			set1.setCircleColors(circleColorsC);
			set1.setCircleColorHoles(holeColorsC);
		} else if (position==3){
			set1.setCircleColors(circleColorsD);
			set1.setCircleColorHoles(holeColorsA);
		} else if (position==4){
			set1.setCircleColors(circleColorsE);
			set1.setCircleColorHoles(holeColorsA);
		} else if (position==5){
			set1.setCircleColors(circleColorsF);
			set1.setCircleColorHoles(holeColorsF);
		}

		// The new marker is attached to lineChart whatever chart is passed in; every caller passes
		// lineChart.
		markerView = new ChartMarkerView(BeiYunActivity.this, xVals, yVals);
		lineChart.setMarkerView(markerView);
		// A new LineData is needed because the X label list is replaced along with the values.
		data = new LineData(xVals,set1);
		chart.setData(data);
		chart.notifyDataSetChanged();
		chart.invalidate();
	}

	/**
	 * Posts user_id and the pipe-separated ids as JSON params to the chart-share endpoint with an
	 * empty query object. The reply goes to callback.
	 */
	public void shareChart(int user_id,String ids,AsyncHttpResponseHandler callback){
		final JSONObject query = new JSONObject();
		final JSONObject params = new JSONObject();
		try {
			params.put("user_id", user_id);
			params.put("ids", ids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Resets the shared client's headers and proxy setting before the request.
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
		HttpClient.postEx("/api/record/temp/chartsShareLink?", query, params, callback);
	}

	/**
	 * The raw record JSON from the "data" extra, set in initViews. The user chart, the share
	 * button and saveChart all read it.
	 */
	private String dataJson;
	/**
	 * Handles the share request's reply on this activity, showing toasts or the share sheet.
	 */
	AsyncHttpResponseHandler  shareCallback = new AsyncHttpResponseHandler(){

		@Override
		public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error){
			// A failed request is only logged; the user sees nothing.
			Log.d("onFailure","onFailure"+responseBody+"statude==="+statusCode);
		}

		@Override
		public void onStart(){
			Log.d("onStart","onStartonStartonStart");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody){
			// The body is decoded as UTF-8 and must be a JSON object with a stateCode field;
			// otherwise the JSONException is only printed.
			try {
				String json = new String(responseBody, "UTF-8");
				JSONObject result = new JSONObject(json);
				Log.d("onSuccess",statusCode+"onSuccess"+json);
				// stateCode 200 opens the share sheet, 404 shows the server's message, and any
				// other code shows a generic service-maintenance toast.
				if (result.getInt("stateCode")==200){
					JSONObject jsonObject = result.getJSONObject("result");
					// result must carry link, icon, title and desc; a missing key throws
					// JSONException and no sheet is shown.
					GraphActivity.showShare(jsonObject.getString("link"),jsonObject.getString("icon"),jsonObject.getString("title"),jsonObject.getString("desc"),BeiYunActivity.this);
				}else if(result.getInt("stateCode")==404){
                    Toast.makeText(BeiYunActivity.this, result.getString("message"), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(BeiYunActivity.this, getResources().getString(R.string.strToastServiceMaintained), Toast.LENGTH_SHORT).show();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};




}
