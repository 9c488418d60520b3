/*
 * Callers set the platform name and the listener, then call login. A platform that is already
 * valid completes at once with an empty result map; otherwise this object becomes the platform's
 * action listener and authorize runs. Every outcome is posted to the main looper, so the listener
 * and the toast run on the UI thread whatever thread ShareSDK reports on.
 */
package com.dradevel.wenduji.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dradevel.wenduji.R;

import java.util.HashMap;

/**
 * 第三方登录 / Third-party sign-in through ShareSDK: signs in on the named platform (or takes the
 * user it already holds) and hands the result to the OnLoginListener on the UI thread.
 */
public class LoginApi implements PlatformActionListener {

	private static final Handler UI = new Handler(Looper.getMainLooper());

	private String platform;
	private OnLoginListener loginListener;
	private Context context;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void login(Context context) {
		// Only the application context is kept, for the cancel toast, so no screen is held while
		// waiting.
		this.context = context.getApplicationContext();
		Platform plat = ShareSDK.getPlatform(context, platform);
		if (plat.isValid()) {
			// 已授权（调用方刚刚授权过）/ already signed in, e.g. the caller has just authorized
			onComplete(plat, new HashMap<String, Object>());
			return;
		}
		plat.setPlatformActionListener(this);
		plat.authorize();
	}

	@Override
	public void onComplete(Platform plat, final HashMap<String, Object> res) {
		// Detaching first means this object gets no further callbacks from that platform until
		// login sets it again.
		plat.setPlatformActionListener(null);
		UI.post(new Runnable() {
			@Override
			public void run() {
				if (loginListener != null) {
					loginListener.onLogin(platform, res);
				}
			}
		});
	}

	@Override
	public void onCancel(Platform plat) {
		plat.setPlatformActionListener(null);
		UI.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, R.string.loginCanceled, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
