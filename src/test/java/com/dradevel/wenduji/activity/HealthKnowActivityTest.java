package com.dradevel.wenduji.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dradevel.wenduji.R;
import com.dradevel.wenduji.ServerTest;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.models.SystemInfoModel;
import com.dradevel.wenduji.utils.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthKnowActivityTest extends ServerTest {

    @Test
    public void listsPagesRefreshesAndOpensAnArticle() throws Exception {
        HealthKnowActivity activity = Robolectric.buildActivity(HealthKnowActivity.class).setup().get();
        XListView list = activity.findViewById(R.id.listview);
        // rows: the header, the articles, the footer
        waitFor("the first page", () -> list.getCount() == 12);
        // The footer is the adapter's last row, index 11 here, and clicking it asks for the next
        // page.
        list.getAdapter().getView(11, null, list).performClick();
        waitFor("the next page", () -> list.getCount() == 14);
        list.onRefresh();
        waitFor("the first page again", () -> list.getCount() == 12);

        assertEquals("Measuring a sleeping child", ((SystemInfoModel) list.getItemAtPosition(1)).getTitle());
        // Row 1 is the first article because row 0 is the header. Its id and title must be carried
        // into the DetailActivity intent.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("id", 0));
        assertEquals("Measuring a sleeping child", detail.getStringExtra("titlename"));

        // a refresh that fails leaves the list ready to be pulled again
        Configkit.DOMAIN = "http://127.0.0.1:9/wenduji";
        // With the domain pointing where nothing listens, this refresh's request fails.
        list.onRefresh();
        TextView hint = activity.findViewById(R.id.list_header_hint);
        waitFor("the list ready again", () -> hint.getText().toString().equals("Pull down to refresh"));
    }

    @Test
    public void aTapWhileRefreshingARefusalAndAFailedPageLoseNothing() throws Exception {
        HealthKnowActivity activity = Robolectric.buildActivity(HealthKnowActivity.class).setup().get();
        XListView list = activity.findViewById(R.id.listview);
        TextView hint = activity.findViewById(R.id.list_header_hint);
        // Waiting for laid-out children as well as the row count ensures touch finds a child view
        // at index 2.
        waitFor("the first page shown", () -> list.getCount() == 12 && list.getChildCount() > 2);

        // pulled down: a row is tapped, and a refusal comes, before the reply
        list.onRefresh();
        touch(list, 2);
        // The refusal is passed straight into the activity's callback while the real refresh
        // request is still outstanding. The header must reset at once, and the list must still end
        // up holding the first page.
        activity.requestCallback.onSuccess(200, null, "{\"stateCode\":501,\"message\":\"Busy\"}".getBytes());
        assertEquals("Pull down to refresh", hint.getText().toString());
        waitFor("the first page again", () -> list.getCount() == 12);

        // a page that failed to load comes with the next load
        loadMoreAfterAFailure(list, 14);
    }
}
