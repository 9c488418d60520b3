/*
 * Tests of ListViewCompat's three gestures: a footer tap that loads the next page, a pull on the
 * top that refreshes, and a left swipe on a SlideView row that opens its delete button. setUp
 * builds a plain activity and a list whose listeners write "refresh" or "load" into calls. Every
 * test compares the whole calls list, so extra or missing callbacks fail. Touches go straight to
 * the list's dispatchTouchEvent, one pointer at a time, and the main looper is idled so layout and
 * scroll animations finish before anything is asserted.
 */
package com.dradevel.wenduji.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dradevel.wenduji.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListViewCompatTest {

    private Activity activity;
    private ListViewCompat list;
    /**
     * Filled in the order the callbacks fire, so an assertion on it checks both the count and the
     * order.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListViewCompat(activity, null);
        list.setOnRefreshListener(new ListViewCompat.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }
        });
        list.setOnLoadListener(new ListViewCompat.OnLoadListener() {
            @Override
            public void onLoad() {
                calls.add("load");
            }
        });
    }

    private void show(ListAdapter adapter) {
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Layout happens only once the main looper runs, and before that the list has no children
        // to click or touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void footerLoadsTheNextPageOnlyWhileMoreCanCome() {
        show(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a")));
        // With one row, the last child is the footer.
        View footer = list.getChildAt(list.getChildCount() - 1);

        // Only this first tap loads. The next is ignored while loading, the short page of 3 marks
        // the end, and a disabled load refuses the last, so calls ends with one "load".
        footer.performClick();
        footer.performClick(); // still loading
        list.onLoadComplete();
        list.setResultSize(3); // a short page was the last
        footer.performClick();
        list.setResultSize(10);
        list.setLoadEnable(false);
        footer.performClick();

        assertEquals(Arrays.asList("load"), calls);
        assertEquals(activity.getString(R.string.list_no_more), ((TextView) footer).getText().toString());
    }

    @Test
    public void pullingTheTopDownAndLettingGoRefreshes() {
        show(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a")));

        touch(MotionEvent.ACTION_DOWN, 50, 10);
        // A 10 px pull springs back without refreshing, while the 390 px pull below is far enough.
        touch(MotionEvent.ACTION_MOVE, 50, 20);
        touch(MotionEvent.ACTION_UP, 50, 20); // a short pull springs back
        touch(MotionEvent.ACTION_DOWN, 50, 10);
        touch(MotionEvent.ACTION_MOVE, 50, 400);
        touch(MotionEvent.ACTION_UP, 50, 400);

        assertEquals(Arrays.asList("refresh"), calls);
    }

    @Test
    public void swipingARowLeftOpensItsDeleteButtonAndShrinkClosesIt() {
        show(new BaseAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                SlideView row = new SlideView(activity);
                TextView text = new TextView(activity);
                text.setText("row " + position);
                row.setContentView(text);
                row.setOnSlideListener(new SlideView.OnSlideListener() {
                    @Override
                    public void onSlide(View view, int status) {
                        calls.add("row " + position + ":" + status);
                    }
                });
                return row;
            }
        });
        // Child 0 is the header, so child 1 is the row at position 0, which is why the calls name
        // "row 0".
        SlideView row = (SlideView) list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;

        // The finger moves 250 px to the left across two moves and lifts at x = 50.
        touch(MotionEvent.ACTION_DOWN, 300, y);
        touch(MotionEvent.ACTION_MOVE, 200, y);
        touch(MotionEvent.ACTION_MOVE, 50, y);
        touch(MotionEvent.ACTION_UP, 50, y);
        // A second of idle time lets the row's scroll finish. The listener then reports state 1
        // during the drag and state 2 once open, and the scroll equals the delete button's width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("row 0:1", "row 0:2"), calls);
        assertEquals(row.findViewById(R.id.delete).getWidth(), row.getScrollX());
        assertTrue(row.getScrollX() > 0);

        row.shrink();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, row.getScrollX());
    }
}
