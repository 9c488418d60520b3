/*
 * Checks that TestActivity's start button starts MyService and that its bind button adds one bound
 * service connection to the application's shadow.
 */
package com.dradevel.wenduji.socketKit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dradevel.wenduji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void buttonsStartAndBindTheSocketService() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.btn_start).performClick();
        // The started intent is read from the shadow, so no service actually runs.
        assertEquals(MyService.class.getName(), shadowOf(test).getNextStartedService().getComponent().getClassName());

        test.findViewById(R.id.btn_bind).performClick();
        // Exactly one connection must be recorded after the single bind tap.
        assertEquals(1, shadowOf(test.getApplication()).getBoundServiceConnections().size());
    }
}
