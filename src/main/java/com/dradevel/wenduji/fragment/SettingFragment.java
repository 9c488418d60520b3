/*
 * Builds and drives a settings screen that keeps four alarm temperature limits, a
 * Celsius/Fahrenheit switch, an alarm sound toggle, a ringtone choice, logout, an upgrade check
 * and a paged list of system messages. Every setting is read from and written to the
 * SharedPreferences returned by App.me().getShare(), and each temperature is stored under a
 * Celsius key and a Fahrenheit key. onCreateView inflates the layout and calls initview, which
 * binds the widgets and loads the stored values; clicks are routed through the single onClick
 * switch. The message list is filled by getSystemInfo, whose shared response handler appends each
 * page to mData and uses page and is_LoadMore to settle the list's pull state.
 */
package com.dradevel.wenduji.fragment;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.activity.DetailActivity;
import com.dradevel.wenduji.adapter.MyPagerAdapter;
import com.dradevel.wenduji.adapter.SystemInfoAdapter;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.kit.Utils;
import com.dradevel.wenduji.models.SystemInfoModel;
import com.dradevel.wenduji.utils.ImagePagerActivity;
import com.dradevel.wenduji.utils.SwitchButton;
import com.dradevel.wenduji.utils.XListView;
import com.dradevel.wenduji.utils.ZLImageUtils;
import com.tencent.bugly.beta.Beta;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every setting row, item clicks on the message list and its pull-to-refresh
 * and load-more callbacks. initview must run before any handler, because the handlers use the
 * widgets, mData and mAdapter that initview creates.
 */
