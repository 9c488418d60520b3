/*
 * Checks that App persists its current user across instances. After two setUser calls, a second
 * App attached to the same base context, and so to the same stored data, must read back the later
 * user.
 */
package com.dradevel.wenduji;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import com.dradevel.wenduji.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void aFreshAppReadsBackOnlyTheLastUserSet() {
        App app = (App) RuntimeEnvironment.getApplication();
        app.setUser(user(5));
        app.setUser(user(9));

        App fresh = new App();
        // attachBaseContext is protected in ContextWrapper, so it is called by reflection. Without
        // it the new App has no context from which to read stored data.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, fresh, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        assertEquals(9, fresh.getCurrentUser().getId());
    }

    private static User user(int id) {
        User user = new User();
        user.setId(id);
        return user;
    }
}
