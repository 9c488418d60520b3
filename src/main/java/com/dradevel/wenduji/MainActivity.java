/*
 * Hosts a three-page pager of list, work and settings screens kept in step with a bottom radio
 * bar, drives a USB temperature reader, and turns sharing of readings over Wi-Fi or hotspot on and
 * off from the title-bar icon. Readings arrive in the reader's listener, are smoothed in a
 * five-entry window and are passed to TempSDKKit only while a measurement runs. Error codes and
 * the connect event reach the main thread through myMessageHandler, which opens the serial port.
 * Much of the state is held in static fields that fragments, kits and receivers read and write,
 * such as is_Connected, isStart, Configkit.STATE_SOCKET and the title-bar views. onCreate must set
 * share before initView, because initView calls setUserTitle, which reads it.
 */
package com.dradevel.wenduji;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortevo.usb.TemperatureReader;
import com.nortevo.usb.TemperatureReader.TemperatureListener;
import com.dradevel.wenduji.fragment.ListFragment;
import com.dradevel.wenduji.fragment.SettingFragment;
import com.dradevel.wenduji.fragment.WorkFragment;
import com.dradevel.wenduji.kit.ClientSocketKit;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.NetworkUtil;
import com.dradevel.wenduji.kit.Playkit;
import com.dradevel.wenduji.kit.ServerSocketKit;
import com.dradevel.wenduji.kit.TempSDKKit;
import com.dradevel.wenduji.kit.Utils;
import com.dradevel.wenduji.manage.ActivityCollector;
import com.dradevel.wenduji.models.Temperature;
import com.dradevel.wenduji.receiver.WifiHotspotReceiver;
import com.dradevel.wenduji.receiver.WifiReceiver;
import com.dradevel.wenduji.socketKit.MyService;
import com.dradevel.wenduji.utils.AppInfoUtils;
import com.dradevel.wenduji.utils.FragmentPagerAdapter;
import com.dradevel.wenduji.utils.FragmentViewPager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields double as shared state: fragments read the static views and flags directly, so
 * they only hold values once onCreate and initView have run in this activity.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener, WifiHotspotReceiver.WifiHotspotReceiverDelegate,
		WifiReceiver.WifiReceiverDelegate {
	/**
	 * wifi aps是否开启
	 */	
	public static boolean mIsWifiApState = false;

	/**
	 * wifi sta是否开启
	 */	
	public static int mIsApnState = 0;

	WifiManager wifiManager;

	/**
	 * Set true by a reading, a USB connect or DECODE_MSG, and false by an error code or an unplug;
	 * onNewIntent only re-runs initsdk from the background while this is false.
	 */
	public static boolean is_Connected = false;

	/**
	 * Read here to decide whether readings are forwarded and whether a measurement is ended on
	 * unplug; this activity clears it itself only on error code -1.
	 */
	public static boolean isStart = false;

	/**
	 * Sliding window of the last five raw reading strings; it is static, so it outlives the
	 * activity instance, and it is emptied on unplug.
	 */
	private static ArrayList<String> mCheckTemps = new ArrayList<>();

	public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

	private FragmentPagerAdapter adapter = null;
	private RadioGroup navBar;
	public static FragmentViewPager viewPager;
	public static ImageView wifi;
	public static RelativeLayout titleBar;
	/**
	 * Assigned in onCreate; getnickname and setUserTitle dereference it.
	 */
	private static SharedPreferences share;
	public static TextView title, statusText, textInfo;
	/**
	 * Zero until the first back press, which lets the first press always show the exit hint.
	 */
	private long onBackPressedTimeMillis;

	/**
	 * Both receivers are registered in onCreate before super.onCreate and unregistered in
	 * onDestroy, so they live for exactly one activity instance.
	 */
	private WifiReceiver mWifiReceiver = new WifiReceiver();

	private WifiHotspotReceiver mWifiHotspotReceiver = new WifiHotspotReceiver();

	/**
	 * True while sharing is on; the title-bar icon click flips it, and it is only set true when a
	 * hotspot or Wi-Fi connection was found.
	 */
	private boolean isShow = false;

	private boolean isWifi = false;

	/**
	 * Set in onStop and cleared in onResume; onNewIntent uses it to decide whether the reader must
	 * be set up again.
	 */
	private boolean mIsBackground = false;

	PowerManager powerManager = null;

	/**
	 * FULL_WAKE_LOCK acquired in onResume and released in onPause, so the pair must stay balanced
	 * across those two calls.
	 */
	PowerManager.WakeLock wakeLock = null;

	String TAG = "SBT_APP";

	/**
	 * A handler created here runs on the main thread. Its message codes DECODE_MSG, ERROR_MSG and
	 * IS_CONNECT (100, 101 and 102) are declared below.
	 */
	Handler myMessageHandler = new Handler() {
		// DECODE_MSG marks the device connected and returns at once. ERROR_MSG and IS_CONNECT
		// break to the shared tail, which opens the serial port if connected. Unknown codes go
		// straight to the superclass.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			    case DECODE_MSG:
			    	is_Connected=true;
					// 0 means a temperature device is attached to this phone and 1 means it is
					// not; the title-bar click uses this to pick the client or the server socket
					// path.
					Configkit.STATE_SOCKET = 0;
					super.handleMessage(msg);
					return;
			    case ERROR_MSG:
			    		is_Connected=false;

				    	Configkit.STATE_SOCKET = 1;


				    	// msg.obj is the boxed Integer from onErrorCode, so its string form is
				    	// compared; code -1 gives "-1" and ends a running measurement.
				    	if (msg.obj.toString().equals("-1")) {

					    	if(MainActivity.isStart){
					    		WorkFragment.endMeasure(true);
					    	}

					    	isStart = false;

					    	break;

					    }

				    	// Code -2 shows the check-error text in the work page's temperature field.
				    	if (msg.obj.toString().equals("-2")) {
							WorkFragment.currentTemperature.setText(getResources().getString(R.string.check_error));

					    	break;
					    }
				    	if (msg.obj.toString().equals("0")) {
			    			Toast.makeText(MainActivity.this, App.me().getString(R.string.strToastWithSubSignalInterrupted), Toast.LENGTH_SHORT).show();
		    			}
				    	break;

			    // Sent by onConnectionChanged(true) after is_Connected was set, so the tail below
			    // opens the port and starts reading.
			    case IS_CONNECT:
						break;
			default:
				super.handleMessage(msg);
				return;
			}

			// ERROR_MSG has just cleared the flag, so this block acts for IS_CONNECT while
			// connected.
			if (MainActivity.is_Connected) {

				TemperatureReader.getInstance(MainActivity.this)
						.openSerialPort();
				TemperatureReader.getInstance(MainActivity.this)
						.startReading();
				Log.d("设备插入handel回调", "成功");
			}

			super.handleMessage(msg);
		}

		};

	/**
	 * Recurses through nested groups. Button is tested before TextView because Button is a
	 * TextView subclass. Example: 720x1280 gives base 18, so buttons get 20, the view with id
	 * title gets 22 and other text 18.
	 */
	public static void changeViewSize(ViewGroup layout, int width, int height) {
		final int fontSize = adjustFontSize(width, height);
		int childcount = layout.getChildCount();
		for (int i = 0; i < childcount; i++) {
			View v = layout.getChildAt(i);
			if (v instanceof ViewGroup) {
				changeViewSize((ViewGroup) v, width, height);
			} else if (v instanceof Button) {
				((Button) v).setTextSize(fontSize + 2);
			} else if (v instanceof TextView) {
				if (v.getId() == R.id.title) {
					((TextView) v).setTextSize(fontSize + 4);
				} else {
					((TextView) v).setTextSize(fontSize);
				}
			}
		}
	}
	/**
	 * Swaps so the longer side is used as height, then scales 4.5 sp per 320 px and truncates,
	 * with a floor of 15. Example: 1280 gives 18; 480 gives 6.75, truncated to 6, raised to 15.
	 */
	public static int adjustFontSize(int screenWidth, int screenHeight) {
		if (screenWidth > screenHeight) {
			int tmp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = tmp;
		}
		int size = (int) (4.50 * screenHeight / 320);
		return size < 15 ? 15 : size;
	}
	/**
	 * Only while sharing is on and both flags are true does it click the icon, which runs the
	 * turn-off branch of its listener.
	 */
	private void closeWifiIcon(Boolean apsEnabled, Boolean wifiApsEnabled) {
		if(isShow){
			if (apsEnabled && wifiApsEnabled) {
				wifi.performClick();
			}
		}
	}
	/**
	 * Reads the stored JSON array of Temperature entries and returns the name of the entry whose
	 * udid matches; the loop does not break, so with duplicate udids the last one wins. Returns ""
	 * when nothing is stored or nothing matches.
	 */
	public static String getnickname(String udid) {
		String str = "";
		List<Temperature> accounts = new ArrayList<>();
		accounts.clear();
		String savedAccounts = MainActivity.share.getString(Configkit.Temperature, "");
		Log.d("初始化数据", savedAccounts + "初始化数据" + accounts.size());
		if (!savedAccounts.equals("") && savedAccounts != null) {
			accounts.addAll(JSON.parseArray(savedAccounts, Temperature.class));
			for (int i = 0; i < accounts.size(); i++) {
				if (accounts.get(i).getUdid().equals(udid)) {
					str = accounts.get(i).getName();
				}
			}
		} else {
			str = "";
		}
		return str;
	}
	private void initBuglySDK() {
		// Every hook only logs, except onResume, which picks the language part of the dialog
		// texts.
		Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
			@Override
			public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
				Log.d(TAG, "onCreate");
			}
			@Override
			public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
				Log.d(TAG, "onStart");
			}
			@Override
			public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
				Log.d(TAG, "onResume");

				// 标题与新特性以“中文|英文”形式下发，按系统语言取对应部分
				if (upgradeInfo.title.contains("|")) {

					// split takes a regex, so the pipe is escaped. Example: "新版|New version" shows
					// "新版" when the language is zh and "New version" otherwise.
					String[] items = upgradeInfo.title.split("\\|");
					TextView viewWithTag = (TextView) view.findViewWithTag("beta_title");
					if (Locale.getDefault().getLanguage().equals("zh")) {
						viewWithTag.setText(items[0]);
					} else {
						viewWithTag.setText(items[1]);
					}
				}

				if (upgradeInfo.newFeature.contains("|")) {
					String[] items = upgradeInfo.newFeature.split("\\|");
					TextView viewWithTag = (TextView) view.findViewWithTag("beta_upgrade_feature");
					if (Locale.getDefault().getLanguage().equals("zh")) {
						viewWithTag.setText(items[0]);
					} else {
						viewWithTag.setText(items[1]);
					}
				}
			}

			@Override
			public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
				Log.d(TAG, "onPause");
			}
			@Override
			public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
				Log.d(TAG, "onStop");
			}
			@Override
			public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
				Log.d(TAG, "onDestory");
			}
		};
		// The version reported to Bugly has the form versionName(versionCode).
		Context context = getApplicationContext();
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		strategy.setAppVersion(AppInfoUtils.getVersion(getApplicationContext()) + "(" + AppInfoUtils.getVersionCode(getApplicationContext()) + ")");
		// 初始化Bugly
		Bugly.init(getApplicationContext(), BUGLY_APP_ID, false, strategy);
		// Runs after Bugly.init so the upgrade texts use this app's localized strings.
		initCustomStr(this);
	}

	/**
	 * Copies localized strings into Beta's static text fields. If one resource is missing, the
	 * exception stops the copying there; fields set before it keep their new values.
	 */
	public static void initCustomStr(Context context) {
		try {
			Beta.strToastYourAreTheLatestVersion = context.getResources().getString(R.string.strToastYourAreTheLatestVersion);
			Beta.strToastCheckUpgradeError = context.getResources().getString(R.string.strToastCheckUpgradeError);
			Beta.strToastCheckingUpgrade = context.getResources().getString(R.string.strToastCheckingUpgrade);
			Beta.strNotificationDownloading = context.getResources().getString(R.string.strNotificationDownloading);
			Beta.strNotificationClickToView = context.getResources().getString(R.string.strNotificationClickToView);
			Beta.strNotificationClickToInstall = context.getResources().getString(R.string.strNotificationClickToInstall);
			Beta.strNotificationClickToRetry = context.getResources().getString(R.string.strNotificationClickToRetry);
			Beta.strNotificationDownloadSucc = context.getResources().getString(R.string.strNotificationDownloadSucc);
			Beta.strNotificationDownloadError = context.getResources().getString(R.string.strNotificationDownloadError);
			Beta.strNotificationHaveNewVersion = context.getResources().getString(R.string.strNotificationHaveNewVersion);
			Beta.strNetworkTipsMessage = context.getResources().getString(R.string.strNetworkTipsMessage);
			Beta.strNetworkTipsTitle = context.getResources().getString(R.string.strNetworkTipsTitle);
			Beta.strNetworkTipsConfirmBtn = context.getResources().getString(R.string.strNetworkTipsConfirmBtn);
			Beta.strNetworkTipsCancelBtn = context.getResources().getString(R.string.strNetworkTipsCancelBtn);
			Beta.strUpgradeDialogVersionLabel = context.getResources().getString(R.string.strUpgradeDialogVersionLabel);
			Beta.strUpgradeDialogFileSizeLabel = context.getResources().getString(R.string.strUpgradeDialogFileSizeLabel);
			Beta.strUpgradeDialogUpdateTimeLabel = context.getResources().getString(R.string.strUpgradeDialogUpdateTimeLabel);
			Beta.strUpgradeDialogFeatureLabel = context.getResources().getString(R.string.strUpgradeDialogFeatureLabel);
			Beta.strUpgradeDialogUpgradeBtn = context.getResources().getString(R.string.strUpgradeDialogUpgradeBtn);
			Beta.strUpgradeDialogInstallBtn = context.getResources().getString(R.string.strUpgradeDialogInstallBtn);
			Beta.strUpgradeDialogRetryBtn = context.getResources().getString(R.string.strUpgradeDialogRetryBtn);
			Beta.strUpgradeDialogContinueBtn = context.getResources().getString(R.string.strUpgradeDialogContinueBtn);
			Beta.strUpgradeDialogCancelBtn = context.getResources().getString(R.string.strUpgradeDialogCancelBtn);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from initView and again from onNewIntent. Each call repeats setup, receiver
	 * registration and threshold, and replaces the listener.
	 */
	private void initsdk() {
		TemperatureReader.getInstance(this).setup();
		TemperatureReader.getInstance(this).registerUsbReceiver();
		TemperatureReader.getInstance(this).setThreshold(40000);
		TemperatureReader.getInstance(this).setListener(new TemperatureListener() {

			@Override
			public void onErrorCode(int code) {
				// The error code is boxed into obj and handed to the main-thread handler, which
				// decides what each code means.
				Message m = new Message();
				m.what = ERROR_MSG;
				m.obj = code;
				myMessageHandler.sendMessage(m);

			}

			@Override
			public void onTemperature(String tempString) {
				// Null or empty readings are ignored and change no state.
				if (tempString != null && !tempString.equals("")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Posted to the UI thread because it touches the work page's views.
							WorkFragment.closeOtgTip();
						}
					});
					is_Connected = true;
					Configkit.STATE_SOCKET = 0;


					// Drop the oldest at five before adding, so the window never holds more than
					// five entries.
					if (mCheckTemps.size() == 5) {
						mCheckTemps.remove(0);
					}
					mCheckTemps.add(tempString);


					// The tests use contains, so they match substrings as well as equal strings.
					// Only entry 0, the oldest, is forwarded below, so output lags four readings;
					// the rewrites fix entries 1 to 3 before they shift into place. Example:
					// ["36.5","38.2","36.5",...] rewrites entry 1 to "36.5".
					if (mCheckTemps.size() >= 5) {
						// 最近5个读数中，前后一致而中间跳变的读数用第1个读数替换
						if (mCheckTemps.get(0).contains(mCheckTemps.get(2)) &&
								!mCheckTemps.get(0).contains(mCheckTemps.get(1))) {
							mCheckTemps.set(1, mCheckTemps.get(0));
						}
						// Two-reading spike: entries 1 and 2 agree, differ from 0, and 3 returns
						// to 0's value; both are replaced with entry 0.
						if (mCheckTemps.get(0).contains(mCheckTemps.get(3)) &&
								(!mCheckTemps.get(0).contains(mCheckTemps.get(1))) &&
								mCheckTemps.get(1).contains(mCheckTemps.get(2))) {
							mCheckTemps.set(1, mCheckTemps.get(0));
							mCheckTemps.set(2, mCheckTemps.get(0));
						}
						// Three-reading spike, handled the same way for entries 1 to 3 when entry
						// 4 matches entry 0.
						if (mCheckTemps.get(0).contains(mCheckTemps.get(4)) &&
								(!mCheckTemps.get(0).contains(mCheckTemps.get(1))) &&
								mCheckTemps.get(1).contains(mCheckTemps.get(2)) &&
								mCheckTemps.get(2).contains(mCheckTemps.get(3))) {
							mCheckTemps.set(1, mCheckTemps.get(0));
							mCheckTemps.set(2, mCheckTemps.get(0));
							mCheckTemps.set(3, mCheckTemps.get(0));
						}
					}else{
						// The first four readings after a start or an unplug fill the window and
						// forward nothing.
						return;
					}

					if (isStart) {
						// A reading that is not a number makes parseFloat throw
						// NumberFormatException here.
						TempSDKKit.setTempC(mCheckTemps.get(0));
						TempSDKKit.setTempF(Utils.cTOf(Float.parseFloat(mCheckTemps.get(0))));
						Log.d("sdk传递过来的温度", tempString);
					}
				}
			}

			@Override
			public void onConnectionChanged(boolean connected) {
				// On connect the handler message opens the port on the main thread, and the pager
				// jumps to page 1, the work page in the adapter's order.
				if (connected) {
					Log.w("硬件设备状态", "已经插入");
					Toast.makeText(MainActivity.this,
							R.string.strToastWithUsbDeviceInsert,
							Toast.LENGTH_SHORT).show();

					is_Connected = true;
					Configkit.STATE_SOCKET = 0;

					Message m = new Message();
            		m.what = IS_CONNECT;
            		myMessageHandler.sendMessage(m);

					viewPager.setCurrentItem(1);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							WorkFragment.closeOtgTip();
						}
					});

				} else {

					// The icon tag is set together with the image everywhere in this class, so it
					// tells whether the active icon is shown; the click then turns sharing off.
					if ((Integer) wifi.getTag() == R.drawable.ic_wifi_5) {
						wifi.performClick();
					}

					if (isStart) {
						WorkFragment.endMeasure( false);
					}

					Toast.makeText(MainActivity.this,
							R.string.strToastWithUsbDeviceOutsert,
							Toast.LENGTH_SHORT).show();

					is_Connected = false;

					Configkit.STATE_SOCKET = 1;

					// Clearing the window makes the next connection collect five fresh readings
					// before anything is forwarded.
					if (mCheckTemps.size() > 0) {
						mCheckTemps.clear();
					}

					// Both units are reset to the same Configkit.check_value after an unplug.
					TempSDKKit.setTempC(Configkit.check_value);
					TempSDKKit.setTempF(Configkit.check_value);
				}

			}
		});
	}

	/**
	 * Cannot be dismissed by back or an outside touch; OK opens the system Wi-Fi settings and
	 * Cancel only closes the dialog.
	 */
	private void showAlertDialogWithAskStartWifi() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(App.me().getString(R.string.warmPrompt));
		build.setMessage(App.me().getString(R.string.strAlartWithGoToWifi));
		build.setCancelable(false);
		build.setPositiveButton(App.me().getString(R.string.strAlartWithOK), new DialogInterface
				.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		build.setNegativeButton(App.me().getString(R.string.strAlartWithCancel), new DialogInterface
				.OnClickListener() {
			public void onClick(DialogInterface dialog, int b) {

			}
		});
		build.show();
	}

	/**
	 * Must pair with registerWifiAndHotspotSwitchReceiver; each receiver is unregistered once in
	 * onDestroy.
	 */
	private void logoutWifiAndHotspotSwitchReceiver() {
		unregisterReceiver(mWifiHotspotReceiver);
		unregisterReceiver(mWifiReceiver);
	}

	/**
	 * Toggle flags for the two-tick animations below; each ends true again, so every new run
	 * starts the same way.
	 */
	private boolean wifiIconIdle = true;
	private boolean noticeHidden = true;

	TimerTask task_Client;
	Timer timer_Client;

	/**
	 * The timer fires after 1 ms and then every 2000 ms. The first tick shows the notice, and the
	 * second hides it, cancels the timer and shows the SSID if sharing is on. noticeHidden ends true
	 * again, so the next call starts the same way.
	 */
	public void SetTextInfoAnim() {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (noticeHidden) {
							noticeHidden = false;
							textInfo.setVisibility(View.VISIBLE);
							textInfo.setText(R.string.notice_wifi);
						} else {

							noticeHidden = true;
							textInfo.setVisibility(View.GONE);
							timer.cancel();

							// A hotspot takes precedence over a Wi-Fi station connection when both
							// are reported.
							if (mIsWifiApState && isShow) {
								textInfo.setVisibility(View.VISIBLE);
								textInfo.setText(getString(R.string.strHotspotTitleSSID) +
										NetworkUtil.getWifiApSSID(MainActivity.this));
							}else if(mIsApnState == 1 && isShow){
								textInfo.setVisibility(View.VISIBLE);
								textInfo.setText(getString(R.string.strWifiTitleSSID) +
										NetworkUtil.getConnectWifiSSID(MainActivity.this));
							}
						}
					}
				});
			}
		};
		timer.schedule(task, 1, 2000);
	}

	/**
	 * Same two-tick pattern as SetTextInfoAnim: the first tick lights the icon, the second
	 * restores it, cancels the timer and asks the user to open Wi-Fi settings. Each call makes its
	 * own Timer.
	 */
	public void SetWifiAnim() {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (wifiIconIdle) {
							wifiIconIdle = false;
							wifi.setImageResource(R.drawable.ic_wifi_5);
							wifi.setTag(R.drawable.ic_wifi_5);
						} else {
							wifiIconIdle = true;
							wifi.setImageResource(R.drawable.ic_wifi_4);
							wifi.setTag(R.drawable.ic_wifi_4);
							timer.cancel();
							showAlertDialogWithAskStartWifi();
						}
					}
				});
			}
		};
		timer.schedule(task, 1, 2000);
	}

	//修改配置默认大小，不会随着文字大小调整
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		if (config.fontScale != 1) {
			//非默认值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();//设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	public void hotspotReceiverBackcall(Boolean enabled) {
		// Passes the last hotspot state seen by the click handler together with the state the
		// receiver reports.
		closeWifiIcon(mIsWifiApState,enabled);
	}

	/**
	 * Views are looked up first, and initsdk runs last so reader callbacks can rely on wifi and
	 * viewPager.
	 */
	public void initView() {
		wifi = (ImageView) findViewById(R.id.wifi);
		wifi.setTag(R.drawable.ic_wifi_4);
		statusText = (TextView) findViewById(R.id.info);
		statusText.setVisibility(View.GONE);
		textInfo = (TextView) findViewById(R.id.textinfo);
		textInfo.setVisibility(View.GONE);
		titleBar = (RelativeLayout) findViewById(R.id._title);
		title = (TextView) findViewById(R.id.title);
		setUserTitle();
		wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		// 头部右边按钮事件
		wifi.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// The notice animation starts before the state is queried; its second tick, 2000
				// ms later, reads the mIsWifiApState and mIsApnState set just below.
				if (!isShow) {
					SetTextInfoAnim();
					mIsWifiApState = NetworkUtil.isWifiApEnabled(MainActivity.this);
					mIsApnState = NetworkUtil.getAPNType(MainActivity.this);
					// With neither hotspot nor Wi-Fi, isShow stays false, so the user can tap
					// again after enabling a network.
					if (!mIsWifiApState && mIsApnState != 1) {
						SetWifiAnim();
					} else {
						App.me().getShare().edit().putBoolean("isOpenWifi", true).apply();
						// With the device attached here, the client path runs
						// ClientSocketKit.sendGuangbo and starts MyService; otherwise the server
						// path calls ServerSocketKit.getServerIp.
						if (Configkit.STATE_SOCKET == 0) {
							ClientSocketKit.isRuning = true;
							ClientSocketKit.sendGuangbo(MainActivity.this);
							Intent serviceIntent = new Intent(MainActivity.this, MyService.class);
							startService(serviceIntent);
						} else {
							WorkFragment.closeOtgTip();
							ServerSocketKit.isRuning = true;
							ServerSocketKit.getServerIp(MainActivity.this);
						}

						isShow = true;
						wifi.setImageResource(R.drawable.ic_wifi_5);
						wifi.setTag(R.drawable.ic_wifi_5);
					}
				} else {
					// Turning sharing off: the flags stop the socket loops and the polling thread's
					// loop is quit before the references are dropped.
					App.me().getShare().edit().putBoolean("isOpenWifi", false).apply();
					isShow = false;

					ServerSocketKit.isRuning = false;
					ClientSocketKit.isRuning = false;
					//线程停止
					if (WorkFragment.mThread != null) {
						if (WorkFragment.clientThread.revHandler != null) // 结束轮询线程 / ends the polling thread
							WorkFragment.clientThread.revHandler.getLooper().quit();
						WorkFragment.mThread = null;
					}
					WorkFragment.clientThread = null;

					wifi.setImageResource(R.drawable.ic_wifi_4);
					wifi.setTag(R.drawable.ic_wifi_4);
					textInfo.setVisibility(View.GONE);
					setUserTitle();
				}
			}
		});
		viewPager = (FragmentViewPager) findViewById(R.id.viewPager);
		navBar = (RadioGroup) findViewById(R.id.navBar);
		// With three pages and a limit of 2, no page is destroyed while another is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setDuration(400);
		//创建adpter
		if (adapter != null) {
			adapter = null;
		}
		// Page order 0 list, 1 work, 2 settings must match the radio bar's child order, because
		// both directions map by index.
		adapter = new FragmentPagerAdapter(getSupportFragmentManager(),
				ListFragment.class, WorkFragment.class, SettingFragment.class);
		viewPager.setAdapter(adapter);
		//设置属性
		viewPager.setSlidable(true);
		//设置监听事件
		viewPager.addOnPageChangeListener(this);
		navBar.setOnCheckedChangeListener(this);
		//设置默认选择页
		viewPager.setCurrentItem(1);

		initsdk();
	}

	@Override
	public void onBackPressed() {
		// A second press within 3000 ms exits. Example: presses at t and t+2000 exit; at t and
		// t+3500 the hint shows again and the timestamp moves to t+3500.
		long currentTimeMillis = System.currentTimeMillis();
		if (onBackPressedTimeMillis == 0
				|| currentTimeMillis - onBackPressedTimeMillis >= 3000) {
			Toast.makeText(this,
					getString(R.string.press_more) + getString(R.string.app_name),
					Toast.LENGTH_SHORT).show();
		} else {
			// Clears data and stops the socket loops before finishing every activity and killing
			// the process.
			TempSDKKit.clearData();
			ServerSocketKit.isRuning = false;
			ClientSocketKit.isRuning = false;
			ActivityCollector.finishAll();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		onBackPressedTimeMillis = currentTimeMillis;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's child index is the page index; false jumps without the scroll
		// animation.
		int index = group.indexOfChild(group.findViewById(checkedId));
		viewPager.setCurrentItem(index, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The getResources call resets a non-default font scale before the superclass applies the
		// new configuration.
		if (newConfig.fontScale != 1)//非默认值
			getResources();
		super.onConfigurationChanged(newConfig);
	}
	private static final int DECODE_MSG = 100;
	private static final int ERROR_MSG = 101;
	private static final int IS_CONNECT = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate; onDestroy unregisters both.
		registerWifiAndHotspotSwitchReceiver();
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Applies the system language to this activity's resources before the layout is inflated.
		updateActivity(Locale.getDefault().getLanguage());
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = this.powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "My Lock");
		setContentView(R.layout.activity_main);
		// Must come before initView, because setUserTitle reads share.
		share = App.me().getShare();
		// Sharing always starts off after a create, matching isShow false.
		App.me().getShare().edit().putBoolean("isOpenWifi", false).apply();
		TempSDKKit.clearData();
		initView();
		// 初始化腾讯Bugly远程升级sdk
		initBuglySDK();
		getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	@Override
	public void onDestroy() {
		Log.d("onDestroy", "onDestroy");
		// Clearing the flags and interrupting both socket threads stops sharing work before the
		// receivers go away.
		ServerSocketKit.isRuning = false;
		ClientSocketKit.isRuning = false;
		if (ServerSocketKit.thread != null) {
			ServerSocketKit.thread.interrupt();
		}
		ServerSocketKit.thread = null;
		if (ClientSocketKit.t != null) {
			ClientSocketKit.t.interrupt();
		}
		ClientSocketKit.t = null;
		// Any exception while stopping the player is caught and ignored, so teardown continues.
		try {
			if (Playkit.player.isPlaying()) {
				Playkit.player.stop();
				Playkit.player.reset();
			}
		}catch (Exception e) {

		}

		TemperatureReader.getInstance(this).stopReading();

		logoutWifiAndHotspotSwitchReceiver();
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// In the foreground the reader is always set up again; from the background only when no
		// device is connected.
		if (!mIsBackground) {

			initsdk();

		}else{

			if (!is_Connected) {
				initsdk();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Any page scroll closes the work page's popup window.
		WorkFragment.dismissPopupWindow();
	}

	@Override
	public void onPageSelected(int position) {
		((RadioButton) navBar.getChildAt(position)).setChecked(true);
	}
	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
		Log.d("onPause", "onPause");
	}
	@Override
	protected void onResume() {

		super.onResume();
		Log.d("Main", "Main");
		// If sharing is on but neither hotspot nor Wi-Fi is up any more, the click turns sharing
		// off; otherwise the SSID text is checked.
		mIsBackground = false;
		wakeLock.acquire();
		if (isShow) {
			if (NetworkUtil.isWifiApEnabled(MainActivity.this) || NetworkUtil.getAPNType(MainActivity.this) == 1) {
				refreshTitleSSID();
			}else{
				wifi.performClick();
			}
		}

		TemperatureReader.getInstance(this).ensureConnected();
	}
	private void registerWifiAndHotspotSwitchReceiver() {
		// The hotspot receiver listens for AP state changes, and the Wi-Fi receiver for three
		// Wi-Fi and connectivity actions; delegates are set after registering.
		registerReceiver(mWifiHotspotReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.net.wifi.STATE_CHANGE");
		mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mWifiReceiver, mFilter);
		mWifiReceiver.setDelegateObjectListener(this);
		mWifiHotspotReceiver.setWifiHotspotReceiverDelegateObjectListener(this);
	}
	@Override
	public void onStart() {
		Log.d(TAG, "Enter onStart");
		super.onStart();
		Log.d(TAG, "Leave onStart");
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "Enter onStop");
		super.onStop();
		Log.d(TAG, "Leave onStop");
		mIsBackground = true;
	}

	public static void setUserTitle() {
		// No title to set when a screen was opened by itself, without MainActivity.
		if (title == null)
			return;
		// The stored user is a JSON object. The title is the nickname saved for its uuid, else its
		// name, else its phone; with no stored user the generic account label is shown. A missing
		// key throws JSONException, which is logged and leaves the title unchanged.
		String account = share.getString(Configkit.USER, "");
		if (account.equals("") || account == null) {
			MainActivity.title.setText(R.string.action_Account);
		} else {
			try {
				Log.d("user====", account + "");
				JSONObject user = new JSONObject(account);
				String nickname = getnickname(user.getString("uuid"));
				if (nickname != null && !nickname.equals("")) {
					MainActivity.title.setText(nickname);
				} else {
					if (user.getString("name").equals("") || user.getString("name") == null) {
						MainActivity.title.setText(user.getString("phone"));
					} else {
						MainActivity.title.setText(user.getString("name"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Writes the locale into the resources configuration shared by this activity.
	 */
	public void updateActivity(String lang) {
		Locale locale = new Locale(lang);
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, metrics);
	}
	@Override
	public void wifiReceiverBackcall(Boolean enabled) {
		closeWifiIcon(mIsApnState == 1,enabled);
	}

	/**
	 * Skipped while the notice is showing. If the shown SSID no longer matches the current hotspot
	 * or Wi-Fi SSID, the click turns sharing off. Example: the hotspot was renamed while the app
	 * was paused.
	 */
	private void refreshTitleSSID() {
		if (!textInfo.getText().equals(getString(R.string.notice_wifi))) {
			mIsWifiApState = NetworkUtil.isWifiApEnabled(MainActivity.this);
			mIsApnState = NetworkUtil.getAPNType(MainActivity.this);
			if (mIsWifiApState) {
				if (!textInfo.getText().equals(getString(R.string.strHotspotTitleSSID)
						+ NetworkUtil.getWifiApSSID(MainActivity.this))) {
					wifi.performClick();
				}
			} else if(mIsApnState == 1){
				if (!textInfo.getText().equals(getString(R.string.strWifiTitleSSID)
						+ NetworkUtil.getConnectWifiSSID(MainActivity.this))) {
					wifi.performClick();
				}
			}
		}
	}


	/**
	 * Copies entries from start to the end. With length 5 and start 2, three entries are copied.
	 * Non-object entries are skipped, and a start at or past the end gives an empty array.
	 */
	public static JSONArray parseoldData(JSONArray array, int start) {
		JSONArray nextArray = new JSONArray();
		for (int j = start; j < array.length(); j++) {
			try {
				nextArray.put(array.getJSONObject(j));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nextArray;
	}
}
