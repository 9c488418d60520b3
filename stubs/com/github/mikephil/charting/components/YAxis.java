/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not the library: no registry we
 * reach serves it. It keeps the settings the app makes; the stand-in chart reads the limits and
 * the limit lines of the left axis.
 */
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends ComponentBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    /**
     * Until set, both getters give NaN here; the library's getters give the limits the chart
     * computed.
     */
    private float axisMinValue = Float.NaN;
    private float axisMaxValue = Float.NaN;
    private boolean startAtZero = true;
    private int labelCount;
    private boolean forceLabels;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean drawLabels = true;
    private boolean showOnlyMinMax;
    private DashPathEffect gridDashedLine;
    private final List<LimitLine> limitLines = new ArrayList<>();

    /** Kept only: the limits the app sets are what the chart draws between. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setLabelCount(int count, boolean force) {
        // Kept as given; the library clamps the count to 2 to 25.
        labelCount = count;
        forceLabels = force;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setShowOnlyMinMax(boolean showOnlyMinMax) {
        this.showOnlyMinMax = showOnlyMinMax;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashedLine = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
