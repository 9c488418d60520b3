/*
 * Notifies a listener when a list comes to rest with its last item on screen. onScroll records the
 * position just past the last visible row. When the scroll state becomes idle,
 * onScrollStateChanged compares that position with the list's item count.
 */
package com.dradevel.wenduji.listener;

import android.widget.AbsListView;

public class ScrollListener implements AbsListView.OnScrollListener {

	public static interface OnScrollLastItemListener {
		public void onScrollLastItem(AbsListView absListView);
	}

	final OnScrollLastItemListener listener;
	int scrollItemCount;

	public ScrollListener(OnScrollLastItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first item 10 with 5 visible gives 15. In a 15-item list that means the
		// last row is visible.
		scrollItemCount = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemCount = view.getCount();
		// An empty list that has not scrolled also matches, because 0 equals 0.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& scrollItemCount == itemCount)
			listener.onScrollLastItem(view);
	}

}
