/*
 * A LinearLayout that implements Checkable so drawables with state_checked selectors react to its
 * checked flag. setChecked refreshes the drawable state only when the flag actually changes.
 */
package com.dradevel.wenduji.kit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean mChecked = false;

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so that mergeDrawableStates has room to append
		// state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	public void setChecked(boolean checked) {
		if (checked != mChecked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	public void toggle() {
		setChecked(!mChecked);
	}

}
