package com.dradevel.wenduji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradevel.wenduji.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.TestServer;
import server.WendujiServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private WendujiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the topic as SettingFragment and HealthKnowActivity do, and waits for the server's reply. */
    private DetailActivity open(int id) throws Exception {
        server = TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("id", id).putExtra("titlename", "Fever after a vaccination");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0 && page(detail).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return detail;
    }

    private static org.robolectric.shadows.ShadowWebView page(DetailActivity detail) {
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
