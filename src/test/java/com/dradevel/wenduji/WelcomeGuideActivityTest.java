/*
 * Checks WelcomeGuideActivity's guide pager. Tapping a dot moves to that page, and only the
 * current page's dot is enabled. Back does not close the guide, and the last page's button both
 * records first_open and finishes the activity.
 */
package com.dradevel.wenduji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeGuideActivityTest {

    @Test
    public void pagesThroughAndOnlyTheLastPageButtonCloses() {
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        LinearLayout dots = guide.findViewById(R.id.ll);

        dots.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertTrue(dots.getChildAt(3).isEnabled());
        assertFalse(dots.getChildAt(2).isEnabled() || dots.getChildAt(0).isEnabled());

        // Back is pressed while on the last page and still must not finish, so only the button
        // leaves the guide.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.btn_login).performClick();
        assertTrue(App.me().getShare().getBoolean("first_open", false));
        assertTrue(guide.isFinishing());
    }
}
