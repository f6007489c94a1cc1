/*
 * Checks the shared activity stack. Activities are built under Robolectric and register with the
 * stack, either through their own lifecycle or by an explicit addActivity. The checks cover
 * finishing one activity, finishing all of them, repeated adds and removes, and the double back
 * press on the login screen, which finishes every activity and opens the launcher.
 */
package com.evtaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.evtaza.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The activity stack the screens rest on, and the double back press that closes the app. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private AppManager stack;

    @Before
    public void setUp() {
        // The app's static state is reset first, so activities from an earlier test do not remain
        // in the stack.
        TestSupport.resetApp();
        stack = AppManager.getAppManager();
    }

    /** LoginActivity is added by BaseActivity's constructor and again in its onCreate. */
    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private Activity plain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity has no registration of its own, so it is added by hand.
        stack.addActivity(activity);
        return activity;
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void anActivityAddedTwiceIsKeptOnce() {
        LoginActivity login = login();
        // A third add of the same instance still leaves one entry.
        stack.addActivity(login);
        assertEquals(1, stack.activitySize());
        assertEquals(1, AppManager.getInstance().activitySize());
    }

    @Test
    public void finishActivityFinishesAndDropsOnlyThatActivity() {
        Activity other = plain();
        LoginActivity login = login();

        // Finishing the login screen itself drops it from the stack, while the other activity
        // stays.
        login.finish();
        assertTrue(login.isFinishing());
        assertFalse(other.isFinishing());
        assertEquals(1, stack.activitySize());

        stack.finishActivity(other);
        // A second finishActivity on an activity already removed changes nothing and throws
        // nothing.
        stack.finishActivity(other);
        assertTrue(other.isFinishing());
        assertEquals(0, stack.activitySize());
    }

    @Test
    public void finishAllActivitiesFinishesEveryOne() {
        Activity other = plain();
        LoginActivity login = login();

        stack.finishAllActivities();
        assertTrue(other.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals(0, stack.activitySize());
    }

    @Test
    public void secondBackPressWithin2500msClosesTheApp() {
        Activity other = plain();
        LoginActivity login = login();

        // The first press only shows the toast. The second comes with no clock advance, well
        // inside 2500ms.
        pressBack(login);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        pressBack(login);
        assertTrue(login.isFinishing());
        assertTrue(other.isFinishing());
        assertEquals(0, stack.activitySize());
        // The app closes by starting the launcher's home intent.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
