/*
 * Taps the login screen's register link and checks that it starts a phone intent rather than any
 * sign-up screen. Either the call or the dial action is accepted, as long as the data uses the tel
 * scheme.
 */
package com.evtaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evtaza.R;
import com.evtaza.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** There is no sign-up in the app; the register link phones for an account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLinkTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void registerLinkDials() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.tv_register).performClick();

        Intent call = shadowOf(login).getNextStartedActivity();
        // The started action is the assertion message, so a failure shows which action was sent
        // instead.
        assertTrue(call.getAction(), Intent.ACTION_CALL.equals(call.getAction())
                || Intent.ACTION_DIAL.equals(call.getAction()));
        assertEquals("tel", call.getData().getScheme());
    }
}
