/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not the library: no registry we
 * reach serves it. The x labels and the data set drawn against them.
 */
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class LineData {

    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    /** The label list is kept, not copied, like the data set's entries. */
    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        dataSets = Collections.singletonList(dataSet);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public LineDataSet getDataSetByIndex(int index) {
        // Any index but 0 throws here; the library gives null for an index out of range.
        return dataSets.get(index);
    }
}
