/*
 * ViewPager whose page-change animations run for a settable duration and whose swipe interception
 * can be switched off. The constructor uses reflection to replace ViewPager's private mScroller
 * with a DurationScroller, which discards any requested duration and uses this pager's duration
 * field. That field is read at each scroll start, so setDuration takes effect on the next page
 * change.
 */
package com.dradevel.wenduji.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

public final class FragmentViewPager extends ViewPager {

    private int duration = 500;
    private boolean slidable = true;

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swap in a scroller that uses the configurable duration
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // If the field is missing or inaccessible, the exception is dropped and the stock
            // scroller stays, so duration then has no effect.
            field.set(this, new DurationScroller(getContext()));
        } catch (Exception e) {
        }
    }

    public int getDuration() {
        return duration;
    }

    public boolean isSlidable() {
        return slidable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While slidable is false the pager never takes a touch stream away from its children.
        return slidable && super.onInterceptTouchEvent(ev);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSlidable(boolean slidable) {
        this.slidable = slidable;
    }

    public class DurationScroller extends Scroller {

        public DurationScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Always passes the pager's current duration, 500 ms unless setDuration changed it.
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Routing through the four-argument form makes every scroll use the pager's duration,
            // whatever duration the caller asked for.
            startScroll(startX, startY, dx, dy);
        }
    }
}
