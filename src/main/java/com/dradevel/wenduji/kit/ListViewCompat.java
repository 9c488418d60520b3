/*
 * Pull-to-refresh moves through NONE, PULL, RELEASE and REFRESHING. onTouchEvent moves between the
 * first three while the finger drags at the top of the list, lifting in RELEASE calls onRefresh,
 * and onRefreshComplete goes back to NONE. Paging goes through load(), which starts only when
 * loading is enabled, pages remain, nothing is loading or refreshing, and a listener is set. The
 * caller reports back with setResultSize and onLoadComplete or onRefreshComplete, and each of
 * these rewrites the footer text.
 */
package com.dradevel.wenduji.kit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevel.wenduji.R;

/**
 * 下拉刷新、加载更多的列表 / List with pull-to-refresh and load-more.
 * It always holds exactly one header row (the refresh header), so data row i is list position
 * i+1; a footer row loads the next page when tapped or scrolled to. Rows can be checked
 * (multiple choice, so getCheckedItemPositions() is never null), and sideways swipes go to the
 * SlideView row under the finger.
 */
public class ListViewCompat extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	/** A page holds this many rows; a shorter one is the last. */
	private static final int PAGE_SIZE = 10;
	private static final int NONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final View header;
	private final TextView headerHint;
	/** "Last updated" line of the header, hidden until a subclass shows it. */
	protected final TextView headerTime;
	private final TextView footer;
	private final int headerHeight;
	private int state = NONE;
	private float downY;
	private boolean loadEnable = true, loading, lastPage;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private SlideView slideView;
	private boolean swiping;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.list_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.list_header_hint);
		headerTime = (TextView) header.findViewById(R.id.list_header_time);
		// measure(0, 0) passes unspecified specs, so the header gives its natural height before
		// any layout; setState(NONE) then hides exactly that much.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setState(NONE);
		addHeaderView(header, null, false);
		footer = (TextView) inflater.inflate(R.layout.list_footer, this, false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		// Header and footer are added as not selectable, so neither gives an item click; the
		// footer loads through its own click listener.
		addFooterView(footer, null, false);
		updateFooter();
		setChoiceMode(CHOICE_MODE_MULTIPLE);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** 刷新 / Shows the refresh header and asks the listener for fresh data. */
	public void onRefresh() {
		setState(REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/** Ends a refresh, and a load too: a failed request only reports this. */
	public void onRefreshComplete() {
		loading = false;
		setState(NONE);
		updateFooter();
	}

	public void onLoadComplete() {
		loading = false;
		updateFooter();
	}

	public void setLoadEnable(boolean enable) {
		loadEnable = enable;
		updateFooter();
	}

	/** Rows the last request returned; fewer than a page means no more to load. */
	public void setResultSize(int size) {
		lastPage = size < PAGE_SIZE;
		updateFooter();
	}

	private void load() {
		// Example: after setResultSize(7), lastPage is true, so neither a tap nor a scroll to the
		// end loads until a later setResultSize of 10 or more.
		if (loadEnable && !lastPage && !loading && state != REFRESHING && onLoadListener != null) {
			loading = true;
			updateFooter();
			onLoadListener.onLoad();
		}
	}

	private void updateFooter() {
		footer.setText(loading ? R.string.loading
				: loadEnable && !lastPage ? R.string.list_load_more : R.string.list_no_more);
	}

	private void setState(int newState) {
		state = newState;
		headerHint.setText(state == RELEASE ? R.string.list_release_to_refresh
				: state == REFRESHING ? R.string.list_refreshing : R.string.list_pull_to_refresh);
		if (state == NONE || state == REFRESHING) {
			setHeaderTop(state == NONE ? -headerHeight : 0);
		}
	}

	/** A negative top padding hides that much of the header. */
	private void setHeaderTop(int top) {
		header.setPadding(0, top, 0, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			swiping = false;
			// pointToPosition gives an adapter position, and subtracting the first visible one
			// turns it into a child index. Off the rows it is INVALID_POSITION, getChildAt then
			// returns null, and no row gets the gesture.
			View row = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
			slideView = row instanceof SlideView ? (SlideView) row : null;
		}
		// Each event goes to the row first; once the row claims one, the list sees none of the
		// rest of the gesture.
		if (slideView != null && slideView.onSwipe(ev)) {
			if (!swiping) {
				// The row takes the gesture over: the list drops its press and scroll.
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Half of the finger's way down the top of the list pulls the header out.
			int pull = (int) (ev.getY() - downY) / 2;
			// Example: with a 60-pixel header, a 150-pixel drag gives pull 75, state RELEASE and
			// header top 15; back at 100 pixels it gives 50, PULL and top -10. The state != NONE
			// test keeps tracking when the finger goes back above its start, where pull is clamped
			// to 0 and the header is hidden.
			if (state != REFRESHING && getFirstVisiblePosition() == 0 && (pull > 0 || state != NONE)) {
				setState(pull > headerHeight ? RELEASE : PULL);
				setHeaderTop(Math.max(pull, 0) - headerHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends a pull the same way as a lift.
			if (state == RELEASE) {
				onRefresh();
			} else if (state == PULL) {
				setState(NONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last position is the footer; stopping
		// with it in view loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
