/*
 * Adapts ListViewCompat's refresh and load callbacks to a single two-method listener. It also
 * wraps the completion calls so that ending a refresh stamps the header with the current time.
 */
package com.dradevel.wenduji.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.dradevel.wenduji.R;
import com.dradevel.wenduji.kit.ListViewCompat;

import java.util.Date;

/**
 * 下拉刷新列表 / The pull-to-refresh, load-more list of ListViewCompat (one header row) under the
 * names the settings page uses: the listener gets back the id it was set with, and the header
 * shows the time of the last refresh.
 */
public class XListView extends ListViewCompat {

	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any listeners set before. The id is captured by both callbacks, so one listener
	 * object can serve several lists and tell them apart by the id it gets back.
	 */
	public void setXListViewListener(final IXListViewListener listener, final int id) {
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh(id);
			}
		});
		setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
				listener.onLoadMore(id);
			}
		});
	}

	/** Shows now as the time of the last refresh. */
	public void setRefreshTime() {
		headerTime.setText(getContext().getString(R.string.list_last_update,
				DateFormat.getTimeFormat(getContext()).format(new Date())));
		headerTime.setVisibility(View.VISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		setLoadEnable(enable);
	}

	/**
	 * Every call updates the shown refresh time after completing, whatever outcome led the caller
	 * here.
	 */
	public void stopRefresh() {
		onRefreshComplete();
		setRefreshTime();
	}

	public void stopLoadMore() {
		onLoadComplete();
	}
}
