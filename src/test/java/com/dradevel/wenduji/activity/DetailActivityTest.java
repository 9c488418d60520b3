package com.dradevel.wenduji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends ServerTest {

    /** Opens the topic as SettingFragment and HealthKnowActivity do, and waits for the server's reply. */
    private static DetailActivity open(int id) throws Exception {
        Intent intent = new Intent(App.me(), DetailActivity.class).putExtra("id", id).putExtra("titlename", "Fever after a vaccination");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The wait ends on whichever outcome comes first, an error toast or WebView data, so both
        // tests can share this helper.
        waitFor("the reply", () -> ShadowToast.shownToastCount() > 0 || page(detail).getLastLoadDataWithBaseURL() != null);
        return detail;
    }

    private static ShadowWebView page(DetailActivity detail) {
        // The shadow records the last loadDataWithBaseURL call, which lets the test read the page
        // content without rendering it.
        return shadowOf((WebView) detail.findViewById(R.id.webView));
    }

    @Test
    public void showsTheTopicTheServerHolds() throws Exception {
        DetailActivity detail = open(11);
        assertEquals("Fever after a vaccination", ((TextView) detail.findViewById(R.id.titlexq)).getText().toString());
        assertTrue(page(detail).getLastLoadDataWithBaseURL().data.contains("A mild fever for a day or two"));
    }

    @Test
    public void anUnknownTopicShowsTheServersMessage() throws Exception {
        open(99);
        assertEquals("No such topic", ShadowToast.getTextOfLatestToast());
    }
}
