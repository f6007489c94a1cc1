/*
 * Robolectric tests of the staff side's orders: the paged and searchable order list, an order's
 * detail screen, and confirming or refusing a new order, with the result checked from the
 * consumer's detail screen. Each test starts its own backend in setUp, and tearDown restores
 * BOrderFragment's static page size before stopping the server. The helpers sign in staff, read
 * order codes from the list, simulate scrolling to the end, open a detail screen and wait for it
 * to load, click a decision button and wait for the status, and read a consumer's passed workflow
 * nodes. Network answers arrive asynchronously, so every step that depends on the server polls
 * through ServerTestSupport.await instead of asserting at once.
 */
package com.evtaza.jobs.enterprise;

import static com.evtaza.ServerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.BBaseActivity;
import com.evtaza.activity.BOrderDetailActivity;
import com.evtaza.activity.BOrderFragment;
import com.evtaza.activity.LoginActivity;
import com.evtaza.activity.UOrderDetailsActivity;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.common.Md5Util;
import com.evtaza.config.UserSession;
import com.evtaza.view.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The staff's order list, an order's details, and confirming or refusing a new order. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseOrderTest {
    /**
     * Reassigned in orderListErrorPaths when the server is restarted, so tearDown stops whichever
     * instance is current.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // pageSize is static, so a value set by one test would carry into later tests unless
        // restored here.
        BOrderFragment.pageSize = 20;
        server.stop();
    }

    private BBaseActivity staffHome() {
        // signIn returns the intent the home activity is built from.
        Intent home = ServerTestSupport.signIn(ServerTestSupport.STAFF, ServerTestSupport.STAFF_PASSWORD);
        return Robolectric.buildActivity(BBaseActivity.class, home).setup().get();
    }

    /** The order codes the list shows, top to bottom. */
    private static List<String> codes(ListView list) {
        List<String> out = new ArrayList<>();
        // A null list or adapter yields an empty list, so await predicates can poll before the
        // list view exists.
        ListAdapter a = list == null ? null : list.getAdapter();
        // Header and footer rows are skipped: with one header, two orders and one footer the
        // adapter count is 4 and the loop reads positions 1 and 2.
        for (int i = a == null ? 0 : list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            out.add(text(a.getView(i, null, list), R.id.order_id));
        }
        return out;
    }

    /** The user reaches the bottom of the list and lets go, which asks for the next page. */
    private static void scrollToEnd(ListView list) {
        // laid out by hand, tall enough for the last row to count as visible
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // With a fixed 480 by 2000 layout, the list's children are laid out before the idle scroll
        // state is delivered to the list's own scroll listener.
        list.layout(0, 0, 480, 2000);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private BOrderDetailActivity openDetail(String orderId) {
        // "rodercode" is the extra key the detail screen reads, spelled as the screen uses it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BOrderDetailActivity.class).putExtra("rodercode", orderId);
        final BOrderDetailActivity d = Robolectric.buildActivity(BOrderDetailActivity.class, intent).setup().get();
        // A non-empty order code marks the details as loaded from the server.
        ServerTestSupport.await("order " + orderId, () -> text(d, R.id.order_id).length() > 0);
        return d;
    }

    private void click(final BOrderDetailActivity d, int button, final String status) {
        d.findViewById(button).performClick();
        // Blocks until the status label shows the expected text, that is, until the server's
        // answer has been applied.
        ServerTestSupport.await(status, () -> text(d, R.id.order_status).equals(status));
    }

    /** The workflow nodes passed, as a consumer's order detail screen (C_Order) shows. */
    private List<String> consumerNodes(String account, String password, String orderId) throws InterruptedException {
        // Signing in as the consumer replaces the staff session; the returned intent is not used
        // because the detail screen is built directly.
        ServerTestSupport.signIn(account, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UOrderDetailsActivity.class).putExtra("OrderId", orderId);
        UOrderDetailsActivity u = Robolectric.buildActivity(UOrderDetailsActivity.class, intent).setup().get();
        final Adapter flow = ((AdapterView<?>) u.findViewById(R.id.hlv_type)).getAdapter();
        // The workflow adapter is filled only after the server answers, so the count is polled.
        ServerTestSupport.await("the consumer's workflow", () -> flow.getCount() > 0);
        List<String> nodes = new ArrayList<>();
        for (int i = 0; i < flow.getCount(); i++) {
            UOrderDetails.WorkFlowList node = (UOrderDetails.WorkFlowList) flow.getItem(i);
            // Only nodes whose status is 1 are kept, in adapter order, so the last entry is the
            // most recent node passed.
            if (node.status == 1) nodes.add(node.node_name);
        }
        return nodes;
    }

    @Test
    public void ordersComePageByPageAndSearchFindsACode() {
        // With two orders per page, the five orders take three pages: 2, then 4, then 5 rows.
        BOrderFragment.pageSize = 2;
        final BBaseActivity b = staffHome();
        b.findViewById(R.id.order_layout).performClick();
        ServerTestSupport.await("first page", () -> codes((ListView) b.findViewById(R.id.fragment_border_listview)).size() == 2);
        final RefreshListView list = b.findViewById(R.id.fragment_border_listview);
        List<String> seen = codes(list);
        // Each scroll must add one page and leave the rows already shown unchanged as a prefix of
        // the new list.
        for (int shown = 4; shown <= 5; shown++) {
            final int n = shown;
            scrollToEnd(list);
            ServerTestSupport.await(n + " orders", () -> codes(list).size() == n);
            assertEquals(seen, codes(list).subList(0, seen.size()));
            seen = codes(list);
        }
        // newest first: order 5 (an hour old) ... order 1
        assertTrue(seen.get(0).endsWith("0005"));
        assertTrue(seen.get(4).endsWith("0001"));

        EditText search = b.findViewById(R.id.search_border_edt);
        // The assertions follow setText with no wait, so the search filter is applied
        // synchronously.
        search.setText(seen.get(2));
        assertEquals(1, codes(list).size());
        assertEquals(seen.get(2), codes(list).get(0));
        search.setText("岳麓");   // company of the consumer who placed orders 4 and 5
        assertEquals(2, codes(list).size());
        // Cancelling the search brings back the full list in its original order.
        b.findViewById(R.id.cancel_border_btn).performClick();
        assertEquals(seen, codes(list));

        list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.imv_order_detail).performClick();
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(BOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The third data row's detail button passes "4" as the order id to the detail screen.
        assertEquals("4", next.getStringExtra("rodercode"));
    }

    @Test
    public void orderDetailsShowHeaderGoodsAndTotals() {
        staffHome();
        // Order 3 is a new order, so its decision buttons are visible; completed order 1 hides
        // them.
        BOrderDetailActivity d = openDetail("3");
        assertEquals("新订单", text(d, R.id.order_status));
        assertEquals("49.80元", text(d, R.id.order_price));
        assertEquals("未付款", text(d, R.id.order_paystatus));
        assertEquals("未发货", text(d, R.id.order_distributionstatus));
        assertEquals("批发渠道", text(d, R.id.channel));
        assertEquals("天河便利店", text(d, R.id.customer));
        assertEquals("张三", text(d, R.id.contacts));
        assertTrue(text(d, R.id.address).endsWith("天河路1号"));
        assertEquals(2, ((ListView) d.findViewById(R.id.lv_goods)).getAdapter().getCount());
        assertEquals("¥49.80", text(d, R.id.product_allprice));
        assertEquals("¥49.80", text(d, R.id.all_price));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_layout).getVisibility());

        BOrderDetailActivity done = openDetail("1");
        assertEquals("已完成", text(done, R.id.order_status));
        assertEquals("已付款", text(done, R.id.order_paystatus));
        assertEquals(View.GONE, done.findViewById(R.id.btn_layout).getVisibility());
    }

    @Test
    public void confirmingANewOrderReachesTheConsumersOrder() throws InterruptedException {
        staffHome();
        BOrderDetailActivity d = openDetail("3");
        // update_btn confirms the order and the status becomes the confirmed text.
        click(d, R.id.update_btn, "已确认");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.findViewById(R.id.btn_layout).getVisibility());

        List<String> nodes = consumerNodes(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD, "3");
        // The last passed node on the consumer's side shows the confirmation reached that order.
        assertEquals("商家确认", nodes.get(nodes.size() - 1));
    }

    @Test
    public void refusingANewOrderReachesTheConsumersOrder() throws InterruptedException {
        staffHome();
        // Order 5 belongs to the second consumer, so that account is used to view the refusal's
        // node.
        click(openDetail("5"), R.id.cancel_btn, "已拒绝");
        List<String> nodes = consumerNodes(ServerTestSupport.CONSUMER2, ServerTestSupport.CONSUMER2_PASSWORD, "5");
        assertEquals("商家拒绝", nodes.get(nodes.size() - 1));
    }

    /** Only a new order can be decided: a second decision from a screen loaded earlier fails and changes nothing. */
    @Test
    public void anOrderIsDecidedOnlyOnce() {
        staffHome();
        BOrderDetailActivity first = openDetail("3");
        // Loaded before the confirmation, this screen still shows the decision buttons for a new
        // order.
        final BOrderDetailActivity stale = openDetail("3");
        click(first, R.id.update_btn, "已确认");
        // Toasts are reset so the count below only sees the answer to the stale refusal.
        ShadowToast.reset();
        stale.findViewById(R.id.cancel_btn).performClick();
        ServerTestSupport.await("the refusal's answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        // A freshly loaded screen shows the order kept its confirmed status.
        assertEquals("已确认", text(openDetail("3"), R.id.order_status));
    }

    /** No answer shows the failure view and a tap on it retries; a lapsed session leads to the login screen. */
    @Test
    public void orderListErrorPaths() {
        final BBaseActivity b = staffHome();
        b.findViewById(R.id.order_layout).performClick();
        ServerTestSupport.await("the orders", () -> codes((ListView) b.findViewById(R.id.fragment_border_listview)).size() == 5);
        View tab = null;
        for (Fragment f : b.getSupportFragmentManager().getFragments()) if (f instanceof BOrderFragment) tab = f.getView();
        final View failure = tab.findViewById(R.id.failureView);
        // The port is kept so the restarted server answers at the same base URL the app already
        // uses.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        b.findViewById(R.id.homepage_layout).performClick();
        // Leaving the orders tab and coming back makes it load again, here with no server to
        // answer.
        b.findViewById(R.id.order_layout).performClick();
        ServerTestSupport.await("the failure view", () -> failure.getVisibility() == View.VISIBLE);

        server = BackendServer.start(port);
        // Tapping the failure view retries the load, which now succeeds and hides the view.
        failure.performClick();
        ServerTestSupport.await("the orders again", () -> failure.getVisibility() == View.GONE
                && codes((ListView) b.findViewById(R.id.fragment_border_listview)).size() == 5);

        // The session token is replaced with the MD5 of a wrong value, so the next load is
        // rejected by the server.
        UserSession.getInstance().setToken(Md5Util.md5("not the password"));
        b.findViewById(R.id.homepage_layout).performClick();
        b.findViewById(R.id.order_layout).performClick();
        ServerTestSupport.await("the login screen", () -> {
            // getNextStartedActivity consumes intents, so the poll keeps going until the one it
            // takes is the login screen.
            Intent next = shadowOf(b).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertEquals("登陆失效，重新登陆", ShadowToast.getTextOfLatestToast());
    }
}
