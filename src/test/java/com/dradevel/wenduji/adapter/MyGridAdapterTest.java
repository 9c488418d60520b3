/*
 * Checks that a cell of the saved-chart grid loads the image file named in its model, scaled down,
 * and shows the model's name. The test writes an 800 by 400 PNG into the app's files directory. It
 * wraps the file in an ImageDataModel whose data is an empty JSON array. It then asks the adapter
 * for the first cell with no view to recycle.
 */
package com.dradevel.wenduji.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevel.wenduji.R;
import com.dradevel.wenduji.models.ImageDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyGridAdapterTest {

    @Test
    public void cellShowsTheSavedChartShrunkAndItsName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File png = new File(context.getFilesDir(), "chart.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        MyGridAdapter adapter = new MyGridAdapter(context,
                Arrays.asList(new ImageDataModel("May", png.getPath(), "[]")));

        View cell = adapter.getView(0, null, new FrameLayout(context));

        Bitmap thumb = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The 800-pixel-wide source comes back 200 pixels wide, a quarter of its width.
        assertEquals(200, thumb.getWidth());
        assertEquals("May", ((TextView) cell.findViewById(R.id.name)).getText().toString());
    }
}
