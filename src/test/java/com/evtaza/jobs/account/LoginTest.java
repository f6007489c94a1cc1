/*
 * Signs in through ServerTestSupport against a BackendServer started for each test, checking each
 * account type's home and what the login screen remembers. refusal is also used by other tests: it
 * builds a new login screen, submits the given credentials, checks that nothing started and the
 * screen stays open, and returns the toast text.
 */
package com.evtaza.jobs.account;

import static com.evtaza.ServerTestSupport.await;
import static com.evtaza.ServerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.TestSupport;
import com.evtaza.activity.BBaseActivity;
import com.evtaza.activity.LoginActivity;
import com.evtaza.activity.UBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Logging in as a consumer or as enterprise staff; wrong password or account is refused; the fields are remembered. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachUserTypeLandsOnItsHomeAndTheFieldsAreRemembered() throws Exception {
        assertEquals(UBaseActivity.class.getName(), ServerTestSupport.signIn(ServerTestSupport.CONSUMER,
                ServerTestSupport.CONSUMER_PASSWORD).getComponent().getClassName());
        // A new login screen reads back the account and password stored by the sign-in above.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(ServerTestSupport.CONSUMER, text(again, R.id.username_edit));
        assertEquals(ServerTestSupport.CONSUMER_PASSWORD, text(again, R.id.userpwd_edit));
        // Clears ClickFilter's last time, so the staff sign-in tap is not dropped as a repeat.
        TestSupport.forgetLastClick();

        assertEquals(BBaseActivity.class.getName(), ServerTestSupport.signIn(ServerTestSupport.STAFF,
                ServerTestSupport.STAFF_PASSWORD).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreRefused() throws Exception {
        assertEquals("密码有误", refusal(ServerTestSupport.CONSUMER, "kehu0000"));
        // An unknown account gets a different message from a wrong password.
        assertEquals("账号有误", refusal("13899999999", ServerTestSupport.CONSUMER_PASSWORD));
    }

    static String refusal(String account, String password) throws Exception {
        // Cleared first, so a tap from an earlier sign-in in the same test cannot swallow this
        // one.
        TestSupport.forgetLastClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edit)).setText(account);
        ((EditText) login.findViewById(R.id.userpwd_edit)).setText(password);
        // Earlier toasts are cleared so the await sees only this refusal.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        // The refusal comes back from the server asynchronously.
        await("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }
}
