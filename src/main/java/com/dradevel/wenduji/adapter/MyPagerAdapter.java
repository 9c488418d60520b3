/*
 * Serves a fixed list of prebuilt views as pages. instantiateItem adds the view at a position to
 * the container and returns that same view as the page key, which isViewFromObject then matches by
 * identity.
 */
package com.dradevel.wenduji.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {
	private ArrayList<View> viewLists;

	public MyPagerAdapter(ArrayList<View> lists) {
		this.viewLists = lists;
	}

	public MyPagerAdapter() {
		this.viewLists = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return viewLists.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position rather than by the passed object, so the list must not change while
		// pages are attached.
		container.removeView(viewLists.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {// 这个方法用来实例化页卡
		container.addView(viewLists.get(position));
		return viewLists.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
