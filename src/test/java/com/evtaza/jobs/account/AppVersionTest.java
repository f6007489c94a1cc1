/*
 * Runs against a BackendServer started for each test and stopped after it, with homes built from
 * the intent that ServerTestSupport.signIn returns. The first test raises the server's latest
 * version, leaves the home tab and comes back, then waits for the update dialog. The second opens
 * the version screen from the staff home's own tab and waits for the server's about text before
 * checking each field.
 */
package com.evtaza.jobs.account;

import static com.evtaza.ServerTestSupport.await;
import static com.evtaza.ServerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.BBaseActivity;
import com.evtaza.activity.BVersionActivity;
import com.evtaza.activity.UBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The update dialog when C_TabStatus announces a newer version; the about/version screen from Config. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {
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
    public void aNewerVersionOffersTheUpdateDialogWhenATabComesBack() {
        // Set before the home is built, so every status answer in this test reports it.
        server.setLatestVersion("1.1");
        UBaseActivity home = Robolectric.buildActivity(UBaseActivity.class,
                ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD)).setup().get();
        home.findViewById(R.id.myself_layout).performClick();
        // Runs the work posted by the tab click before the recorded dialogs are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // With the record cleared, the awaited dialog can only come from returning to the homepage
        // tab.
        ShadowDialog.reset();
        home.findViewById(R.id.homepage_layout).performClick();
        // The answer comes from the server asynchronously, so await polls until the title matches.
        await("the update dialog", () -> "发现新版本".equals(text(ShadowDialog.getLatestDialog(), R.id.txt_title)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否现在更新？", text(dialog, R.id.txt_msg));
        assertEquals("立即更新", text(dialog, R.id.btn_pos));
        // Not cancelable, so back cannot dismiss the prompt.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void versionScreenShowsTheServersAboutInformation() {
        BBaseActivity home = Robolectric.buildActivity(BBaseActivity.class,
                ServerTestSupport.signIn(ServerTestSupport.STAFF, ServerTestSupport.STAFF_PASSWORD)).setup().get();
        home.findViewById(R.id.myself_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_version).performClick();
        // Robolectric only records the started intent; it is fed into a real BVersionActivity
        // here.
        final BVersionActivity about = Robolectric.buildActivity(BVersionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The fields fill only after the server answers, so the test waits for a non-empty
        // description first.
        await("the about text", () -> ((TextView) about.findViewById(R.id.description)).length() > 0);
        assertEquals("优鲜食品订货平台：在线订货、支付、对账与售后。", text(about, R.id.description));
        assertEquals("电话：020-0000-0000", text(about, R.id.tel));
        assertEquals("QQ：100000", text(about, R.id.qq));
        assertEquals("邮箱：service@example.com", text(about, R.id.email));
        assertEquals("版本：v1.0", text(about, R.id.tv_version));
    }
}
