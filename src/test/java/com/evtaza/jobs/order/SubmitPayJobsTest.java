/*
 * Walks the consumer from product to paid order: items reach checkout through the cart or straight
 * from the product screen's SKU dialog, the confirm screen validates its fields and submits, and
 * each pay route is followed to the order's state as a freshly opened details screen shows it.
 * PayTask and WXAPIFactory hold static flags that some tests switch to answer paid; tearDown
 * switches both back so the next test begins with unpaid answers. The new order's id is read from
 * UBean's shared details data right after the confirm screen opens. Product screens are opened
 * through CartCheckoutJobsTest.
 */
package com.evtaza.jobs.order;

import static com.evtaza.ServerTestSupport.await;
import static com.evtaza.ServerTestSupport.clickText;
import static com.evtaza.ServerTestSupport.find;
import static com.evtaza.ServerTestSupport.idle;
import static com.evtaza.ServerTestSupport.next;
import static com.evtaza.ServerTestSupport.started;
import static com.evtaza.ServerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.TestSupport;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.activity.UOrderDetailsActivity;
import com.evtaza.activity.UOrderListActivity;
import com.evtaza.activity.UProductDetailsActivity;
import com.evtaza.activity.USubmitOrderActivity;
import com.evtaza.bean.UBean;
import com.evtaza.util.ProductCart;
import com.evtaza.widget.WheelView;
import com.evtaza.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Submitting and paying for consumer 13800000001 (balance 500): the confirm screen submits consignee, phone, area, address,
 * delivery time and pay type; Alipay and WeChat go through their stand-ins (unpaid unless a test says paid,
 * then postPay marks the order paid), the balance pays at once when it covers the order.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitPayJobsTest {
    private BackendServer server;
    private UBaseActivity home;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        home = Robolectric.buildActivity(UBaseActivity.class,
                ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD)).setup().get();
    }

    @After
    public void tearDown() {
        // Static flags outlive a test, so they are reset here.
        PayTask.setAnswerPaid(false);
        WXAPIFactory.setAnswerPaid(false);
        server.stop();
    }

    @Test
    public void submitStoresTheOrderAndAnAlipayCancelLeavesItUnpaid() {
        // Three cart lines, two of product 2 and one of product 1.
        addToCart("2", "单瓶", "550ml", 1);
        addToCart("1", "整箱(12瓶)", "少糖", 2);
        addToCart("2", "单瓶", "1.5L", 3);
        home.findViewById(R.id.shopcart_layout).performClick();
        idle();
        ((ViewGroup) home.findViewById(R.id.shopcart_listview)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        home.findViewById(R.id.settlement_btn).performClick();
        USubmitOrderActivity submit = next(home, USubmitOrderActivity.class);
        // The confirm screen's draft is held in UBean's static details data.
        String orderId = UBean.mOrderDetailsData.getOrderHeader().getId();
        assertEquals("张三", text(submit, R.id.contact_edit));

        ((EditText) submit.findViewById(R.id.contact_edit)).setText("");
        submit.findViewById(R.id.submit_text).performClick();
        // An empty consignee is refused before anything is sent.
        assertEquals("收货人不能为空！！！", ShadowToast.getTextOfLatestToast());
        ((EditText) submit.findViewById(R.id.contact_edit)).setText("王五");
        ((EditText) submit.findViewById(R.id.phonenumber_edit)).setText("1391234567");
        // The 10-digit phone is refused; a plain second tap would be filtered as a rapid click.
        resubmit(submit);
        assertEquals("联系方式有误！！！", ShadowToast.getTextOfLatestToast());
        ((EditText) submit.findViewById(R.id.phonenumber_edit)).setText("13912345678");

        submit.findViewById(R.id.tv_city).performClick();
        // The area picker opens as a popup window, read from the application's latest one.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.options1)).setCurrentItem(2);   // 湖南省
        ((WheelView) picker.getContentView().findViewById(R.id.options3)).setCurrentItem(1);   // 长沙市 天心区
        // Confirming the wheels writes the area to tv_city.
        picker.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertEquals("湖南省 长沙市 天心区", text(submit, R.id.tv_city));
        ((EditText) submit.findViewById(R.id.address_edit)).setText("芙蓉路9号");
        submit.findViewById(R.id.check_time_text).performClick();
        // The fourth entry of the draft's data list is used as the delivery time and is picked in
        // the dialog by its text.
        String time = (String) UBean.mOrderDetailsData.getDataList().get(3);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), time);
        assertEquals(time, text(submit, R.id.check_time_text));

        resubmit(submit);   // online, Alipay: the stand-in answers "cancelled"
        // After the online answer the app moves on to the order list.
        next(submit, UOrderListActivity.class);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ProductCart.getInstance().getCount());    // the ordered lines left the cart

        // The submitted fields are read back from the server.
        UOrderDetailsActivity details = orderDetails(orderId);
        assertEquals("        联系人：王五", text(details, R.id.tv_contact));
        assertEquals("    联系电话：13912345678", text(details, R.id.tv_tel));
        assertEquals("    联系地址：湖南省 长沙市 天心区 芙蓉路9号", text(details, R.id.tv_address));
        assertEquals("    预约时间：" + time, text(details, R.id.tv_mark_time));
        assertEquals("支付宝", text(details, R.id.tv_payment));
        assertEquals("立即支付/取消订单", actions(details));   // still unpaid
    }

    @Test
    public void weChatStandInAnswersUnpaidAndTheResultScreenSaysSo() {
        // Ten bottles bought at once through the product screen's buy-now path.
        USubmitOrderActivity submit = buyNow("2", "单瓶", "550ml", 10);
        String orderId = UBean.mOrderDetailsData.getOrderHeader().getId();
        chooseOnline(submit, "微信支付");
        submit.findViewById(R.id.submit_text).performClick();

        // The result screen shows the declined payment, and the order stays unpaid.
        WXPayEntryActivity result = next(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        assertEquals("取消支付", text(result, R.id.tv_pay_result));
        UOrderDetailsActivity details = orderDetails(orderId);
        assertEquals("微信", text(details, R.id.tv_payment));
        assertEquals("立即支付/取消订单", actions(details));
    }

    @Test
    public void balancePaysWhenItCoversTheOrderAndIsRefusedWhenNot() {
        USubmitOrderActivity submit = buyNow("1", "整箱(12瓶)", "原味", 6);   // 421.20 of 500
        String paid = UBean.mOrderDetailsData.getOrderHeader().getId();
        ((RadioGroup) submit.findViewById(R.id.rg_paytype_layout)).getChildAt(2).performClick();
        // The balance of 500.00 less the 421.20 paid here leaves 78.80, shown for the next order.
        assertEquals("500.00元", text(submit, R.id.tv_money));
        submit.findViewById(R.id.submit_text).performClick();
        next(submit, UOrderListActivity.class);
        UOrderDetailsActivity details = orderDetails(paid);
        assertEquals("支付方式：余额支付", text(details, R.id.tv_pay_type));
        assertEquals("", actions(details));          // paid: neither pay nor cancel

        // 140.40 exceeds the remaining 78.80, so the balance is refused.
        submit = buyNow("1", "整箱(12瓶)", "原味", 2);   // 140.40 of 78.80 left
        ((RadioGroup) submit.findViewById(R.id.rg_paytype_layout)).getChildAt(2).performClick();
        assertEquals("78.80元", text(submit, R.id.tv_money));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.tv_is_allow).getVisibility());
        resubmit(submit);
        // The refusal is awaited because it comes back from the server.
        await("the refusal", () -> "余额不足，请充值或选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isFinishing());
    }

    @Test
    public void postPayMarksTheOrderPaidWhenTheStandInSaysPaid() {
        // Set before submitting so the Alipay answer is paid.
        PayTask.setAnswerPaid(true);
        USubmitOrderActivity submit = buyNow("2", "整箱(24瓶)", "550ml", 1);
        String alipay = UBean.mOrderDetailsData.getOrderHeader().getId();
        submit.findViewById(R.id.submit_text).performClick();
        // The Alipay path starts a result screen with platform ZFB, which the test builds itself
        // to run it.
        Intent intent = started(submit);
        assertEquals("ZFB", intent.getStringExtra("platform"));
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        await("the confirmation", () -> "支付成功".equals(text(result, R.id.tv_pay_result)));
        assertEquals("", actions(orderDetails(alipay)));

        WXAPIFactory.setAnswerPaid(true);
        submit = buyNow("2", "单瓶", "1.5L", 2);
        String wechat = UBean.mOrderDetailsData.getOrderHeader().getId();
        chooseOnline(submit, "微信支付");
        resubmit(submit);
        WXPayEntryActivity wx = next(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        await("the confirmation", () -> "支付成功".equals(text(wx, R.id.tv_pay_result)));
        assertEquals("", actions(orderDetails(wechat)));
        // Order 3, never touched here, still offers payment.
        assertEquals("立即支付/取消订单", actions(orderDetails("3")));   // seeded order 3 stays unpaid
    }

    // ---- helpers ----

    private static void chooseSku(String standard, String attr, int quantity) {
        // The SKU dialog is the latest one shown; standard and attribute are picked by clicking
        // the parent of the matching text.
        Dialog sku = ShadowDialog.getLatestDialog();
        ((View) find(sku.findViewById(R.id.ll_stan_group), standard).getParent()).performClick();
        TextView value = find(sku.findViewById(R.id.ll_attr_group), attr);
        // The attribute is clicked only when its tag differs from "1", leaving one tagged "1" as
        // it is.
        if (!"1".equals(String.valueOf(value.getTag()))) ((View) value.getParent()).performClick();
        ((EditText) sku.findViewById(R.id.amount_edit)).setText("" + quantity);
        sku.findViewById(R.id.confirm_btn).performClick();
    }

    private void addToCart(String productId, String standard, String attr, int quantity) {
        // Opens the product screen and adds through the SKU dialog.
        CartCheckoutJobsTest.details(productId).findViewById(R.id.add_shopcart_btn).performClick();
        chooseSku(standard, attr, quantity);
    }

    private USubmitOrderActivity buyNow(String productId, String standard, String attr, int quantity) {
        UProductDetailsActivity details = CartCheckoutJobsTest.details(productId);
        details.findViewById(R.id.buynow_btn).performClick();
        chooseSku(standard, attr, quantity);
        return next(details, USubmitOrderActivity.class);
    }

    private static void chooseOnline(USubmitOrderActivity submit, String name) {
        LinearLayout items = submit.findViewById(R.id.ll_paytype_item_layout);
        // Climbs from the name's text view to the rl_parent row, which takes the click.
        View row = (View) find(items, name).getParent();
        while (row.getId() != R.id.rl_parent) row = (View) row.getParent();
        row.performClick();
    }

    /** Taps submit again once the rapid-click filter (wall clock, one for every submit button) lets it through. */
    private static void resubmit(USubmitOrderActivity submit) {
        // Clears the last-click time so the submit button takes this tap.
        TestSupport.forgetLastClick();
        submit.findViewById(R.id.submit_text).performClick();
    }

    private static UOrderDetailsActivity orderDetails(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UOrderDetailsActivity.class).putExtra("OrderId", orderId);
        final UOrderDetailsActivity details = Robolectric.buildActivity(UOrderDetailsActivity.class, intent).setup().get();
        // Returns once the order code follows its 4-character prefix.
        await("order " + orderId, () -> ((TextView) details.findViewById(R.id.tv_code)).getText().length() > 4);
        return details;
    }

    /** The action buttons' titles, "/"-joined. */
    private static String actions(UOrderDetailsActivity details) {
        ViewGroup bar = details.findViewById(R.id.layout_bottom);
        StringBuilder titles = new StringBuilder();
        // The visibility check runs on every step, so a hidden bar gives "".
        for (int i = 0; i < bar.getChildCount() && details.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE; i++) {
            titles.append(i == 0 ? "" : "/").append(((TextView) bar.getChildAt(i).findViewById(R.id.btn_action)).getText());
        }
        return titles.toString();
    }
}
