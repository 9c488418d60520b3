/*
 * Application subclass serving as a process-wide access point: onCreate saves the instance for
 * me(), and it lazily opens the app.db database, caches the current user kept as a single row,
 * exposes the BBQ preferences, shows a reused toast and formats durations.
 */
package com.dradevel.wenduji;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.models.User;

public class App extends Application {
	private DbUtils db;
	private User user;
	private static App me;// 实例
	private Toast toast;

	public static App me() {
		return me;
	}

	/**
	 * Negative values give "0", values under 10 gain a leading zero, e.g. 7 gives "07", and 123
	 * stays "123".
	 */
	public static String twoDigits(long num) {
		if (num < 0)
			return "0";
		if (num < 10)
			return "0" + num;
		return String.valueOf(num);
	}

	public DbUtils db() {
		if (db == null) {
			// app.db 数据库名字 1 代表版本号为1
			db = DbUtils.create(this, "app.db", 1, null);
		}
		return db;
	}

	public BitmapUtils getBitmapUtils() {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultBitmapMaxSize(320, 320);
		bitmapUtils.configDefaultLoadingImage(R.drawable.profile_no_avarta_icon);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.profile_no_avarta_icon);
		return bitmapUtils;
	}

	public String getList(){
		return getShare().getString(Configkit.Temperature, "");
	}

	public SharedPreferences getShare() {
		return getSharedPreferences("BBQ", 0);
	}

	/**
	 * Loads the first User row only once; if the query fails or finds no row the field stays null,
	 * so the next call queries again.
	 */
	public User getCurrentUser() {
		if (user == null) {
			DbUtils db = db();
			try {
				user = db.findFirst(User.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		me = this;

	}

	public void setUser(User user) {
		DbUtils db = db();
		// Deleting every row before saving keeps at most one stored user, and passing null just
		// empties the table.
		try {
			// 先删除全部用户
			db.deleteAll(User.class);
			if (user != null)
				db.save(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
		this.user = user;
	}

	/**
	 * For example 3725 seconds gives 1 hour, 3725 % 3600 / 60 = 2 minutes and 5 seconds, so
	 * "01:02:05".
	 */
	public String time(int second) {
		int hour = second / 60 / 60;
		int minute = second % 3600 / 60;
		int sec = second % 60;
		return twoDigits(hour) + ":" + twoDigits(minute) + ":" + twoDigits(sec);
	}

	public void toast(CharSequence value) {
		try {
			if (value != null && value.length() > 0) {
				// One toast is created from the static instance and reused, so new text replaces
				// the shown message; null or empty text shows nothing.
				if (toast == null) {
					toast = Toast.makeText(me, value, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.setText(value);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
