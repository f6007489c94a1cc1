/*
 * Checks the first-launch path: with the statics reset, the welcome screen starts the guide and
 * finishes, and the guide's three-page pager shows its entry button only on the last page, whose
 * click starts the welcome screen and finishes the guide. The second test then builds a new
 * welcome screen in the same test, so the guide run just completed decides what that launch does.
 */
package com.evtaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.evtaza.R;
import com.evtaza.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide on first launch. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchGuideTest {

    @Before
    public void setUp() {
        // GuideActivity.exited and WelcomeActivity.exiting are statics that outlive a test, so
        // they are cleared before each one to keep the results independent of test order.
        TestSupport.resetApp();
    }

    @Test
    public void firstLaunchShowsTheGuideInsteadOfTheSplash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertEquals(GuideActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void lastGuidePageLeadsToTheSplashAndTheGuideIsNotShownAgain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vPager);
        View experience = guide.findViewById(R.id.experience);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, experience.getVisibility());

        // Passing false switches pages without scrolling animation, so the visibility check on the
        // next line already sees the new page's effect.
        pager.setCurrentItem(1, false);
        assertEquals(View.GONE, experience.getVisibility());
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, experience.getVisibility());

        experience.performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // This welcome screen runs after the guide in the same test, so it sees what the guide
        // left behind; no started activity and no finish mean the guide is not offered again.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
    }
}
