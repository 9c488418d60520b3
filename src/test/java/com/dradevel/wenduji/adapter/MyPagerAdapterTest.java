/*
 * Checks that a MyPagerAdapter built with its no-argument constructor reports zero pages once set
 * on a ViewPager.
 */
package com.dradevel.wenduji.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyPagerAdapterTest {

    @Test
    public void anAdapterMadeWithoutPagesShowsNone() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(new MyPagerAdapter());
        assertEquals(0, pager.getAdapter().getCount());
    }
}
