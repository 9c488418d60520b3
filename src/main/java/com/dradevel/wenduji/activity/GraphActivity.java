/*
 * Draws a line chart of daily maximum temperatures from a JSON array passed in the "data" extra,
 * and can save it as a PNG with a record in shared preferences. onCreate reads the
 * Celsius/Fahrenheit preference before initView and initChart, because it changes the axis bounds.
 * With a nonzero "flag", the chart opens read-only under the passed name, and the name field and
 * save button are hidden. Otherwise the title comes from MainActivity's title view. saveData
 * captures the chart, appends an ImageDataModel to the stored list and finishes.
 */
package com.dradevel.wenduji.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.ScreenShot;
import com.dradevel.wenduji.kit.Utils;
import com.dradevel.wenduji.models.ImageDataModel;
import com.dradevel.wenduji.utils.MyMarkView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphActivity extends Activity implements View.OnClickListener {



    private TextView title,textname;
    private Button save_btn;
    private LineChart mChart;
    private ImageView back;
    private EditText name;
    private SharedPreferences share;
    private String data;
    /**
     * saveData fills this from the stored JSON before adding the new record, then writes the whole
     * list back, so each save adds one entry.
     */
    private List<ImageDataModel> list=new ArrayList<>();
	/**
	 * True when the preference selects Fahrenheit; it is set in onCreate before the chart is
	 * built.
	 */
	private boolean temp_type=false;
	private String graphName=null;
	/**
	 * Axis bounds in Celsius. onCreate swaps in the Fahrenheit pair (92 to 108) when temp_type is
	 * true.
	 */
	private float LOW_MARK=34f;//摄氏度范围
	private float HEIGHT_MARK=42f;
	private float LOW_MARKF=92.0F;//华氏度范围
	private float HEIGHT_MARKF=108.0F;
	MyMarkView mv=null;
	Timer timer_text=null;
	TimerTask task_text=null;

    @TargetApi(11)
	private void initChart(){
		//是否绘制网格背景
		mChart.setDrawGridBackground(false);
		//不显示边框
		mChart.setDrawBorders(false);
		mChart.setDescription("");
		mChart.setAlpha(0.8f);
		mChart.setBorderColor(Color.rgb(0, 0, 0));
		//设置是否可以触摸
		mChart.setTouchEnabled(true);
		//设置是否可以拖拽
		mChart.setDragEnabled(true);
		//是否可以缩放 x和y轴
		mChart.setScaleEnabled(false);
		//设置xy轴是否同时可以缩放true   ，或者false 分别
		mChart.setPinchZoom(false);

		mChart.setVisibleXRangeMaximum(5);  //设置图表显示坐标系最多的数值
		if(mv!=null){
			mv=null;
		}
		// The marker gets the raw data string along with the context.
		mv=new MyMarkView(this,data);

		// set the marker to the chart
		mChart.setMarkerView(mv);

		LineData mLineData=getLineData();
		mChart.setData(mLineData);

        // 显示动画
			mChart.animateX(2000);
			mChart.animateY(500);

			// 设置放大比例
			mChart.setScaleMinima(0.5f, 1f);
		mChart.getLegend().setEnabled(false);
			mChart.invalidate();
	}

	/**
	 * Parses data as a JSON array of objects with a "max_temp" string. Each element becomes an
	 * Entry at index i with the x label i+1, converted with Utils.cTOf in Fahrenheit mode. For
	 * example, [{"max_temp":"36.5"},{"max_temp":"37"}] gives the labels "1" and "2" with the
	 * values 36.5 and 37. A JSON error stops the loop at the failing element, and the points read
	 * before it are kept.
	 */
	private LineData getLineData(){
		ArrayList<String> arr_x = new ArrayList<String>();
		JSONArray array;
		ArrayList<Entry> arr_y = new ArrayList<Entry>();
		float a=0;
		try {
			array = new JSONArray(data);
			for (int i = 0 ; i < array.length();i++){
				JSONObject  obj= array.getJSONObject(i);
				String maxTempText=obj.getString("max_temp");
				a=Float.parseFloat(maxTempText);
				if(temp_type){
                    a=Float.parseFloat(Utils.cTOf(a));
                }
				arr_x.add(""+(i+1));
				arr_y.add(new Entry(a, i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		YAxis leftAxis = mChart.getAxisLeft();
		YAxis rightAxis = mChart.getAxisRight();
		leftAxis.setStartAtZero(false);
		leftAxis.setAxisMaxValue(HEIGHT_MARK);
		leftAxis.setAxisMinValue(LOW_MARK);
		// Nine forced labels across the fixed range give one label per degree for 34 to 42, and
		// one per two degrees for 92 to 108.
		leftAxis.setLabelCount(9,true);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setEnabled(true);
		// Only the left axis shows values; the right axis is hidden completely.
		rightAxis.setEnabled(false);
		rightAxis.setDrawLabels(false);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setEnabled(true);
		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(arr_y,"");
		// A text size of zero hides the per-point labels, so values appear only in the marker when
		// a point is highlighted.
		set1.setValueTextSize(0.0f);

		/***曲线效果**/
		set1.setDrawCubic(true);
		set1.setCubicIntensity(0.2f);

		/***填充效果**/
		set1.setDrawFilled(true);
		set1.setDrawCircles(true); // 是否画点
		set1.setLineWidth(2f);    //设置线的宽度
		set1.setCircleSize(5f);    //设置绘制圆的大小
		set1.setCircleColor(Color.rgb(12, 175, 238));
		set1.setHighLightColor(Color.rgb(244, 0, 0));  //点击ChartView选中展示的颜色
		set1.setColor(Color.rgb(12, 175, 238)); //设置曲线颜色

		return new LineData(arr_x, set1);
	}


	public void startSaveTimer(){
		Timer timer=new Timer();
		TimerTask task= new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						saveData();
					}
				});
			}
		};
		timer.schedule(task, 1,2000);
	}
	public void initView(){
        title= (TextView) findViewById(R.id.title);
        save_btn= (Button) findViewById(R.id.save_btn);
		mChart= (LineChart) findViewById(R.id.lineChart);
        name= (EditText) findViewById(R.id.name);
        textname= (TextView) findViewById(R.id.textname);
        Intent intent=getIntent();
        data= intent.getStringExtra("data");
		int flag=intent.getIntExtra("flag",0);
		graphName=intent.getStringExtra("name");
		Log.d("data==",""+data);
        Log.d("user====",""+share.getString(Configkit.USER,""));
		// GridGraphActivity passes flag 1 when it reopens a saved chart, and saved charts are only
		// viewed, not saved again.
		if (flag!=0){
			title.setText(graphName);
		}else {
			// A fresh chart takes the text shown in MainActivity's static title view.
			title.setText(MainActivity.title.getText().toString());
		}

		if (flag!=0){
            findViewById(R.id.textname).setVisibility(View.GONE);
			findViewById(R.id._nameAndtitle).setVisibility(View.GONE);
			textname.setText(graphName);
			findViewById(R.id.save_btn).setVisibility(View.GONE);
		}else{
            findViewById(R.id.textname).setVisibility(View.GONE);
        }

        back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        save_btn.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.save_btn:
                saveData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activity);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_graph);
        share = App.me().getShare();
		temp_type=share.getBoolean(Configkit.TEMP,false);
		if(temp_type){
			LOW_MARK= LOW_MARKF;
			HEIGHT_MARK= HEIGHT_MARKF;
		}
        initView();
		initChart();
    }

    /**
     * An empty name shows a tip and saves nothing. Slashes are replaced with backslashes so the
     * name stays a single file name: "a/b" becomes "a\b.png". The marker and highlight are cleared
     * first so they don't appear in the captured image. If a file with that name already exists
     * under the app's external "picture" directory, a toast is shown and nothing is stored.
     * Otherwise the chart is captured, and the record with its path and raw data is appended to
     * the stored list.
     */
    public void saveData(){
        String chartName=name.getText().toString();

        if(!chartName.equals("") && chartName!=null){
            chartName=chartName.replaceAll("/", "\\\\");
		    mChart.setMarkerView(null);
			mChart.highlightValues(null);
            File sdCard = this.getExternalFilesDir("picture");
            Log.d("picture====", "" + sdCard);
            if(!sdCard.exists()){
                sdCard.mkdir();
            }
	        File path = new File(sdCard, chartName+".png");
            if(path.exists()){
                Toast.makeText(GraphActivity.this, R.string.fileExists, Toast.LENGTH_SHORT).show();
            }else{
                ScreenShot.shoot(mChart,path);
		        String imgdata=share.getString(Configkit.USER_SAVE_IMGDATA,"");
                if(!imgdata.equals("")){
                    list.addAll(JSON.parseArray(imgdata,ImageDataModel.class));
                }
                list.add(new ImageDataModel(chartName,path.toString(),data));
                // The list is written back whole as JSON, and that JSON is what GridGraphActivity
                // later parses.
                share.edit().putString(Configkit.USER_SAVE_IMGDATA, JSON.toJSONString(list)).apply();
		       finish();
            }
        }else{
            Toast.makeText(GraphActivity.this, R.string.setSaveChartNameTip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享曲线链接 / Offers a shared chart's link (with its title and description) to the apps
     * that send text. The icon is not sent.
     */
    public static void showShare(String link, String icon, String title, String desc, android.content.Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the description and the link joined by a space, so desc "Week" with link L
        // gives "Week L". The title is used as both the subject and the chooser heading.
        intent.putExtra(Intent.EXTRA_TEXT, desc + " " + link);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
