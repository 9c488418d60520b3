/*
 * Opens AboutUsActivity and checks the version text it shows. It then checks that the privacy link
 * starts an ACTION_VIEW intent for the privacy page.
 */
package com.dradevel.wenduji.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dradevel.wenduji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheVersionAndOpensThePrivacyPage() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The label and number are separated by two spaces, with the version code in parentheses.
        // A change to the app's version name or code breaks this assertion.
        assertEquals("Version  1.6.6(65)", ((TextView) about.findViewById(R.id.appVersionID)).getText().toString());

        about.findViewById(R.id.about_us_start_private_url).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.acmeco.example/privacy.html", page.getDataString());
    }
}
