/*
 * Chart marker that parses the chart's JSON array once at construction. On each highlight it shows
 * the date found at the point's x index, then the value formatted by Utils.toOneDecimal.
 */
package com.dradevel.wenduji.utils;

import android.content.Context;
import android.widget.TextView;

import com.dradevel.wenduji.R;
import com.dradevel.wenduji.kit.Utils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 曲线点的提示框 / The popup of a tapped point of GraphActivity's curve: its date (from the chart's
 * data JSON [{max_temp, date}], by the point's x index) and its value.
 */
public class MyMarkView extends MarkerView {

	private final TextView text;
	private JSONArray data;

	public MyMarkView(Context context, String data) {
		super(context, R.layout.my_mark_view);
		text = (TextView) findViewById(R.id.mark_text);
		try {
			this.data = new JSONArray(data);
		} catch (JSONException e) {
			// Unparseable input leaves an empty array, so every lookup misses and the popup shows
			// an empty date line above the value.
			this.data = new JSONArray();
		}
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// optJSONObject gives null for an out-of-range index or a non-object entry, which yields
		// an empty date instead of an exception.
		String date = data.optJSONObject(e.getXIndex()) == null ? ""
				: data.optJSONObject(e.getXIndex()).optString("date");
		text.setText(date + "\n" + Utils.toOneDecimal(e.getVal()));
	}
}
