/*
 * Covers the three ways a signed-in user is sent back to login: a changed password, a consumer
 * logout after confirming, and a staff logout at once. Each test signs in, switches the home to
 * its own tab, triggers the exit, and passes the host activity to assertBackAtLogin, which checks
 * stored credentials, notices and a login screen built from the started intent. The consumer
 * logout first fills the cart and the notice store, so their emptying can be seen.
 */
package com.evtaza.jobs.account;

import static com.evtaza.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.TestSupport;
import com.evtaza.activity.BBaseActivity;
import com.evtaza.activity.LoginActivity;
import com.evtaza.activity.ModifyPwdActivity;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.bean.Notice;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UProductAttributeList;
import com.evtaza.bean.UProductStandard;
import com.evtaza.config.AppConstants;
import com.evtaza.config.NoticeManager;
import com.evtaza.config.PrefsHelper;
import com.evtaza.util.ProductCart;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** Changing the password and logging out (consumer and enterprise staff): both end on a login screen that keeps only the account. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndLogoutTest {
    private BackendServer server;
    /**
     * Application context used to read preferences in assertBackAtLogin.
     */
    private Application app;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changedPasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
        UBaseActivity home = Robolectric.buildActivity(UBaseActivity.class,
                ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD)).setup().get();
        home.findViewById(R.id.myself_layout).performClick();
        // Runs the work posted by the tab click, so the tab's views exist before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        final GridView menu = (GridView) home.findViewById(R.id.gv_function);
        // The grid fills asynchronously, so the test waits for all nine cells; cell 6 opens
        // ModifyPwdActivity.
        await("the menu", () -> menu.getChildCount() == 9);
        menu.getChildAt(6).findViewById(R.id.ll_layout).performClick();
        final ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.et_new_pwd)).setText("neu12345");
        ((EditText) modify.findViewById(R.id.et_again_pwd)).setText("neu12345");
        modify.findViewById(R.id.btn_save).performClick();
        // peek leaves the intent for assertBackAtLogin to take.
        await("the login screen", () -> shadowOf(modify).peekNextStartedActivity() != null);
        assertEquals("修改成功，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertBackAtLogin(modify, ServerTestSupport.CONSUMER);

        TestSupport.forgetLastClick();
        // The old password is now refused.
        assertEquals("密码有误", LoginTest.refusal(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD));
        TestSupport.forgetLastClick();
        assertEquals(UBaseActivity.class.getName(),
                ServerTestSupport.signIn(ServerTestSupport.CONSUMER, "neu12345").getComponent().getClassName());
    }

    @Test
    public void consumerLogsOutAfterConfirmingAndCartAndNoticesAreGone() {
        UBaseActivity home = Robolectric.buildActivity(UBaseActivity.class,
                ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD)).setup().get();
        fillCartAndNotices();
        home.findViewById(R.id.myself_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.exit_btn).performClick();
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        assertEquals("是否退出登录？？？", question.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Logging out empties the cart filled by fillCartAndNotices.
        assertEquals(0, ProductCart.getInstance().getCount());
        assertBackAtLogin(home, ServerTestSupport.CONSUMER);
    }

    @Test
    public void staffLogsOutAtOnce() {
        BBaseActivity home = Robolectric.buildActivity(BBaseActivity.class,
                ServerTestSupport.signIn(ServerTestSupport.STAFF, ServerTestSupport.STAFF_PASSWORD)).setup().get();
        // A saved notice gives the later check, that notices are gone, something that had to be
        // cleared.
        NoticeManager.getInstance().save(new Notice(7, "2024-01-01 08:00:00", "新订单", "0"));
        home.findViewById(R.id.myself_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the consumer, staff get no confirmation dialog before logout.
        home.findViewById(R.id.btn_cancel_login).performClick();
        assertBackAtLogin(home, ServerTestSupport.STAFF);
    }

    /** The host closed and opened the login screen; stored credentials and notices are gone; the login screen stays. */
    private void assertBackAtLogin(Activity host, String account) {
        assertTrue(host.isFinishing());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so the check passes only if the false value was actually written.
        assertFalse(PrefsHelper.getBoolean(app, AppConstants.autoLoginKey, true));
        // Each key must read back "" against a default of "x", so the keys hold empty strings
        // rather than being absent.
        for (String key : new String[]{AppConstants.passwordKey, AppConstants.privateKeyKey, AppConstants.uidKey,
                AppConstants.personTypeKey, AppConstants.prisIdKey, AppConstants.enterpriseIdKey}) {
            assertEquals(key, "", PrefsHelper.getString(app, key, "x"));
        }
        assertEquals(0, NoticeManager.getInstance().queryAll().size());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(account, ((EditText) login.findViewById(R.id.username_edit)).getText().toString());
        // The account is kept but the password field is empty.
        assertEquals("", ((EditText) login.findViewById(R.id.userpwd_edit)).getText().toString());
        // Advancing the clock 3 s shows that no delayed task closes the new login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(login.isFinishing());
    }

    /**
     * Builds a minimal product, standard and SKU path from JSON with Gson, since the cart's add
     * takes all three; sku_id 11 appears both in the standard's sku_list and in the SKU path. Both
     * counts are checked to be 1, so the later zero counts show that logout cleared them.
     */
    private void fillCartAndNotices() {
        Gson gson = new Gson();
        UProduct.Product product = gson.fromJson("{\"id\":1,\"name\":\"x\"}", UProduct.Product.class);
        UProductStandard standard = gson.fromJson("{\"id\":\"1\",\"sku_list\":[{\"sku_id\":\"11\",\"sellprice\":\"9.5\"}]}",
                UProductStandard.class);
        UProductAttributeList.SkuPath sku = gson.fromJson("{\"sku_id\":11,\"product_id\":\"1\"}", UProductAttributeList.SkuPath.class);
        ProductCart.getInstance().add(product, standard, sku);
        assertEquals(1, ProductCart.getInstance().getCount());
        NoticeManager.getInstance().save(new Notice(7, "2024-01-01 08:00:00", "订单已发货", "0"));
        assertEquals(1, NoticeManager.getInstance().queryAll().size());
    }
}
