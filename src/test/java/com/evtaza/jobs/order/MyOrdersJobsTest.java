/*
 * Drives the consumer's order screens under Robolectric against a backend server that setUp starts
 * and tearDown stops. Extra orders are drafted and submitted straight over HTTP through the signed
 * order endpoint, so the list and details screens load them from the server like seeded ones.
 * Helpers open the list, details and payment activities, then wait for server data to arrive
 * before reading rows, action-bar titles or the newest alert message. A state change made on one
 * screen is checked by opening a fresh activity, because an open screen keeps the state it loaded.
 */
package com.evtaza.jobs.order;

import static com.evtaza.ServerTestSupport.await;
import static com.evtaza.ServerTestSupport.clickText;
import static com.evtaza.ServerTestSupport.idle;
import static com.evtaza.ServerTestSupport.next;
import static com.evtaza.ServerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.activity.UEnterpriseActivity;
import com.evtaza.activity.UOrderDetailsActivity;
import com.evtaza.activity.UOrderListActivity;
import com.evtaza.activity.UPaymentActivity;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UOrderBean;
import com.evtaza.config.UserSession;
import com.evtaza.widget.HorizontalListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * My orders for consumer 13800000001, whose seeded orders are 1 (done, balance), 2 (shipped, Alipay paid,
 * 中通快递 ZT2000000002, 3 boxes of 550ml = 108.00) and 3 (new, unpaid, 49.80); then the order state changes
 * and payments the server allows.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersJobsTest {
    /**
     * Started again for every test; tracking links are checked against its baseUrl.
     */
    private BackendServer server;
    private UBaseActivity home;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        // signIn's result is the launch intent for home, and setup() takes the activity through
        // create, start and resume so its views can be clicked at once.
        home = Robolectric.buildActivity(UBaseActivity.class,
                ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myOrdersComeTwentyAPageAndAreSearchedByOrderNumber() throws Exception {
        // With the 3 seeded orders, 21 more make 24: a first page of 20 and a second page of 4.
        placeOrders(21);
        home.findViewById(R.id.myself_layout).performClick();
        idle();
        ((ViewGroup) home.findViewById(R.id.gv_function)).getChildAt(1).findViewById(R.id.ll_layout).performClick();   // 订货单
        UOrderListActivity list = next(home, UOrderListActivity.class);
        ListView rows = list.findViewById(R.id.order_listview);
        await("the first page", () -> rows.getCount() == 20);
        // After the pull at 20 rows loads 4 more, a pull at 24 rows finds nothing and only shows
        // the end toast, so the count stays 24.
        pullUp(list);
        await("the second page", () -> rows.getCount() == 24);
        pullUp(list);
        await("the end", () -> "没有更多订单信息了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(24, rows.getCount());

        // Position 23 is the last of 24 rows, and the test expects seeded order 1 to sit there.
        UOrderBean.Order oldest = (UOrderBean.Order) rows.getItemAtPosition(23);
        assertEquals("1", oldest.getId());
        View row = rows.getAdapter().getView(23, null, rows);
        assertEquals("订单号：" + oldest.getOrdercode(), text(row, R.id.order_id));
        assertEquals("已完成", text(row, R.id.order_status));
        assertEquals("客户名称：天河便利店", text(row, R.id.order_userName));
        assertEquals("支付状态：已付款", text(row, R.id.order_paystatus));

        ((EditText) list.findViewById(R.id.search_edit)).setText(oldest.getOrdercode());
        // Checked without await, so the filter must already be applied when setText returns.
        assertEquals(1, rows.getCount());
        assertEquals("1", ((UOrderBean.Order) rows.getItemAtPosition(0)).getId());
        ((EditText) list.findViewById(R.id.search_edit)).setText("XX99");
        // A search with no match leaves a toast that names the query.
        assertEquals("未搜索到XX99订单记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderDetailsShowHeaderLogisticsItemsPaymentWorkflowAndSettlements() {
        UOrderListActivity list = orderList();
        row(list, "2").findViewById(R.id.item_layout).performClick();
        UOrderDetailsActivity details = next(list, UOrderDetailsActivity.class);
        // The prefix "订单号：" is 4 characters, so a length above 4 means a code from the server has
        // been filled in.
        await("the details", () -> text(details, R.id.tv_code).length() > 4);
        // The code ends in the order id, zero-padded to four digits.
        assertTrue(text(details, R.id.tv_code).matches("订单号：DD\\d{8}0002"));
        assertEquals("渠道：批发渠道", text(details, R.id.tv_channel));
        assertEquals("    联系地址：广东省 广州市 天河区 天河路1号", text(details, R.id.tv_address));
        assertEquals("第三方物流：中通快递", text(details, R.id.tv_logistics_name));
        assertEquals("    物流单号：ZT2000000002", text(details, R.id.tv_logistics_number));
        assertEquals("支付方式：线上支付", text(details, R.id.tv_pay_type));
        assertEquals("支付宝", text(details, R.id.tv_payment));
        assertEquals("¥108.00", text(details, R.id.tv_need_pay_price));
        assertEquals(1, ((HorizontalListView) details.findViewById(R.id.hlv_bodylist)).getAdapter().getCount());
        assertEquals(4, ((HorizontalListView) details.findViewById(R.id.hlv_type)).getAdapter().getCount());  // 3 done, 1 to come
        // Three settlement rows are laid out for this order.
        assertEquals(3, ((ViewGroup) details.findViewById(R.id.ll_settlements)).getChildCount());
        // A shipped order offers two actions in its bottom bar.
        assertEquals("确认收货/申请退货", actions(details));
    }

    @Test
    public void theLogisticsNumberIsCopiedAndTheShipmentTracked() {
        UOrderDetailsActivity details = orderDetails("2");
        // Copies the logistics number to the system clipboard and confirms with a toast.
        details.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZT2000000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // Tracking opens the enterprise web screen rather than an in-app view.
        details.findViewById(R.id.tv_search).performClick();
        Intent track = shadowOf(details).getNextStartedActivity();
        assertEquals(UEnterpriseActivity.class.getName(), track.getComponent().getClassName());
        // The tracking URL is the server base plus the order id.
        assertEquals(server.baseUrl() + "page/logistics/2", track.getStringExtra("orderUrl"));
    }

    @Test
    public void cancellingFromTheListAndFromTheDetailsChangesTheOrderOnTheServer() throws Exception {
        // placeOrders returns the id of the order it placed last, here the only one.
        String placed = placeOrders(1);
        UOrderListActivity list = orderList();
        clickText(row(list, "3"), "取消订单");
        // The cancel is answered by an alert whose 确定 button must be pressed before the list
        // reloads.
        await("the answer", () -> "取消订单成功".equals(dialogMessage()));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await("the reload", () -> "已取消".equals(text(row(list, "3"), R.id.order_status)));
        // A cancelled row keeps no action buttons.
        assertEquals(0, ((ViewGroup) row(list, "3").findViewById(R.id.ll_action)).getChildCount());

        UOrderDetailsActivity details = orderDetails(placed);
        assertEquals("立即支付/取消订单", actions(details));
        clickText(details.findViewById(R.id.layout_bottom), "取消订单");
        await("the answer", () -> "更新订单成功".equals(dialogMessage()));
        // After a cancel from the details screen the whole bottom bar is hidden.
        await("the reload", () -> details.findViewById(R.id.ll_bottom).getVisibility() == View.GONE);
    }

    @Test
    public void confirmingReceiptCompletesTheOrder() {
        UOrderDetailsActivity details = orderDetails("2");
        clickText(details.findViewById(R.id.layout_bottom), "确认收货");
        await("the answer", () -> "更新订单成功".equals(dialogMessage()));
        await("the reload", () -> "申请退货".equals(actions(details)));
        // A freshly opened list shows the new state.
        assertEquals("已完成", text(row(orderList(), "2"), R.id.order_status));
    }

    @Test
    public void anUnpaidOrderIsPaidOnlineThenByBankTransferAsTheUserChooses() {
        UOrderListActivity list = orderList();
        // Paying from a list row opens the payment screen for that order.
        clickText(row(list, "3"), "立即支付");
        UPaymentActivity pay = next(list, UPaymentActivity.class);
        // Three pay types are radio children; the wait covers their loading from the server.
        await("the pay types", () -> ((ViewGroup) pay.findViewById(R.id.rg_paytype_layout)).getChildCount() == 3);
        assertEquals("¥49.80", text(pay, R.id.tv_total));
        ViewGroup items = pay.findViewById(R.id.ll_paytype_item_layout);
        // Only one online item is listed under the radio group.
        assertEquals(1, items.getChildCount());                      // WeChat is not offered here
        assertEquals("支付宝", text(items.getChildAt(0), R.id.tv_name));
        pay.findViewById(R.id.bt_paynow).performClick();
        // The declined online payment leaves the order with its pay and cancel actions.
        await("Alipay's answer", () -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("立即支付/取消订单", actions(orderDetails("3")));

        ((RadioGroup) pay.findViewById(R.id.rg_paytype_layout)).getChildAt(0).performClick();
        // The first radio child is the bank transfer, which shows a default bank.
        assertEquals("开户银行：中国工商银行广州天河支行", text(items, R.id.tv_bank_name));
        items.findViewById(R.id.rl_check_bank).performClick();
        // The bank list dialog is chosen from by its row text; the account number follows the
        // chosen bank.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开户银行：中国建设银行长沙岳麓支行");
        assertEquals("开户账号：6217000000000002", text(items, R.id.tv_bank_number));
        pay.findViewById(R.id.bt_paynow).performClick();
        // Recording the transfer closes the payment screen.
        await("the transfer recorded", pay::isFinishing);

        UOrderDetailsActivity details = orderDetails("3");
        assertEquals("支付方式：线下支付", text(details, R.id.tv_pay_type));
        assertEquals("开户银行：中国建设银行长沙岳麓支行", text(details, R.id.tv_bank_name));
        // Once a transfer is recorded only cancelling remains, and the list reports the payment as
        // awaiting confirmation.
        assertEquals("取消订单", actions(details));
        assertEquals("支付状态：待确认收款", text(row(orderList(), "3"), R.id.order_paystatus));
    }

    // ---- rules ----

    @Test
    public void balancePaysAnOrderItCoversAndIsRefusedForOneItDoesNot() throws Exception {
        // Opens payment directly with the order id and the total it should show.
        UPaymentActivity pay = payment("3", "49.80");
        ((RadioGroup) pay.findViewById(R.id.rg_paytype_layout)).getChildAt(2).performClick();
        // The third radio child is the balance, shown with the consumer's 500.00.
        assertEquals("500.00元", text(pay, R.id.tv_money));
        pay.findViewById(R.id.bt_paynow).performClick();
        await("the payment", pay::isFinishing);
        UOrderDetailsActivity details = orderDetails("3");
        assertEquals("支付方式：余额支付", text(details, R.id.tv_pay_type));
        // An empty string means the bottom bar is hidden, so nothing remains to do.
        assertEquals("", actions(details));

        // The returned intent is dropped; the payment screen opened next is for this second
        // consumer's order 5.
        ServerTestSupport.signIn(ServerTestSupport.CONSUMER2, ServerTestSupport.CONSUMER2_PASSWORD);   // balance 50
        pay = payment("5", "156.00");
        ((RadioGroup) pay.findViewById(R.id.rg_paytype_layout)).getChildAt(2).performClick();
        // The warning shows before any tap, and paying is refused locally with a toast while the
        // screen stays open.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_is_allow).getVisibility());
        pay.findViewById(R.id.bt_paynow).performClick();
        assertEquals("商家暂未设置余额支付", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theServerRefusesStateChangesAStaleScreenStillOffers() {
        // Opened first, so this screen still offers payment after the cancel below.
        UPaymentActivity pay = payment("3", "49.80");
        UOrderDetailsActivity stale = orderDetails("3");
        // A second, fresh details screen does the cancel while the stale one keeps its old
        // actions.
        clickText(orderDetails("3").findViewById(R.id.layout_bottom), "取消订单");
        await("the cancel", () -> "更新订单成功".equals(dialogMessage()));
        clickText(stale.findViewById(R.id.layout_bottom), "取消订单");        // cancelled already
        await("the refusal", () -> "当前订单不能取消".equals(dialogMessage()));
        ((RadioGroup) pay.findViewById(R.id.rg_paytype_layout)).getChildAt(2).performClick();
        // The server refuses the balance payment for a cancelled order, and the screen closes.
        pay.findViewById(R.id.bt_paynow).performClick();                     // nothing to pay any more
        await("the refusal", () -> "该订单无需支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());

        UOrderDetailsActivity shipped = orderDetails("2");
        // Again a fresh screen confirms receipt while the stale one still shows the button.
        clickText(orderDetails("2").findViewById(R.id.layout_bottom), "确认收货");
        await("the receipt", () -> "更新订单成功".equals(dialogMessage()));
        clickText(shipped.findViewById(R.id.layout_bottom), "确认收货");    // received already
        // The refusal for a second receipt comes back as an alert, not a toast.
        await("the refusal", () -> "订单尚未发货".equals(dialogMessage()));
    }

    // ---- helpers ----

    /** Drafts and submits orders (Alipay, unpaid) of one bottle of 550ml straight through the signed API. */
    private static String placeOrders(int count) throws Exception {
        // Each round drafts an order, then submits it with the draft's id; with a count of 0 it
        // returns null.
        OkHttpClient http = new OkHttpClient();
        String id = null;
        for (int i = 0; i < count; i++) {
            // An empty id asks for a new draft; the answer carries the draft id under
            // CallInfo.orderHeader.
            JSONObject draft = new JSONObject(call(http, "", pairs("orderList", "2;1;1;1;2001;3")));
            id = draft.getJSONObject("CallInfo").getJSONObject("orderHeader").getString("id");
            // Submitting reuses the draft's id as the path id.
            call(http, id, pairs("actionType", "submit", "contact", "张三", "tel", "13800000001", "isPayType", "1", "pay_type_item_id", "1"));
        }
        return id;
    }

    private static String call(OkHttpClient http, String id, List<NameValuePair> payload) throws Exception {
        // The URL is signed with the session's user id and token, so the order belongs to whoever
        // signed in last.
        UrlBuilder urls = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        String url = urls.buildSignedPayloadUrl("C_Order", id, pairs("userType", "1"), payload);
        // The same pairs are signed into the URL and sent Base64-encoded in the PUT form field
        // "payload".
        String body = Base64.encodeToString(urls.toQueryString(payload).getBytes("UTF-8"), Base64.DEFAULT);
        String answer = http.newCall(new Request.Builder().url(url).put(new FormBody.Builder().add("payload", body).build()).build())
                .execute().body().string();
        // The whole answer is the failure message, and Success must be 1.
        assertEquals(answer, 1, new JSONObject(answer).getInt("Success"));
        return answer;
    }

    private static List<NameValuePair> pairs(String... kv) {
        List<NameValuePair> out = new ArrayList<>();
        // Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) out.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        return out;
    }

    /** Drags the list up past the footer once its last row shows. */
    private static void pullUp(UOrderListActivity list) {
        ListView rows = list.findViewById(R.id.order_listview);
        // Selecting the last row scrolls the list to its bottom, where a pull-up can start.
        rows.setSelection(rows.getCount() - 1);
        idle();
        View layout = list.findViewById(R.id.refresh_view);
        long t = SystemClock.uptimeMillis();
        // The gesture starts 10 px above the list's bottom and moves up 60, then 400 px, all
        // sharing one down time t.
        float x = 10, y = rows.getHeight() - 10;
        for (float[] e : Arrays.asList(new float[]{MotionEvent.ACTION_DOWN, y}, new float[]{MotionEvent.ACTION_MOVE, y - 60},
                new float[]{MotionEvent.ACTION_MOVE, y - 400}, new float[]{MotionEvent.ACTION_UP, y - 400})) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, e[1], 0));
        }
    }

    private UOrderListActivity orderList() {
        UOrderListActivity list = Robolectric.buildActivity(UOrderListActivity.class).setup().get();
        // Returns once the list holds any row.
        await("my orders", () -> ((ListView) list.findViewById(R.id.order_listview)).getCount() > 0);
        return list;
    }

    /** The list row of an order, as laid out. */
    private static View row(UOrderListActivity list, String orderId) {
        ListView rows = list.findViewById(R.id.order_listview);
        idle();
        for (int i = 0; i < rows.getCount(); i++) {
            if (((UOrderBean.Order) rows.getItemAtPosition(i)).getId().equals(orderId)) {
                // Selecting the row scrolls it on screen so that it has a child view.
                rows.setSelection(i);
                idle();
                // Children are indexed from the first visible row: for row 23 with row 15 first
                // visible, child 8 is returned.
                return rows.getChildAt(i - rows.getFirstVisiblePosition());
            }
        }
        // Fails the test rather than returning null when no loaded row has that id.
        throw new AssertionError("no row for order " + orderId);
    }

    private static UOrderDetailsActivity orderDetails(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UOrderDetailsActivity.class).putExtra("OrderId", orderId);
        UOrderDetailsActivity details = Robolectric.buildActivity(UOrderDetailsActivity.class, intent).setup().get();
        await("order " + orderId, () -> text(details, R.id.tv_code).length() > 4);
        return details;
    }

    private static UPaymentActivity payment(String orderId, String total) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPaymentActivity.class)
                .putExtra("OrderId", orderId).putExtra("total", total);
        UPaymentActivity pay = Robolectric.buildActivity(UPaymentActivity.class, intent).setup().get();
        await("the pay types", () -> ((ViewGroup) pay.findViewById(R.id.rg_paytype_layout)).getChildCount() == 3);
        return pay;
    }

    /** The action buttons' titles, "/"-joined; "" when the bar is hidden. */
    private static String actions(UOrderDetailsActivity details) {
        ViewGroup bar = details.findViewById(R.id.layout_bottom);
        StringBuilder titles = new StringBuilder();
        // Visibility is checked on every step, so a hidden bar yields "" whatever its children.
        for (int i = 0; i < bar.getChildCount() && details.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE; i++) {
            titles.append(i == 0 ? "" : "/").append(text(bar.getChildAt(i), R.id.btn_action));
        }
        return titles.toString();
    }

    /** The message of the latest alert shown (loading dialogs come and go after it). */
    private static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog back, skipping those without a txt_msg view; "" when
        // none has one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View message = shown.get(i).findViewById(R.id.txt_msg);
            if (message != null) return ((TextView) message).getText().toString();
        }
        return "";
    }
}
