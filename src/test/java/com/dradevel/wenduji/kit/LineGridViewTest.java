/*
 * Checks that LineGridView can draw in two edge cases, an empty adapter and a zero width. grid()
 * builds the view on an ArrayAdapter, then measures and lays it out at exact sizes. The one
 * 300×300 canvas is reused, and the test passes if no draw throws.
 */
package com.dradevel.wenduji.kit;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineGridViewTest {

    private final Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));

    private LineGridView grid(int width, String... cells) {
        LineGridView grid = new LineGridView(RuntimeEnvironment.getApplication());
        grid.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, cells));
        // Exact specs force the given size, so a width of 0 reaches the draw code unchanged.
        grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, width, 300);
        return grid;
    }

    @Test
    public void anEmptyGridAndOneWithoutWidthDraw() {
        // Nothing is asserted: the test passes if both draws return without throwing.
        grid(300).draw(canvas);
        grid(0, "36.5", "37.0").draw(canvas);
    }
}
