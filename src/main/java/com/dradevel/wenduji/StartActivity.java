/*
 * Splash screen that shows its layout for two seconds, then opens MainActivity and closes itself.
 */
package com.dradevel.wenduji;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class StartActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// When this activity is not the root of its task, it finishes at once without scheduling
		// MainActivity.
		if (!isTaskRoot()) {
			finish();
		} else {
			Log.w("ZLLog", "" + isTaskRoot());
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					startActivity(new Intent(StartActivity.this, MainActivity.class));
					finish();
				}
			}, 2000);
		}
	}

}
