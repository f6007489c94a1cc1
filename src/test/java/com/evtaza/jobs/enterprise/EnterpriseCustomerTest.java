/*
 * Checks the staff's customer tab, a customer's detail screen, and what disabling or enabling a
 * customer does. setUp signs in as staff and builds BBaseActivity. The helpers find the customer
 * fragment's view by type, read its rows by building each adapter row, and open details from the
 * intent the home activity started. BCustomerFragment.pageSize is a static that one test lowers to
 * force paging, and tearDown sets it back to 20. A disabled customer is checked twice: in the
 * reloaded list and through a consumer sign-in that fails.
 */
package com.evtaza.jobs.enterprise;

import static com.evtaza.ServerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.TestSupport;
import com.evtaza.activity.BBaseActivity;
import com.evtaza.activity.BCustomerDetailActivity;
import com.evtaza.activity.BCustomerFragment;
import com.evtaza.activity.LoginActivity;
import com.evtaza.activity.UBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The staff's customer list, a customer's details, and disabling or enabling a customer. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseCustomerTest {
    private BackendServer server;
    private BBaseActivity home;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        Intent intent = ServerTestSupport.signIn(ServerTestSupport.STAFF, ServerTestSupport.STAFF_PASSWORD);
        home = Robolectric.buildActivity(BBaseActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // pageSize is static, so without this reset the paging test's value of 1 would stay in
        // force for the tests after it.
        BCustomerFragment.pageSize = 20;
        server.stop();
    }

    /** The customer tab's view (the dashboard has a customer_listview of its own). */
    private View tab() {
        // Looked up by fragment type because the dashboard has a customer_listview of its own,
        // which home.findViewById could return instead.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BCustomerFragment) return f.getView();
        }
        // Null until the tab has been created; rows() then returns no rows, so await keeps
        // polling.
        return null;
    }

    /** Rows of the customer tab as "company status channel". */
    private List<String> rows() {
        ListView list = tab() == null ? null : (ListView) tab().findViewById(R.id.customer_listview);
        List<String> out = new ArrayList<>();
        ListAdapter a = list == null ? null : list.getAdapter();
        // Counts only data rows, from the header count up to the count less footers; with one
        // header, one footer and two customers the count is 4, so i runs from 1 to 2.
        for (int i = list == null ? 0 : list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            View row = a.getView(i, null, list);
            out.add(text(row, R.id.customer_name) + " " + text(row, R.id.customer_status) + " " + text(row, R.id.customer_channel));
        }
        return out;
    }

    private void customerTab(final int rows) {
        home.findViewById(R.id.user_layout).performClick();
        // Waits until exactly the expected number of customer rows is shown.
        ServerTestSupport.await(rows + " customers", () -> rows().size() == rows);
    }

    private BCustomerDetailActivity openRow(int index) {
        ListView list = tab().findViewById(R.id.customer_listview);
        // The index is shifted past the header views so that 0 means the first customer.
        list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list).findViewById(R.id.customerlayout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        final BCustomerDetailActivity d = Robolectric.buildActivity(BCustomerDetailActivity.class, next).setup().get();
        // The customer's name stays empty until the server's answer is in.
        ServerTestSupport.await("the customer", () -> text(d, R.id.customer_name).length() > 0);
        return d;
    }

    private static void setStatus(final BCustomerDetailActivity d, int button, final String status) {
        d.findViewById(button).performClick();
        // Waits until the status label shows the wanted text, which arrives with the server's
        // answer.
        ServerTestSupport.await(status, () -> text(d, R.id.customer_status).equals(status));
    }

    @Test
    public void customersComePageByPageAndSearchFindsACompany() {
        // With one customer per page, the second customer shows only after a second page is asked
        // for.
        BCustomerFragment.pageSize = 1;
        customerTab(1);
        final ListView list = tab().findViewById(R.id.customer_listview);
        // A list that was never measured has zero size, so it is measured and laid out at 480 by
        // 2000 before its scroll callback is called by hand.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The idle scroll state asks for the next page, bringing the list to two customers.
        ServerTestSupport.await("the second page", () -> rows().size() == 2);
        assertEquals(Arrays.asList("天河便利店 开启 批发渠道", "岳麓超市 开启 零售渠道"), rows());

        ((EditText) tab().findViewById(R.id.search_edt)).setText("岳麓");
        // The filter applies as soon as the text is set, leaving only the company that matches 岳麓.
        assertEquals(Arrays.asList("岳麓超市 开启 零售渠道"), rows());
        // Cancelling the search brings both customers back.
        tab().findViewById(R.id.cancel_search_btn).performClick();
        assertEquals(2, rows().size());
    }

    @Test
    public void customerDetailsShowTheProfile() {
        customerTab(2);
        BCustomerDetailActivity d = openRow(1);
        // The detail screen is given the customer's account in its intent extras.
        assertEquals("13800000002", d.getIntent().getStringExtra("account"));
        assertEquals(Arrays.asList("岳麓超市", "开启", "零售渠道", "湖南省", "李四", "13800000002", "麓山路8号", "KH0002"),
                Arrays.asList(text(d, R.id.customer_name), text(d, R.id.customer_status), text(d, R.id.channelname),
                        text(d, R.id.provincename), text(d, R.id.account), text(d, R.id.tel), text(d, R.id.areaname),
                        text(d, R.id.customer_code)));
        // A second detail screen is opened for the first customer, whose remark is 老客户.
        assertEquals("老客户", text(openRow(0), R.id.remark));
    }

    @Test
    public void disablingAndEnablingACustomerChangesListAndDetails() {
        customerTab(2);
        BCustomerDetailActivity d = openRow(0);
        setStatus(d, R.id.disable_btn, "停用");
        // Switching to the homepage and back rebuilds the customer tab, so it asks the server
        // again.
        home.findViewById(R.id.homepage_layout).performClick();
        customerTab(2);
        assertEquals("天河便利店 停用 批发渠道", rows().get(0));
        assertEquals("岳麓超市 开启 零售渠道", rows().get(1));

        // The same detail screen, d, is still open and enables the customer again.
        setStatus(d, R.id.update_btn, "开启");
        home.findViewById(R.id.homepage_layout).performClick();
        customerTab(2);
        assertEquals("天河便利店 开启 批发渠道", rows().get(0));
    }

    /** A disabled customer cannot sign in; enabled again, it can. */
    @Test
    public void aDisabledCustomerCannotSignIn() throws InterruptedException {
        customerTab(2);
        BCustomerDetailActivity d = openRow(0);
        setStatus(d, R.id.disable_btn, "停用");

        TestSupport.forgetLastClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edit)).setText(ServerTestSupport.CONSUMER);
        ((EditText) login.findViewById(R.id.userpwd_edit)).setText(ServerTestSupport.CONSUMER_PASSWORD);
        // Clearing earlier toasts means only the login's answer can satisfy the wait.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        ServerTestSupport.await("the refusal", () -> "账号已停用，请联系商家".equals(ShadowToast.getTextOfLatestToast()));
        // Refused sign-in starts no activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        setStatus(d, R.id.update_btn, "开启");
        // Once re-enabled, the same consumer signs in and is sent to the consumer home.
        Intent consumerHome = ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        assertEquals(UBaseActivity.class.getName(), consumerHome.getComponent().getClassName());
    }
}
