/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not the library: no registry we
 * reach serves it. The popup the chart draws at a tapped point: a layout that a subclass fills in
 * refreshContent.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called with the tapped entry just before the marker is drawn. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Where the marker's left edge stands from the point; by default it is centred on it. */
    public int getXOffset(float xpos) {
        // In the library both offsets are abstract; this stub gives defaults that centre the
        // marker above the point.
        return -getWidth() / 2;
    }

    /** Where the marker's top edge stands from the point; by default it sits above it. */
    public int getYOffset(float ypos) {
        return -getHeight();
    }

    /** Lays the marker out at the size it asks for and draws it at the point (posx, posy). */
    public void draw(Canvas canvas, float posx, float posy) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.save();
        canvas.translate(posx + getXOffset(posx), posy + getYOffset(posy));
        draw(canvas);
        canvas.restore();
    }
}
