/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not the library: no registry we
 * reach serves it. One point: a value at an x index (the position of its x label).
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public void setXIndex(int xIndex) {
        this.xIndex = xIndex;
    }
}
