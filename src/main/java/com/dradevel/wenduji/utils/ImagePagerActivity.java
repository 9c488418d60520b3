/*
 * Makes one ImageView for each drawable id in the intent extra, hands those views to
 * MyPagerAdapter on the pager, then jumps to the requested start page.
 */
package com.dradevel.wenduji.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dradevel.wenduji.R;
import com.dradevel.wenduji.adapter.MyPagerAdapter;

import java.util.ArrayList;

/**
 * 图片浏览 / Full-screen pager over images: extra "image_urls" holds their drawable ids
 * (ArrayList<Integer>), "image_index" the one shown first.
 */
public class ImagePagerActivity extends Activity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_pager);
		ArrayList<View> pages = new ArrayList<View>();
		// The extra must be present and hold Integer drawable ids; the for-each loop cannot
		// iterate a missing list.
		for (Integer image : (ArrayList<Integer>) getIntent().getSerializableExtra("image_urls")) {
			ImageView page = new ImageView(this);
			page.setImageResource(image);
			pages.add(page);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyPagerAdapter(pages));
		// Falls back to page 0 when no index is given. The adapter is set first because
		// setCurrentItem chooses among the adapter's pages.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}
}
