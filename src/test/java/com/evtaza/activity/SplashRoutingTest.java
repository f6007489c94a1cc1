/*
 * Checks where the welcome screen goes once the guide counts as seen, both by advancing the main
 * looper's clock past the countdown and by tapping skip. Each test stores a session in preferences
 * first, or none, and the stored person type picks the consumer home, the enterprise home or
 * login. Each helper builds its own welcome activity, so one test checks both routes against the
 * same stored session.
 */
package com.evtaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.evtaza.R;
import com.evtaza.TestSupport;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** After the 5 s countdown, or on skip, the splash opens the home of the stored session, else login. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.resetApp();
        app = RuntimeEnvironment.getApplication();
        // Marks the guide as already seen, so the welcome screen does not forward to
        // GuideActivity; the file and key names must match the ones the welcome screen reads.
        app.getSharedPreferences("FIRST_FLAG", Context.MODE_PRIVATE).edit().putBoolean("FIRST", false).commit();
    }

    private void storeSession(String type) {
        // Stores the three values that make up a session here: a private key, a user id and a
        // person type; the key value is an opaque fixture.
        PrefsHelper.putString(app, AppConstants.privateKeyKey, "e14fcd72fc01736928c70c08a0328de5");
        PrefsHelper.putString(app, AppConstants.uidKey, "7");
        PrefsHelper.putString(app, AppConstants.personTypeKey, type);
    }

    private String afterCountdown() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 4900 ms is just under the countdown, so nothing may have started yet; the next 200 ms
        // brings the total to 5100 ms and crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    private String afterSkip() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Skip routes at once, without advancing the clock.
        welcome.findViewById(R.id.tv_red_skip).performClick();
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutStoredSessionTheLoginScreenOpens() {
        assertEquals(LoginActivity.class.getName(), afterCountdown());
        assertEquals(LoginActivity.class.getName(), afterSkip());
    }

    @Test
    public void storedConsumerSessionOpensTheConsumerHome() {
        // Person type "1" is the consumer, and the next test shows that "2" is the enterprise.
        storeSession("1");
        assertEquals(UBaseActivity.class.getName(), afterCountdown());
        assertEquals(UBaseActivity.class.getName(), afterSkip());
    }

    @Test
    public void storedEnterpriseSessionOpensTheEnterpriseHome() {
        storeSession("2");
        assertEquals(BBaseActivity.class.getName(), afterCountdown());
        assertEquals(BBaseActivity.class.getName(), afterSkip());
    }
}
