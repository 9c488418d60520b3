/*
 * Builds one equal-width TextView child per name at construction and recolours every child on each
 * selection, so the selection is held only in those colours.
 */
package com.sevenheaven.segmentcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for 7heaven's SegmentControl widget, which no registry serves: a row of segments named
 * by the view's android:text split at "|" (e.g. "Daily|Once|Advanced"). The first is selected at
 * the start; a tap selects a segment and hands its index to the listener.
 */
public class SegmentControl extends LinearLayout {

    private static final int ACCENT = Color.rgb(0x1e, 0x88, 0xe5);

    private OnSegmentControlClickListener listener;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        String[] names = text == null ? new String[0] : text.toString().split("\\|");
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView segment = new TextView(context);
            segment.setText(names[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(0, 16, 0, 16);
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onSegmentControlClick(index);
                    }
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(0);
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    private void select(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            segment.setBackgroundColor(i == selected ? ACCENT : Color.WHITE);
            segment.setTextColor(i == selected ? Color.WHITE : ACCENT);
        }
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
