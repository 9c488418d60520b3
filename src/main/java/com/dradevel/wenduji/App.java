package com.dradevel.wenduji;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.a.a.a_2;
import com.a.a.b_2;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.models.User;

public class App extends Application {
	private b_2 db;
	private User user;
	private static App me;// 实例
	private Toast toast;

	public static App me() {
		return me;
	}

	/**
	 * Negative input yields "0", not "00"; 0–9 get one leading zero, larger values print as is.
	 */
	public static String show(long num) {
		if (num < 0)
			return "0";
		if (num < 10)
			return "0" + num;
		return String.valueOf(num);
	}

	public b_2 db() {
		if (db == null) {
			// app.db 数据库名字 1 代表版本号为1
			db = b_2.a(this, "app.db", 1, null);
		}
		return db;
	}

	public a_2 getBitmapUtils() {
		a_2 bitmapUtils = new a_2(this);
		bitmapUtils.a(320, 320);
		bitmapUtils.a(R.drawable.profile_no_avarta_icon);
		bitmapUtils.b(R.drawable.profile_no_avarta_icon);
		return bitmapUtils;
	}

	public String getList(){
		return getShare().getString(Configkit.Temperature, "");
	}

	public SharedPreferences getShare() {
		return getSharedPreferences("BBQ", 0);
	}

	public User getUser_2() {
		// A failed load leaves user null, so the next call queries again.
		if (user == null) {
			b_2 db = db();
			try {
				user = db.b(User.class);
			} catch (com.a.a.d.b_2 e) {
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
		b_2 db = db();
		try {
			// 先删除全部用户
			db.a(User.class);
			if (user != null)
				db.b(user);
		} catch (com.a.a.d.b_2 e) {
			e.printStackTrace();
		}
		this.user = user;
	}

	/**
	 * Hours are not wrapped at 24, e.g. 3725 seconds gives "01:02:05" and 90000 gives "25:00:00".
	 */
	public String time(int second) {
		int hour = second / 60 / 60;
		int minute = second % 3600 / 60;
		int sec = second % 60;
		return show(hour) + ":" + show(minute) + ":" + show(sec);
	}

	public void toast(CharSequence value) {
		try {
			if (value != null && value.length() > 0) {
				// One Toast is reused so a new message replaces the shown one instead of queueing.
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
