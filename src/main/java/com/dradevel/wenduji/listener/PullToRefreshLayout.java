/*
 * Adds only refreshComplete to the support SwipeRefreshLayout, a named way to stop the refresh
 * indicator; starting a refresh and its listener stay with the framework class.
 */
package com.dradevel.wenduji.listener;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局：请求结束时由 PullApiCallBack 结束刷新动画。
 * Pull-to-refresh layout; PullApiCallBack ends the refresh when a request finishes.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refreshComplete() {
		setRefreshing(false);
	}
}
