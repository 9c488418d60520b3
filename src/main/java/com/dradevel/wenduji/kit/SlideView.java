/*
 * The row scrolls its own content sideways: scrollX 0 shows the content, and scrollX equal to the
 * delete button's width shows the whole button. ListViewCompat passes each touch event to onSwipe,
 * which decides on the first clear sideways move and then follows the finger. On release it
 * animates to fully open or fully closed and tells the listener; shrink closes the row from
 * outside.
 */
package com.dradevel.wenduji.kit;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradevel.wenduji.R;

/**
 * 侧滑删除的列表行 / A list row that slides left to reveal its "delete" button (R.id.delete).
 * The row's own view goes in through setContentView; ListViewCompat hands it the swipes.
 */
public class SlideView extends LinearLayout {

	/** Status passed to OnSlideListener: closed, being swiped, opened. */
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private final FrameLayout content;
	private final View delete;
	private final int touchSlop;
	private OnSlideListener onSlideListener;
	private ObjectAnimator animator;
	private float downX, downY, lastX;
	private boolean swiping;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		inflate(context, R.layout.slide_view_merge, this);
		content = (FrameLayout) findViewById(R.id.view_content);
		delete = findViewById(R.id.delete);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		content.addView(view);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		onSlideListener = listener;
	}

	/** 收起 / Slides the row back over its delete button. */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * Takes a touch event of the list (list coordinates). Returns true while the row is being
	 * swiped sideways, so the list must neither scroll nor click for this gesture.
	 */
	boolean onSwipe(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only differences between events are used, so the list-space offset of the row does
			// not matter.
			downX = lastX = x;
			downY = event.getY();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - downX);
			// A swipe starts only past the touch slop and when the move is more sideways than
			// vertical, so vertical scrolling of the list keeps working.
			if (!swiping && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
				swiping = true;
				notifySlide(SLIDE_STATUS_START_SCROLL);
			}
			if (swiping) {
				// Example: with a delete button 160 wide and scrollX 40, a finger moving from 300
				// to 280 gives 60, so 60 pixels of the button show; the clamp stops the row at 0
				// and at 160.
				int scroll = getScrollX() + (int) (lastX - x);
				scrollTo(Math.max(0, Math.min(scroll, delete.getWidth())), 0);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				// Past half of the button it opens, else it closes again.
				boolean open = getScrollX() > delete.getWidth() / 2;
				smoothScrollTo(open ? delete.getWidth() : 0);
				notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
			}
			break;
		}
		return swiping;
	}

	private void smoothScrollTo(int x) {
		// Cancelling the running animation keeps two animators from writing scrollX at once.
		if (animator != null) {
			animator.cancel();
		}
		animator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(200);
		animator.start();
	}

	private void notifySlide(int status) {
		if (onSlideListener != null) {
			onSlideListener.onSlide(this, status);
		}
	}
}
