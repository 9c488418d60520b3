/*
 * Drives the login and register screen under Robolectric against the server that ServerTest runs,
 * and checks what a user sees after each button. Each test builds the screen through open and
 * fills in the account and password fields. It then clicks a button and waits for the asynchronous
 * reply. Finally it checks the stored user name, the latest toast, the next started activity, or
 * whether the screen finished.
 */
package com.dradevel.wenduji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest extends ServerTest {

    private LoginRegisterActivity open(String account, String password) {
        // The START_ACTIVITY extra set to 1 is what the first test expects to lead, after login,
        // to IntegralActivity.
        Intent intent = new Intent(App.me(), LoginRegisterActivity.class).putExtra("START_ACTIVITY", 1);
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        return activity;
    }

    @Test
    public void registersLogsInAndOpensTheScreenItWasStartedFor() throws Exception {
        LoginRegisterActivity activity = open("bob", "secret1");
        activity.findViewById(R.id.regin_btn).performClick();
        // The request answers asynchronously, so the test waits until the screen finishes instead
        // of asserting straight after the click.
        waitFor("the login", activity::isFinishing);
        assertEquals("bob", stored("name"));
        assertEquals(activity.getString(R.string.Login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(IntegralActivity.class.getName(), shadowOf(App.me()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShortOrWrongPasswordIsRefusedWithTheAppsMessage() throws Exception {
        loggedIn("carol");
        LoginRegisterActivity activity = open("carol", "12345");
        activity.findViewById(R.id.login_btn).performClick();
        // Five characters fail the length check before any request, so this toast can be asserted
        // at once; the seven-character wrong password below needs the server's answer and is
        // waited for.
        assertEquals(activity.getString(R.string.passwordLengthTip), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.password)).setText("wrong12");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor("the server's message", () -> activity.getString(R.string.AccountOrPswIsError).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the screen open.
        assertFalse(activity.isFinishing());
    }
}
