/*
 * Chart marker whose text is refreshed by the charting library's refreshContent callback each time
 * a point is highlighted. It uses the point's x index to pick a date from the list given at
 * construction.
 */
package com.dradevel.wenduji.utils;

import android.content.Context;
import android.widget.TextView;

import com.dradevel.wenduji.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;

/**
 * 曲线点的提示框 / Popup of a tapped chart point: its temperature and, where the chart has them
 * (zVals, one a point), its date.
 */
public class ChartMarkerView extends MarkerView {

	private final TextView content;
	private final ArrayList<String> dates;

	public ChartMarkerView(Context context, ArrayList<String> xVals, ArrayList<Entry> yVals) {
		// xVals and yVals are never kept, and this form leaves dates null, so its popup shows the
		// value alone.
		this(context, xVals, yVals, null);
	}

	public ChartMarkerView(Context context, ArrayList<String> xVals, ArrayList<Entry> yVals, ArrayList<String> zVals) {
		super(context, R.layout.my_mark_view);
		content = (TextView) findViewById(R.id.mark_text);
		dates = zVals;
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		int i = e.getXIndex();
		// A date is added only when the index falls inside the list. With three dates, x index 2
		// gives the value, a newline and the third date, while x index 3 gives the value alone.
		content.setText(dates != null && i < dates.size() ? e.getVal() + "\n" + dates.get(i) : "" + e.getVal());
	}
}
