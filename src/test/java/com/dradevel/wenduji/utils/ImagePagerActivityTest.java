/*
 * Checks that the image pager opens on the image at the index it was given. It is started with a
 * list of drawable ids and an index. The test then finds the page a user would see, which is the
 * one laid out where the pager has scrolled to, and checks which drawable that page shows.
 */
package com.dradevel.wenduji.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dradevel.wenduji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePagerActivityTest {

    @Test
    public void opensOnTheGivenImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_urls", new ArrayList<Integer>(Arrays.asList(R.drawable.loading_1, R.drawable.loading_2)))
                .putExtra("image_index", 1);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // pager has laid out its pages before they are inspected.
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        // Index 1 is the second entry of the list, loading_2.
        assertEquals(1, pager.getCurrentItem());
        ImageView shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pages next to the current one sit a page width to the left or right, so only the
            // current page's left edge equals scrollX; if no page matches, shown stays null and
            // the last line fails.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = (ImageView) pager.getChildAt(i);
            }
        }
        assertEquals(R.drawable.loading_2, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }
}
