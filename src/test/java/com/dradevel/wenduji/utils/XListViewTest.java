package com.dradevel.wenduji.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradevel.wenduji.R;
import com.dradevel.wenduji.adapter.SystemInfoAdapter;
import com.dradevel.wenduji.models.SystemInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

    @Test
    public void messagesShowBelowTheHeaderAndTheListenerGetsItsId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity, null);
        final List<String> calls = new ArrayList<String>();
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int id) {
                calls.add("refresh " + id);
            }

            @Override
            public void onLoadMore(int id) {
                calls.add("more " + id);
            }
        }, 7);
        LinkedList<SystemInfoModel> messages = new LinkedList<SystemInfoModel>();
        messages.add(new SystemInfoModel("", 3, "Fever care", "2024-05-01", "text"));
        list.setAdapter(new SystemInfoAdapter(messages, activity));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        list.onRefresh();
        list.stopRefresh();
        list.getChildAt(list.getChildCount() - 1).performClick();

        assertEquals(messages.get(0), list.getItemAtPosition(1));
        View row = list.getChildAt(1);
        assertEquals("Fever care", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("2024-05-01", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals(Arrays.asList("refresh 7", "more 7"), calls);
    }
}