public class SettingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private ImageView tubiao1, tubiao3, tubiao4;
	private View view;
	private TextView foceAlarmTemp, alarmTemp, difference1, difference2, data1, data2, ring;
	private ImageView alarm;
	/**
	 * Expanded state of the three collapsible sections. Each click flips it, and the arrow icon
	 * and the visibility of the section body follow it.
	 */
	private boolean is_up_1 = false;
	private boolean is_up_3 = false;
	private boolean is_up_4 = false;
	private RelativeLayout relativeLayout1, relativeLayout3, relativeLayout4;
	private RelativeLayout mUpdateLayout;
	private LinearLayout LinearLayout_1, LinearLayout_2;
	private ViewPager instructionsPage;
	private LinearLayout instructionsContent;
	private ArrayList<View> aList;
	private RelativeLayout exitAccount;

	public static SharedPreferences share;
	private XListView listView;
	private List<SystemInfoModel> mData = null;
	private SystemInfoAdapter mAdapter;
	/**
	 * Page number of the last message request, starting at 1. onRefresh resets it, onLoadMore
	 * raises it, and a failed load-more lowers it again.
	 */
	private int page = 1;
	/**
	 * Tells the response handler whether the request in flight is a load-more or a refresh, so it
	 * ends the matching list animation and knows whether to give the page back on failure.
	 */
	private boolean is_LoadMore = false;
	/**
	 * Working copy of the picked ringtone URI. The custom-tune button reloads it from preferences
	 * before the picker opens, so the picker starts on the stored tone.
	 */
	private String mRingtoneUri = null;
	private String mRingtoneName = null;
	/**
	 * Lower and upper accepted input bounds, starting as Celsius values. changTemp and
	 * onCreateView convert them when Fahrenheit is active, so they are always in the scale
	 * currently shown.
	 */
	private float MIN_MARK=25f;
	private float MAX_MARK=50f;
	private ImageView mNewDotImage;
	private MyPagerAdapter instructionsAdapter;
	/**
	 * Opens a numeric dialog filled with the field's current text. On confirm it checks the value,
	 * rounds it, and saves all four values in both scales. Empty input, or a lone ".", only shows a
	 * toast.
	 */
	private void inputTitleDialog(final TextView textView) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.edit_input, null);
		final EditText editText=(EditText)view.findViewById(R.id.edit_text);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInputFromInputMethod(editText.getWindowToken(), 0);
		// The current value is filled in before setRegion attaches its watcher, so this starting
		// text is never clamped or toasted.
		editText.setText(textView.getText());
		editText.setVisibility(View.VISIBLE);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置输入框输入类型       
		setRegion(editText);
		editText.setSelection(textView.getText().length());
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.input).setIcon(android.R.drawable.ic_dialog_info).setView(view)
		.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputName=editText.getText().toString();
				// The number keys also give a lone decimal point, which is no number and counts as empty.
				if(inputName!=null&&!inputName.equals("")&&!inputName.equals(".")){
					editText.clearFocus();
					InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					Log.d("inputName=", ""+inputName);
					// Only the lower bound is checked at confirm time. Values above MAX_MARK have
					// already been cut back to MAX_MARK by the setRegion watcher while typing.
					if(Float.parseFloat(inputName)<MIN_MARK){
						if(App.me().getShare().getBoolean(Configkit.TEMP, false)==true){
							Toast.makeText(getActivity(), R.string.fahrenheitSettingsRange,Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getActivity(), R.string.centigradeSettingsRange,Toast.LENGTH_SHORT).show();
						}
						return;
					}
					// data1 may not drop below data2, and data2 may not rise above data1. For
					// example, with data2 at 32.0, entering 30 into data1 is refused and both
					// fields stay as they were.
					if(textView.getId()==R.id.data1&&(Float.parseFloat(inputName)<Float.parseFloat(data2.getText().toString()))){
						Toast.makeText(getActivity(), R.string.probeOffSettingsTip, Toast.LENGTH_SHORT).show();
						return;
					}
					if(textView.getId()==R.id.data2&&(Float.parseFloat(inputName)>Float.parseFloat(data1.getText().toString()))){
						Toast.makeText(getActivity(), R.string.probeOffSettingsTip, Toast.LENGTH_SHORT).show();
						return;
					}
					// The shown text becomes the rounded value, so the saves below store the
					// one-decimal form. The size rule then shrinks text longer than four
					// characters: "101.3" gets 16, "38.5" gets 18.
					textView.setText(FormatFloat(inputName));
					if(textView.getText().length()>4){
						textView.setTextSize(16);
					}else{
						textView.setTextSize(18);
					}
					// The keys of the active scale get the displayed text unchanged. The keys of
					// the other scale get each field converted from it, so switching scales later
					// finds both sets filled.
					if(App.me().getShare().getBoolean(Configkit.TEMP, false)==true){
						App.me().getShare().edit().putString(Configkit.DIFFERENCEF1, difference1.getText().toString()).apply();
						App.me().getShare().edit().putString(Configkit.DIFFERENCEF2, difference2.getText().toString()).apply();
						App.me().getShare().edit().putString(Configkit.DATAF1, data1.getText().toString()).apply();
						App.me().getShare().edit().putString(Configkit.DATAF2, data2.getText().toString()).apply();
						App.me().getShare().edit().putString(Configkit.DIFFERENCE1, Utils.fTOc(Float.parseFloat(difference1.getText().toString()))).apply();
						App.me().getShare().edit().putString(Configkit.DIFFERENCE2, Utils.fTOc(Float.parseFloat(difference2.getText().toString()))).apply();
						App.me().getShare().edit().putString(Configkit.DATA1, Utils.fTOc(Float.parseFloat(data1.getText().toString()))).apply();
						App.me().getShare().edit().putString(Configkit.DATA2, Utils.fTOc(Float.parseFloat(data2.getText().toString()))).apply();
					}else{
						App.me().getShare().edit().putString(Configkit.DIFFERENCE1, difference1.getText().toString()).apply();
						App.me().getShare().edit().putString(Configkit.DIFFERENCE2, difference2.getText().toString()).apply();
						App.me().getShare().edit().putString(Configkit.DATA1, data1.getText().toString()).apply();
						App.me().getShare().edit().putString(Configkit.DATA2, data2.getText().toString()).apply();
						App.me().getShare().edit().putString(Configkit.DIFFERENCEF1, Utils.cTOf(Float.parseFloat(difference1.getText().toString()))).apply();
						App.me().getShare().edit().putString(Configkit.DIFFERENCEF2, Utils.cTOf(Float.parseFloat(difference2.getText().toString()))).apply();
						App.me().getShare().edit().putString(Configkit.DATAF1, Utils.cTOf(Float.parseFloat(data1.getText().toString()))).apply();
						App.me().getShare().edit().putString(Configkit.DATAF2, Utils.cTOf(Float.parseFloat(data2.getText().toString()))).apply();
					}
				}else{
					Toast.makeText(getActivity(), R.string.alarm_temp_cannot_null,Toast.LENGTH_SHORT).show();
				}

			}
		});
		builder.show();
	}
	/**
	 * Fills the instruction strip with four screenshots picked by the device language, decoded at
	 * a 400 by 400 sample size. It runs again each time the section opens.
	 */
	private void startInstruction(){
		final List<Integer> icons = new ArrayList<Integer>();
		if(Locale.getDefault().getLanguage().equals("zh")){
			icons.add(R.drawable.instructions_home);
			icons.add(R.drawable.instructions_family);
			icons.add(R.drawable.instructions_cloud);
			icons.add(R.drawable.instructions_settings);
		}else{
			icons.add(R.drawable.instructions_home_en);
			icons.add(R.drawable.instructions_family_en);
			icons.add(R.drawable.instructions_cloud_en);
			icons.add(R.drawable.instructions_settings_en);
		}
		// icons holds exactly four entries, so instructionsContent must have at most four
		// children, and each child must be an ImageView.
		for (int i = 0; i < instructionsContent.getChildCount(); i++) {
			ImageView iv=(ImageView)instructionsContent.getChildAt(i);
			iv.setImageBitmap(ZLImageUtils.decodeSampledBitmapFromResource(getResources(), icons.get(i), 400, 400));
			// The tag keeps the child's index, and the click handler sends it as image_index along
			// with the whole icon list. The pager therefore opens on the tapped screenshot.
			iv.setTag(i);
			iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
					intent.putExtra("image_urls", (ArrayList<Integer>)icons);
					intent.putExtra("image_index", (Integer)v.getTag());
					getActivity().startActivity(intent);
				}
			});
		}
	}
	/**
	 * Adds a watcher that clamps typed values to MAX_MARK. Values below MIN_MARK are let through
	 * here and refused later, when the dialog is confirmed.
	 */
	private void setRegion(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null&&!s.equals("")&&MIN_MARK!=-1&&MAX_MARK!=-1){
					// Text that does not parse, such as a lone ".", leaves the value at 0. That is
					// below MIN_MARK, so it returns without changing anything.
					float mCurrentMark=0f;
					try{
						mCurrentMark=Float.parseFloat(s.toString());
					}catch(NumberFormatException nfe){
					}
					if (mCurrentMark > MAX_MARK) {
						if(App.me().getShare().getBoolean(Configkit.TEMP, false)==true){
							Toast.makeText(getActivity(), R.string.fahrenheitSettingsRange,Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getActivity(), R.string.centigradeSettingsRange,Toast.LENGTH_SHORT).show();
						}
						// Replacing the text fires the watcher again, but the new value equals
						// MAX_MARK and is not above it, so the loop stops after one pass. With
						// MAX_MARK at 50, typing "55" becomes "50.0".
						editText.setText(String.valueOf(MAX_MARK));
					} else if (mCurrentMark < MIN_MARK) {
						return;
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This clamp runs only when the edit starts at the third character or later.
				// Shorter inputs are left to afterTextChanged.
				if (start > 1&&MIN_MARK!=-1&&MAX_MARK!=-1) {
					float curTextView = Float.parseFloat(s.toString());
					String mString;
					if (curTextView > MAX_MARK) {
						mString = String.valueOf(MAX_MARK);
						editText.setText(mString);
					} else if (curTextView < MIN_MARK) {
						mString = String.valueOf(MIN_MARK);
					}
				}
			}
		});
	}
	public String FormatFloat(String str) { // 将输入框的字符串形式 变成保留一位小数点的字符串型
		Float dou = Float.parseFloat(str);
		// new BigDecimal(float) takes the exact binary value of the float, so the result can
		// differ from rounding the typed decimal digits. "38.25" is exact and becomes 38.3, while
		// "38.35" is stored just below 38.35 and becomes 38.3. Whole numbers come back with one
		// decimal, so "40" becomes "40.0".
		BigDecimal bd = new BigDecimal(dou);
		BigDecimal b = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
		dou = b.floatValue();
		return String.valueOf(dou);
	}

	/**
	 * Called after the switch has stored the new scale, and reads that flag to pick the direction.
	 * A true flag means the display just changed to Fahrenheit, so the shown Celsius values and
	 * the bounds are converted with cTOf; otherwise fTOc converts them back. It only changes the
	 * display and the bounds; nothing is saved here.
	 */
	private void changTemp(){
		if(App.me().getShare().getBoolean(Configkit.TEMP, false)==true){
			difference1.setText(Utils.cTOf(Float.parseFloat(difference1.getText().toString())));
			difference2.setText(Utils.cTOf(Float.parseFloat(difference2.getText().toString())));
			data1.setText(Utils.cTOf(Float.parseFloat(data1.getText().toString())));
			data2.setText(Utils.cTOf(Float.parseFloat(data2.getText().toString())));
			// The bounds are converted in place, so they must be converted exactly once per
			// switch. Otherwise a second conversion would apply the formula to a value already in
			// the new scale.
			MIN_MARK=Float.parseFloat(Utils.cTOf(MIN_MARK));
			MAX_MARK=Float.parseFloat(Utils.cTOf(MAX_MARK));
			alarmTemp.setText(R.string.alarm_tempF);
			foceAlarmTemp.setText(R.string.force_alarm_tempF);
		}else{
			difference1.setText(Utils.fTOc(Float.parseFloat(difference1.getText().toString())));
			difference2.setText(Utils.fTOc(Float.parseFloat(difference2.getText().toString())));
			data1.setText(Utils.fTOc(Float.parseFloat(data1.getText().toString())));
			data2.setText(Utils.fTOc(Float.parseFloat(data2.getText().toString())));
			MIN_MARK=Float.parseFloat(Utils.fTOc(MIN_MARK));
			MAX_MARK=Float.parseFloat(Utils.fTOc(MAX_MARK));
			alarmTemp.setText(R.string.alarm_temp);
			foceAlarmTemp.setText(R.string.force_alarm_temp);
		}
		// Same width rule as in the dialog: more than four characters gets size 16, otherwise 18.
		if(difference1.getText().length()>4){
			difference1.setTextSize(16);
		}else{
			difference1.setTextSize(18);
		}
		if(difference2.getText().length()>4){
			difference2.setTextSize(16);
		}else{
			difference2.setTextSize(18);
		}
		if(data1.getText().length()>4){
			data1.setTextSize(16);
		}else{
			data1.setTextSize(18);
		}
		if(data2.getText().length()>4){
			data2.setTextSize(16);
		}else{
			data2.setTextSize(18);
		}
	}
	/**
	 * Binds all widgets from the fragment's root view, then loads the stored settings into them.
	 * It also wires every click target to this fragment and creates mData and its adapter. It
	 * depends on onCreateView having set view first.
	 */
	public void initview() {
		view.findViewById(R.id.traceroute_rootview).setOnClickListener(this);
		instructionsContent=(LinearLayout)view.findViewById(R.id.instructionsContent);
		tubiao1 = (ImageView) view.findViewById(R.id.tubiao1);
		tubiao3 = (ImageView) view.findViewById(R.id.tubiao3);
		tubiao4 = (ImageView) view.findViewById(R.id.tubiao4);
		mNewDotImage=(ImageView)view.findViewById(R.id.newDot);
		// A pending upgrade found by Bugly's Beta shows the red dot. Opening the update row hides
		// the dot again.
		if (Beta.getUpgradeInfo() != null) {
			mNewDotImage.setVisibility(View.VISIBLE);
		}
		relativeLayout1 = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);
		relativeLayout3 = (RelativeLayout) view.findViewById(R.id.RelativeLayout3);
		relativeLayout4 = (RelativeLayout) view.findViewById(R.id.RelativeLayout4);

		/*检测更新*/
		mUpdateLayout = (RelativeLayout) view.findViewById(R.id.updateLayout);
		LinearLayout_1 = (LinearLayout) view.findViewById(R.id.LinearLayout_1);
		LinearLayout_2 = (LinearLayout) view.findViewById(R.id.LinearLayout_2);
		difference1 = (TextView) view.findViewById(R.id.difference1);
		difference2 = (TextView) view.findViewById(R.id.difference2);
		data1 = (TextView) view.findViewById(R.id.data1);
		data2 = (TextView) view.findViewById(R.id.data2);
		alarm = (ImageView) view.findViewById(R.id.alarm);
		exitAccount = (RelativeLayout) view.findViewById(R.id.exitAccount);
		alarmTemp = (TextView) view.findViewById(R.id.AlarmTemp);
		foceAlarmTemp = (TextView) view.findViewById(R.id.foceAlarmTemp);

		/************* 强制警报与报警温度以及温度区间的设置 采用sharedpreferences进行保存*/

		if(App.me().getShare().getBoolean(Configkit.TEMP, false) == true){
			// Labels name the active scale. Configkit.TEMP true means Fahrenheit throughout this
			// class.
			alarmTemp.setText(R.string.alarm_tempF);
			foceAlarmTemp.setText(R.string.force_alarm_tempF);
		}else{
			alarmTemp.setText(R.string.alarm_temp);
			foceAlarmTemp.setText(R.string.force_alarm_temp);
		}

		//设置报警的开关
		if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
			alarm.setImageResource(R.drawable.a020);
		} else {
			alarm.setImageResource(R.drawable.a027);
		}
		alarm.setOnClickListener(this);

		// Each value falls back to a default when its key is missing. The Fahrenheit defaults sit
		// beside the Celsius ones, for example 38.5 beside 101.3.
		if(App.me().getShare().getBoolean(Configkit.TEMP, false) == true){
			difference1.setText( "" + App.me().getShare().getString(Configkit.DIFFERENCEF1, "101.3"));
			difference2.setText( "" + App.me().getShare().getString(Configkit.DIFFERENCEF2, "104.0"));
			data1.setText( "" + App.me().getShare().getString(Configkit.DATAF1, "95.0"));
			data2.setText( "" + App.me().getShare().getString(Configkit.DATAF2, "89.6"));			

		}else if(App.me().getShare().getBoolean(Configkit.TEMP, false) == false){
			difference1.setText( "" + App.me().getShare().getString(Configkit.DIFFERENCE1, "38.5"));
			difference2.setText( "" + App.me().getShare().getString(Configkit.DIFFERENCE2, "40.0"));
			data1.setText( "" + App.me().getShare().getString(Configkit.DATA1, "35.0"));
			data2.setText( "" + App.me().getShare().getString(Configkit.DATA2, "32.0"));
		}
		// Writing the shown values back stores the defaults on first open. Later reads then find
		// real entries, but only for the active scale until the first dialog save fills the other.
		if(App.me().getShare().getBoolean(Configkit.TEMP, false) == true){
			App.me().getShare().edit().putString(Configkit.DIFFERENCEF1, difference1.getText().toString()).apply();
			App.me().getShare().edit().putString(Configkit.DIFFERENCEF2, difference2.getText().toString()).apply();
			App.me().getShare().edit().putString(Configkit.DATAF1, data1.getText().toString()).apply();
			App.me().getShare().edit().putString(Configkit.DATAF2, data2.getText().toString()).apply();
		}else{
			App.me().getShare().edit().putString(Configkit.DIFFERENCE1, difference1.getText().toString()).apply();
			App.me().getShare().edit().putString(Configkit.DIFFERENCE2, difference2.getText().toString()).apply();
			App.me().getShare().edit().putString(Configkit.DATA1, data1.getText().toString()).apply();
			App.me().getShare().edit().putString(Configkit.DATA2, data2.getText().toString()).apply();
		}
		difference1.setOnClickListener(this);
		difference2.setOnClickListener(this);
		data1.setOnClickListener(this);
		data2.setOnClickListener(this); 

		/*开关  温标切换*/
		SwitchButton button = (SwitchButton)view.findViewById(R.id.wiper_switch);
		// The switch starts from the stored flag, and setting it before the listener is attached
		// does not fire changTemp.
		button.setChecked(App.me().getShare().getBoolean(Configkit.TEMP, false));
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// The flag must be stored before changTemp runs, because changTemp reads it to
				// choose the conversion direction.
				App.me().getShare().edit().putBoolean(Configkit.TEMP, isChecked).apply();
				Log.w("switchButton", ""+App.me().getShare().getBoolean(Configkit.TEMP, false));
				changTemp();
			}
		});
		/***						铃声								**/
		ring = (TextView) view.findViewById(R.id.ring);
		// The custom tone name is shown only when a URI is stored and the default tone is not
		// chosen; Playkit plays the default tone whenever is_ring_default is set.
		if(!(App.me().getShare().getString("mRingtoneUri" , "").equals("")) && !App.me().getShare().getBoolean("is_ring_default", true)) {
			ring.setText(App.me().getShare().getString("Ring", "默认铃声"));
		}else {
			ring.setText(R.string.SettingsSelectDefaultTune);
		}
		ring.setOnClickListener(this);
		
		// The message list is wired for both refresh and load-more with this fragment as its
		// listener. No request is sent until a refresh is triggered.
		listView = (XListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setRefreshTime();
		listView.setXListViewListener(this,1);
		listView.setPullLoadEnable(true); 

		/***********************下面是点击事件*********************************/
		tubiao1.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		mUpdateLayout.setOnClickListener(this);
		tubiao4.setOnClickListener(this);
		relativeLayout3.setOnClickListener(this);
		relativeLayout4.setOnClickListener(this);
		exitAccount.setOnClickListener(this);
		// mData is created as a LinkedList because the adapter's constructor takes that type. The
		// same list is filled by the response handler and read by onItemClick.
		mData = new LinkedList<SystemInfoModel>();
		mAdapter = new SystemInfoAdapter((LinkedList<SystemInfoModel>) mData, getActivity());
		listView.setAdapter(mAdapter);
		// Applies the four-character width rule to the values just loaded.
		if(difference1.getText().length()>4){
			difference1.setTextSize(16);
		}else{
			difference1.setTextSize(18);
		}
		if(difference2.getText().length()>4){
			difference2.setTextSize(16);
		}else{
			difference2.setTextSize(18);
		}
		if(data1.getText().length()>4){
			data1.setTextSize(16);
		}else{
			data1.setTextSize(18);
		}
		if(data2.getText().length()>4){
			data2.setTextSize(16);
		}else{
			data2.setTextSize(18);
		}
	}
	/**
	 * Request code that onActivityResult matches to recognise the ringtone picker's answer.
	 */
	private static final int REQUEST_CODE_PICK_RINGTONE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, so the stored tone and the label stay unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PICK_RINGTONE:
				Uri url = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				handleRingtonePicked(url);
				Log.w("lingsheng", "" + url);
				// handleRingtonePicked has already updated mRingtoneUri in preferences. The label
				// is chosen from that stored URI, showing the default-tune text when it is empty.
				App.me().getShare().edit().putString("Ring",mRingtoneName).apply();
				if (App.me().getShare().getString("mRingtoneUri" , "").equals("") || App.me().getShare().getString("mRingtoneUri" , "") == null ) {
					ring.setText(R.string.SettingsSelectDefaultTune);
				}else {
					ring.setText(App.me().getShare().getString("Ring", "默认铃声"));
				}
				break;
			}
		}
	}
	/**
	 * Opens the system ringtone picker with the default entry shown and the silent entry hidden.
	 * The result arrives in onActivityResult under REQUEST_CODE_PICK_RINGTONE.
	 */
	private void doPickRingtone() { 
		// 启动系统的铃声选择界面  
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);   
		// 显示默认铃声选项  
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);   
		// 铃声类型
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE); 
		// 不显示静音选项
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		// 设置默认选中的选项  
		Uri uri;
		// The stored custom tone is preselected when there is one. Otherwise the system default
		// ringtone is preselected.
		if (!(mRingtoneUri == null || mRingtoneUri.equals(""))) {
			uri = Uri.parse(mRingtoneUri);
		} else {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		}
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);  
		startActivityForResult(intent, REQUEST_CODE_PICK_RINGTONE);  
	}
	/**
	 * Turns the picker's answer into stored preferences. A null URI or the system default clears
	 * the custom URI and sets is_ring_default. Any other URI is stored together with its title,
	 * and is_ring_default is cleared.
	 */
	private void handleRingtonePicked(Uri pickedUri) {
		if (pickedUri == null || RingtoneManager.isDefault(pickedUri)) {
			mRingtoneUri = null;
		} else {
			mRingtoneUri = pickedUri.toString();    
			Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), pickedUri);
			mRingtoneName = ringtone.getTitle(getActivity());
		}
		// A non-null mRingtoneUri is stored as is; null is stored as the empty string, which the
		// other readers treat as no custom tone.
		if (!(mRingtoneUri == null)) { // 保存所选铃声，以便于后来的设置
			App.me().getShare().edit().putString("mRingtoneUri", mRingtoneUri).apply(); 
			App.me().getShare().edit().putBoolean("is_ring_default", false).apply();
		} else {
			App.me().getShare().edit().putString("mRingtoneUri", "").apply();
			App.me().getShare().edit().putBoolean("is_ring_default", true).apply();
		}
	}

	/**
	 * Single dispatcher for every clickable view in the layout, chosen by view id. Each row
	 * toggles, edits or opens the matching setting.
	 */
	@Override
	public void onClick(View v) {
		Log.d("点击事件", "点击事件");
		switch (v.getId()) {
		case R.id.ring:
			// Asks whether to use the default or a custom tune. The positive button picks the
			// default, and the negative button opens the system picker.
			new AlertDialog.Builder(getActivity()).setTitle(R.string.warmPrompt).setMessage(R.string.SettingsPleaseSelectTune)
			.setPositiveButton(R.string.SettingsSelectDefaultTune, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d("默认", "默认");
					// Choosing the default only sets the flag; the stored custom URI is kept, so
					// the picker can still preselect it later.
					App.me().getShare().edit().putBoolean("is_ring_default", true).apply();
					ring.setText(R.string.SettingsSelectDefaultTune);
				}
			})
			.setNegativeButton(R.string.SettingsSelectCustomTune, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d("系统", "系统");
					// mRingtoneUri is reloaded from preferences so doPickRingtone preselects the
					// stored tone, even after an earlier pick cleared the field.
					mRingtoneUri = App.me().getShare().getString("mRingtoneUri", "");
					doPickRingtone();
				}
			}).show();
			break;
		case R.id.exitAccount:
			// With no stored user, only a toast is shown; otherwise a confirmation dialog opens.
			if (App.me().getShare().getString(Configkit.USER, "").equals("")){
				Toast.makeText(getActivity(), R.string.noAccountLogin, Toast.LENGTH_LONG).show();
			}else{
				// The buttons are laid out in reverse: the positive one is labelled cancel and
				// does nothing, and the negative one is labelled confirm and logs out.
				new AlertDialog.Builder(getActivity()).setTitle(R.string.warmPrompt).setMessage(R.string.exitCurrentAccount)
				.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//退出
						if (!(App.me().getShare().getString(Configkit.USER,"")).equals("")) {
							App.me().getShare().edit().putString(Configkit.USER,"").apply();
							MainActivity.title.setText(R.string.action_Account);
						}
					}
				}).show();
			}
			break;

		case R.id.alarm:
			// The stored flag defaults to true, meaning the alarm sound is on. Each tap flips the
			// flag, the shared Configkit.isRingOpen value and the icon together.
			if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
				App.me().getShare().edit().putBoolean(Configkit.IS_VOICE, false).apply();
				Configkit.isRingOpen = false;
				alarm.setImageResource(R.drawable.a027);
			} else {
				App.me().getShare().edit().putBoolean(Configkit.IS_VOICE, true).apply();
				Configkit.isRingOpen = true;
				alarm.setImageResource(R.drawable.a020);
			}
			break;

		// The arrow and its row share one toggle, so tapping either expands or collapses the first
		// section.
		case R.id.tubiao1:
			Log.d("点击事件", "点击事件");
			if (is_up_1 == false) {
				tubiao1.setBackgroundResource(R.drawable.a021);
				LinearLayout_1.setVisibility(View.VISIBLE);
				is_up_1 = true;
			} else {
				tubiao1.setBackgroundResource(R.drawable.a022);
				LinearLayout_1.setVisibility(View.GONE);
				is_up_1 = false;
			}
			break;
		// Each opening calls startInstruction, which decodes the screenshots again before they are
		// shown.
		case R.id.RelativeLayout3:
			if (is_up_3 == false) {
				instructionsContent.setVisibility(View.VISIBLE);
				tubiao3.setBackgroundResource(R.drawable.a021);
				startInstruction();
			} else {
				tubiao3.setBackgroundResource(R.drawable.a022);
				instructionsContent.setVisibility(View.GONE);
			}
			is_up_3 = !is_up_3;
			break;

		case R.id.updateLayout:
			mNewDotImage.setVisibility(View.GONE);
			Beta.checkUpgrade();
			break;

		// The first time the message section opens with an empty list, a refresh loads page 1.
		// Both the arrow and its row do this.
		case R.id.tubiao4:
			Log.d("点击事件", "点击事件");
			if (mData.size() == 0) {
				onRefresh(1);
			}
			if (is_up_4 == false) {
				tubiao4.setBackgroundResource(R.drawable.a021);
				LinearLayout_2.setVisibility(View.VISIBLE);
				is_up_4 = true;
			} else {
				tubiao4.setBackgroundResource(R.drawable.a022);
				LinearLayout_2.setVisibility(View.GONE);
				is_up_4 = false;

			}
			break;
		case R.id.RelativeLayout1:
			Log.d("点击事件", "点击事件");
			if (is_up_1 == false) {
				tubiao1.setBackgroundResource(R.drawable.a021);
				LinearLayout_1.setVisibility(View.VISIBLE);
				is_up_1 = true;
			} else {
				tubiao1.setBackgroundResource(R.drawable.a022);
				LinearLayout_1.setVisibility(View.GONE);
				is_up_1 = false;
			}
			break;
		case R.id.RelativeLayout4:
			if (mData.size() == 0) {
				onRefresh(1);
				Log.d("自动刷新", "自动刷新");
			}
			if (is_up_4 == false) {
				tubiao4.setBackgroundResource(R.drawable.a021);
				LinearLayout_2.setVisibility(View.VISIBLE);
				is_up_4 = true;
			} else {
				tubiao4.setBackgroundResource(R.drawable.a022);
				LinearLayout_2.setVisibility(View.GONE);
				is_up_4 = false;
			}
			break;
		// Each of the four value fields opens the shared input dialog, which validates, rounds and
		// saves the edited value.
		case R.id.difference1:	
			inputTitleDialog(difference1);
			break;
		case R.id.difference2:
			inputTitleDialog(difference2);
			break;
		case R.id.data1:
			inputTitleDialog(data1);
			break;
		case R.id.data2:
			inputTitleDialog(data2);
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view must be stored before initview, which finds all its widgets through this
		// field.
		view = inflater.inflate(R.layout.setting_fragment, container, false);
		initview();
		// With Fahrenheit active the bounds are set from the Celsius ones, 25 and 50, so a view made
		// again does not convert them twice; in Celsius they already hold those.
		if( (App.me().getShare().getBoolean(Configkit.TEMP, false)) ){
			MIN_MARK=Float.parseFloat(Utils.cTOf(25f));
			MAX_MARK=Float.parseFloat(Utils.cTOf(50f));
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The shared wifi and info views of MainActivity are hidden on every visibility change of
		// this fragment, whether it is shown or hidden.
		MainActivity.wifi.setVisibility(View.GONE);
		MainActivity.textInfo.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and position n maps to mData index n - 1. For example, position 3
		// opens the detail of the third message.
		if (position <= mData.size() && position != 0) {
			Log.w("点击了我", "position"+ position + ":" + mData.get(position-1).getId());
			Intent intent = new Intent(getActivity(), DetailActivity.class);
			intent.putExtra("titlename", mData.get(position-1).getTitle());
			intent.putExtra("id", mData.get(position-1).getId());
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(int id) {
		// The list is cleared, its adapter told at once, and the page reset before the request, so
		// the response appends to an empty list.
		is_LoadMore = false;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		page = 1;
		getSystemInfo(page, getMyHallHander);
	}

	@Override
	public void onLoadMore(int id) {
		Log.w("加载更多", "加载更多");
		is_LoadMore = true;
		// The page is raised before the request. A failed request lowers it again in onFailure, so
		// the same page is asked for next time.
		page++;
		getSystemInfo(page,getMyHallHander);     
	}

	/***
	 *   系统消息的网络请求
	 * @param page
	 * @param getMyHallHander
	 */
	public void getSystemInfo(int page, AsyncHttpResponseHandler getMyHallHander) {
		// The page number is sent in the request data and the headers object is left empty. The
		// header state of HttpClient is cleared and the proxy setting applied before every call.
		JSONObject headers = new JSONObject();
		JSONObject postData= new JSONObject();
		try {
			postData.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.clearHeader();
		HttpClient.setUseProxy();
		HttpClient.getEx("/api/topic/", headers, postData, getMyHallHander);
	}


	/**
	 * Shared by refresh and load-more. It appends each page of messages to mData and settles the
	 * list state according to is_LoadMore.
	 */
	AsyncHttpResponseHandler getMyHallHander = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			Log.d("onStart", "onStartonStartonStart");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded as UTF-8 and parsed as a JSON object. A stateCode of 200 means
			// success; any other code shows the server's message field.
			String str = new String();
			try {
				str = new String(responseBody, "UTF-8");
				JSONObject json=new JSONObject(str);
				Log.d("onSuccess", statusCode + "onSuccess" + str);
				if(json.getInt("stateCode")==200){				
					JSONArray jsonArray = json.getJSONArray("result");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject singleObject = jsonArray.getJSONObject(i);
						// Every item must carry cover, id, title, add_time and content. A missing
						// field throws JSONException, and any items already appended stay in
						// mData.
						SystemInfoModel info = new SystemInfoModel(singleObject.getString("cover"), singleObject.getInt("id"), singleObject.getString("title"), singleObject.getString("add_time"), singleObject.getString("content"));
						mData.add(info);
					}
					mAdapter.notifyDataSetChanged();
					// Only the animation of the running request is stopped: refresh for page 1 and
					// load-more for later pages.
					if(is_LoadMore == false){
						listView.stopRefresh();
					}else{
						listView.stopLoadMore();
					}
					// A page shorter than ten items is taken as the last one, so load-more is
					// turned off. For example, seven items disable it, and ten keep it on.
					if (jsonArray.length()<10) {
						listView.setPullLoadEnable(false);
					}else {
						listView.setPullLoadEnable(true);
					}
				}else
					Toast.makeText(getActivity(), ""+json.getString("message"), Toast.LENGTH_SHORT).show();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not valid JSON is handled like a network failure: a toast is
				// shown and the page count is rolled back.
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Log.d("onFailure", "onFailure" + responseBody+"statude==="+statusCode);
			Toast.makeText(getActivity(), R.string.request_fails, Toast.LENGTH_SHORT).show();
			// A failed load-more gives its page back, so the next one asks for it again.
			if(is_LoadMore){
				page--;
			}
			// Ends the list's pull animation whether the failed request was a refresh or a
			// load-more.
			listView.onRefreshComplete();
		}
	};
	public void selectPicture(int num, ArrayList<Integer> icons) {
		
	}
}
