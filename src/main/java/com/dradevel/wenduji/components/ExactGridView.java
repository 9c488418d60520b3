/*
 * Grid view whose measured height grows to fit all its rows, so it does not scroll within its own
 * bounds.
 */
package com.dradevel.wenduji.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 将高度的测量规格设为AT_MOST模式和最大尺寸(Integer.MAX_VALUE >> 2)，
 * 使GridView按全部Item的高度展开显示
 */
public class ExactGridView extends GridView {
    public ExactGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by two keeps the size within the thirty bits a MeasureSpec leaves for size
        // beside its two mode bits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
