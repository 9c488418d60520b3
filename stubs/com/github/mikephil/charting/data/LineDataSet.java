/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not the library: no registry we
 * reach serves it. It keeps the settings the app makes; the stand-in chart draws the entries as
 * straight lines in the set's colour and width, without circles, fill or value labels.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {

    private List<Entry> yVals;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private int highLightColor;
    private float valueTextSize;
    private boolean drawCubic;
    private float cubicIntensity;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private float circleSize;
    private int[] circleColors;
    private int[] circleColorHoles;

    /** The list is kept, not copied: entries added to it later show on the next draw. */
    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setYVals(List<Entry> yVals) {
        this.yVals = yVals;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float width) {
        // Kept as given; the library clamps the width to 0.2 to 10 and converts it from dp to
        // pixels.
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public void setCubicIntensity(float intensity) {
        // Kept as given; the library clamps the intensity to 0.05 to 1.
        cubicIntensity = intensity;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setCircleColor(int color) {
        circleColors = new int[]{color};
    }

    /** The i-th colour is for the i-th entry. */
    public void setCircleColors(int[] colors) {
        circleColors = colors;
    }

    public void setCircleColorHole(int color) {
        circleColorHoles = new int[]{color};
    }

    /** The i-th hole colour is for the i-th entry. */
    public void setCircleColorHoles(int[] colors) {
        circleColorHoles = colors;
    }
}
