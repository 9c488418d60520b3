/*
 * List view measured to the height of all its items rather than a bounded window, so every row
 * shows without internal scrolling.
 */
package com.dradevel.wenduji.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExactListView extends ListView {
    public ExactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits within the size bits a MeasureSpec reserves beside the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
