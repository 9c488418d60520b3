package com.dradevel.wenduji.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPagerAdapterTest {

    public static class Page extends Fragment {
    }

    @Test
    public void pagesGivenAsClassesAreCreatedOnceWithTheirPosition() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(
                activity.getSupportFragmentManager(), Page.class, Page.class);

        Fragment second = adapter.getItem(1);
        assertEquals(2, adapter.getCount());
        assertEquals(1, second.getArguments().getInt("position"));
        assertSame(second, adapter.getItem(1));
    }
}
