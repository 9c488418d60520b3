/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not the library: no registry we
 * reach serves it. The app only turns the legend off; this stand-in never draws one.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
