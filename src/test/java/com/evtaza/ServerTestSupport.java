package com.evtaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtaza.activity.LoginActivity;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * For job tests against the backend stand-in: an in-process server the app is pointed at, a wait
 * that lets the app's HTTP answers reach the main looper, and a sign-in through the real login screen.
 * Seed accounts (stubs/backend/store.json): consumers 13800000001 / kehu1234 and 13800000002 / kehu5678,
 * enterprise staff admin01 / qiye8888.
 */
public final class ServerTestSupport {
    public static final String CONSUMER = "13800000001";
    public static final String CONSUMER_PASSWORD = "kehu1234";
    public static final String CONSUMER2 = "13800000002";
    public static final String CONSUMER2_PASSWORD = "kehu5678";
    public static final String STAFF = "admin01";
    public static final String STAFF_PASSWORD = "qiye8888";

    private ServerTestSupport() {
    }

    /** Resets the app's statics, starts a fresh server on a free loopback port and points the app at it. */
    public static BackendServer startServer() {
        return startServer(null);
    }

    /** As startServer(), with the store seeded from this file in place of store.json. */
    public static BackendServer startServer(Path seed) {
        TestSupport.resetApp();
        BackendServer server = BackendServer.start(0, seed);
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), AppConstants.serverUrlKey, server.baseUrl());
        return server;
    }

    /**
     * Runs the main looper until the condition holds, giving background HTTP calls time to answer.
     * The looper's clock moves on as it waits, since OkHttpUtils hands each answer over a second late.
     */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through LoginActivity as a user would and returns the intent of the home screen it opens. */
    public static Intent signIn(String account, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.username_edit)).setText(account);
        ((EditText) login.findViewById(R.id.userpwd_edit)).setText(password);
        TestSupport.forgetLastClick();
        login.findViewById(R.id.login_btn).performClick();
        final Intent[] next = new Intent[1];
        await("the home screen after login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(login).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertNotNull(next[0].getComponent());
        return next[0];
    }

    /** Whether a receiver of this type is still registered, by any screen. */
    public static boolean registered(Class<?> receiverType) {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiverType.isInstance(w.broadcastReceiver)) return true;
        }
        return false;
    }

    /** The view with this id in an Activity, a Dialog or a View. */
    public static View view(Object root, int id) {
        if (root instanceof Dialog) return ((Dialog) root).findViewById(id);
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    /** Types the value into the EditText with this id. */
    public static void type(Object root, int id, String value) { ((EditText) view(root, id)).setText(value); }

    /** Clicks the view with this id. */
    public static void click(Object root, int id) { view(root, id).performClick(); }

    /** The text of the TextView with this id (id 0: root itself); null for a null root. */
    public static String text(Object root, int id) {
        return root == null ? null : ((TextView) (id == 0 ? root : view(root, id))).getText().toString();
    }

    /** The class name of the next activity started from this one. */
    public static String next(Activity a) { return shadowOf(a).getNextStartedActivity().getComponent().getClassName(); }

    /** Waits for the next screen started from an activity (or from the application) and returns its intent. */
    public static Intent started(Object from) {
        final Intent[] started = new Intent[1];
        await("a started screen", () -> (started[0] = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the next started screen, checks that it is of the given type and sets it up. */
    public static <T extends Activity> T next(Object from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the TextView below root showing this text, or its nearest parent that takes clicks, idling around it. */
    public static void clickText(View root, String text) {
        idle();
        View target = find(root, text);
        assertNotNull(text, target);
        while (!target.hasOnClickListeners()) target = (View) target.getParent();
        target.performClick();
        idle();
    }

    /** The first TextView below root (root included) showing this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A drag up on a pull-to-refresh layout. */
    public static void pullUp(View layout) {
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** Runs what is due on the main looper. */
    public static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
}
