/*
 * Scroll view that reports its vertical scroll offset to a listener on every touch event and,
 * after the finger lifts, keeps polling until scrolling settles. It also decides touch
 * interception with its own thresholds, requiring a longer vertical drag once the touch point lies
 * below scrollHeight in content coordinates.
 */
package com.dradevel.wenduji.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DetailScrollView extends ScrollView {

    public DetailScrollView(Context context) {
        super(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int lastScrollY;
    private int scrollHeight = 1500;
    private OnScrollListener scrollListener;

    /**
     * Each message compares the offset with lastScrollY and reschedules itself 5 ms later while
     * the offset still changes, so a fling is followed to rest. Every message reports the offset,
     * including the final unchanged one.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int scrollY = getScrollY();
            if(lastScrollY != scrollY){
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }

            if (scrollListener != null) {
                scrollListener.onScroll(scrollY);
            }
        }
    };
    float x, y;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // ACTION_DOWN的时候记录住x,y坐标
                x = ev.getX();
                y = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float lx = Math.abs(x - ev.getX());
                float ly = Math.abs(y - ev.getY());
                // y plus the scroll offset is the touch position in content coordinates. Past
                // scrollHeight (1500 px by default), a vertical drag of 20 px is needed to take
                // the gesture.
                if (y + getScrollY() > scrollHeight) {
                    return ly >= 20;
                } else {
                    // Above that line, any horizontal drift over 3 px leaves the gesture to the
                    // children; otherwise a 10 px vertical move intercepts it.
                    if (lx > 3) {
                        return false;
                    } else {
                        return ly >= 10;
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener _scrollListener) {
        scrollListener = _scrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            scrollListener.onScroll(lastScrollY = this.getScrollY());
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollHeight(int scrollHeight) {
        this.scrollHeight = scrollHeight;
    }
}
