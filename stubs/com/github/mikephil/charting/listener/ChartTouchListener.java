/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not the library: no registry we
 * reach serves it. Only the gesture kinds that OnChartGestureListener names.
 */
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    /**
     * The library's enum also names drag, the zooms, rotate, double tap, long press and fling.
     */
    public enum ChartGesture { NONE, SINGLE_TAP }
}
