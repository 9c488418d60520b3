/*
 * Adds no behaviour of its own. The constructor only forwards the context and XML attributes, so
 * layout inflation can create it under this class name, and every drawer setting must come from
 * the layout attributes.
 */
package com.dradevel.wenduji.kit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * 抽屉 / The list page's sliding drawers (login and cloud data). The framework drawer does the
 * work: the layout gives it android:handle and android:content (and android:orientation), and
 * open/close, isOpened() and the OnDrawerOpenListener / OnDrawerCloseListener types come from it.
 */
@SuppressWarnings("deprecation")
public class MultiDirectionSlidingDrawer extends SlidingDrawer {

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
