/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not the library: no registry we
 * reach serves it. Written from this app's calls only; it keeps what the app sets on it.
 */
package com.github.mikephil.charting.components;

/** What the axes, the legend and the limit lines share: shown or not, and a text size. */
public abstract class ComponentBase {

    /**
     * Kept as given; the library clamps the size to 6 to 24 and converts it from dp to pixels.
     */
    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
