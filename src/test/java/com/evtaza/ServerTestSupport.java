package com.evtaza;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evtaza.activity.LoginActivity;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        TestSupport.resetApp();
        BackendServer server = BackendServer.start(0);
        PrefsHelper.putString2(RuntimeEnvironment.getApplication(), AppConstants.serverUrlKey, server.baseUrl());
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
}
