/*
 * Robolectric tests that start a local backend, sign in as staff and build the staff home
 * activity, then drive pushed notices through the dashboard badge, the inbox and the personal
 * centre, plus the feedback screen. setUp runs before each test and tearDown stops the server
 * after it, so every test gets a fresh server and session. The helpers locate a tab's fragment
 * view, read a badge beside an icon, deliver a notification and drain the main looper, render
 * inbox rows with an unread marker, and click personal-centre rows to capture the intent they
 * start. The badges and the inbox are both read after notices go into NoticeManager's shared
 * instance, whose count logout is expected to clear.
 */
package com.evtaza.jobs.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.BBaseActivity;
import com.evtaza.activity.BFeedbackActivity;
import com.evtaza.activity.BMainFragment;
import com.evtaza.activity.BMyselfFragment;
import com.evtaza.activity.BVersionActivity;
import com.evtaza.activity.LoginActivity;
import com.evtaza.activity.MessageActivity;
import com.evtaza.activity.MessageActivityFirst;
import com.evtaza.activity.ModifyPwdActivity;
import com.evtaza.config.AppConstants;
import com.evtaza.config.NoticeManager;
import com.evtaza.config.PrefsHelper;
import com.evtaza.jpush.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** The push inbox, staff feedback and the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseInboxAndMeTest {
    /**
     * Started in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private BackendServer server;
    private BBaseActivity home;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        Intent intent = ServerTestSupport.signIn(ServerTestSupport.STAFF, ServerTestSupport.STAFF_PASSWORD);
        // setup() takes the activity through create, start and resume, so its tab fragments exist
        // before tab() searches for them.
        home = Robolectric.buildActivity(BBaseActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the root view of the first attached fragment of the given type, or null when none is
     * attached; callers dereference the result, so the tab must already have been shown.
     */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    /** The count on an icon's badge, "" while it is hidden. */
    private static String badge(View icon) {
        // The BadgeView is looked for among the icon's siblings in its parent; the first one found
        // decides the result, and a badge that is not VISIBLE reads as "".
        ViewGroup frame = (ViewGroup) icon.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            if (v instanceof BadgeView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
        }
        return "";
    }

    /** The push service hands a notification to the app, as JPush would. */
    private static void push(String alert) {
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), alert);
        // Idling the main looper runs the work that delivery posted, so badges and open lists have
        // updated before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of the inbox as "content" plus " (unread)" while shown in red. */
    private static List<String> inbox(MessageActivity m) {
        ListView list = m.findViewById(R.id.message_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView detail = list.getAdapter().getView(i, null, list).findViewById(R.id.message_detail);
            // Red text is the only unread signal read here: a red row "X" becomes "X (unread)",
            // any other colour just "X".
            out.add(detail.getText() + (detail.getCurrentTextColor() == Color.RED ? " (unread)" : ""));
        }
        return out;
    }

    private void meTab() {
        home.findViewById(R.id.myself_layout).performClick();
        // Without idling, the fragment transaction from the click would still be pending and
        // tab(BMyselfFragment.class) could return null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent openFromMe(int row) {
        tab(BMyselfFragment.class).findViewById(row).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the intent started by this click.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void pushedNoticesAreStoredCountedListedAndMarkedRead() throws InterruptedException {
        View dashboardIcon = tab(BMainFragment.class).findViewById(R.id.message_image);
        assertEquals("", badge(dashboardIcon));
        push("您有一笔新订单");
        // The sleep of over a second gives the two notices different second-resolution times, so
        // their newest-first order is fixed.
        Thread.sleep(1100);   // notices are listed newest first, by their time to the second
        push("客户天河便利店已付款");
        assertEquals(2, NoticeManager.getInstance().queryAll().size());
        // Both notices are unread, so the badge shows their count, 2.
        assertEquals("2", badge(dashboardIcon));

        dashboardIcon.performClick();
        // Robolectric does not launch started activities by itself, so the intent the icon click
        // started is used to build the inbox here.
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("客户天河便利店已付款 (unread)", "您有一笔新订单 (unread)"), inbox(m));

        ListView list = m.findViewById(R.id.message_list);
        // Position 1 is the older notice, since the list runs newest first.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("通知", ((TextView) popup.getContentView().findViewById(R.id.detail_message_name)).getText().toString());
        assertEquals("您有一笔新订单", ((TextView) popup.getContentView().findViewById(R.id.detail_message_detail)).getText().toString());
        // Clicking the image in the popup marks that notice read: its row loses the red marker
        // while the newer notice stays unread.
        popup.getContentView().findViewById(R.id.message_image).performClick();
        assertEquals(Arrays.asList("客户天河便利店已付款 (unread)", "您有一笔新订单"), inbox(m));

        // a notice arriving while the inbox is open shows at once
        Thread.sleep(1100);
        push("库存预警：苹果汁");
        // The new notice arrives while the inbox is open and lands at index 0 because it is the
        // newest.
        assertEquals("库存预警：苹果汁 (unread)", inbox(m).get(0));

        meTab();
        // Three notices exist and one was read, so the personal centre's badge shows 2.
        assertEquals("2", badge(tab(BMyselfFragment.class).findViewById(R.id.message_image)));
    }

    @Test
    public void closedInboxesStopListeningForPushes() {
        // Each inbox is taken through its full lifecycle to destroy before the checks that its
        // receiver is no longer registered.
        Robolectric.buildActivity(MessageActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(MessageActivityFirst.class).setup().pause().stop().destroy();
        assertFalse(ServerTestSupport.registered(MessageActivity.MessageReceiver.class));
        assertFalse(ServerTestSupport.registered(MessageActivityFirst.MessageReceiver.class));
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        meTab();
        BFeedbackActivity f = Robolectric.buildActivity(BFeedbackActivity.class, openFromMe(R.id.rl_feedback)).setup().get();
        // Submitting with the text box empty must produce the failure toast and leave the screen
        // open.
        f.findViewById(R.id.tijao_btn).performClick();
        ServerTestSupport.await("the refusal", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.isFinishing());

        ((EditText) f.findViewById(R.id.inputedt)).setText("希望订单列表能按客户筛选");
        f.findViewById(R.id.tijao_btn).performClick();
        // The answer comes asynchronously, so the test polls for the success toast; success also
        // finishes the screen.
        ServerTestSupport.await("the answer", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(f.isFinishing());
    }

    @Test
    public void personalCentreShowsChannelRoleBadgeAndMenu() {
        // One pushed notice before the tab opens gives the personal centre badge a count of 1.
        push("您有一笔新订单");
        meTab();
        View me = tab(BMyselfFragment.class);
        assertEquals("全部渠道", ((TextView) me.findViewById(R.id.user_phon)).getText().toString());
        assertEquals("管理员", ((TextView) me.findViewById(R.id.user_identity)).getText().toString());
        assertEquals("1", badge(me.findViewById(R.id.message_image)));

        // Each openFromMe call clicks one row and takes the intent it started, so the four checks
        // are independent.
        assertEquals(MessageActivity.class.getName(), openFromMe(R.id.rl_message_list).getComponent().getClassName());
        assertEquals(ModifyPwdActivity.class.getName(), openFromMe(R.id.rl_modify_password).getComponent().getClassName());
        assertEquals(BFeedbackActivity.class.getName(), openFromMe(R.id.rl_feedback).getComponent().getClassName());
        assertEquals(BVersionActivity.class.getName(), openFromMe(R.id.rl_version).getComponent().getClassName());

        // Logging out starts the login screen, finishes the home activity, clears the stored uid
        // to "" and deletes every stored notice.
        me.findViewById(R.id.btn_cancel_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("", PrefsHelper.getString(home, AppConstants.uidKey, ""));
        assertEquals(0, NoticeManager.getInstance().queryAll().size());
    }
}
