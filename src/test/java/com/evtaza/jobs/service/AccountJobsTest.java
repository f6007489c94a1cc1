/*
 * Drives the consumer's account screens under Robolectric against a local backend server: the
 * monthly statement and ledger, filtered statement details, online and offline recharge, and
 * invoice applications. Every test starts a server and signs the consumer in first. Afterwards it
 * stops the server and turns both test-only paid answers back off. Tests build activities, use
 * await until the server's data has reached the views, and read texts back. The seeded entries are
 * dated in hours before now, so expectations tied to the current month are computed from the clock
 * by thisMonth and count. The helpers at the end open a screen and wait for its first load, so
 * each test starts from a filled screen.
 */
package com.evtaza.jobs.service;

import static com.evtaza.ServerTestSupport.await;
import static com.evtaza.ServerTestSupport.click;
import static com.evtaza.ServerTestSupport.next;
import static com.evtaza.ServerTestSupport.pullUp;
import static com.evtaza.ServerTestSupport.text;
import static com.evtaza.ServerTestSupport.type;
import static com.evtaza.ServerTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.TestSupport;
import com.evtaza.activity.*;
import com.evtaza.bean.UBean;
import com.evtaza.view.LoadingDialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

/**
 * Statements and recharge, invoices, for consumer 13800000001 (balance 500; ledger: recharge
 * 1000 400 h ago, payments 175.40 300 h and 108.00 50 h ago; orders 300 h, 50 h, 3 h ago; refunds 100 h
 * (7.00) and 20 h (48.00) ago; invoice 1 issued, 2 under review).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AccountJobsTest {
    /**
     * A new server is started for every test in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        // Sign-in comes after the server start, because every screen tested here loads this
        // consumer's data from it.
        ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
    }

    @After
    public void tearDown() {
        // Both paid answers go back to false, so a test that set them does not make later payments
        // succeed; the cancelled-recharge test expects the false answer.
        PayTask.setAnswerPaid(false);
        WXAPIFactory.setAnswerPaid(false);
        server.stop();
    }

    @Test
    public void statementsShowThisMonthsSummaryAndLedger() {
        UStatementListActivity list = Robolectric.buildActivity(UStatementListActivity.class).setup().get();
        // The statement loads asynchronously, so nothing is read until the name field has been
        // filled.
        await("the statement", () -> text(list, R.id.tv_name1).length() > 0);
        Calendar c = Calendar.getInstance();
        // The statement runs from the first of this month to today, both shown as yyyy-MM-dd.
        assertEquals(day(c), text(list, R.id.tv_end));
        c.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day(c), text(list, R.id.tv_start));
        assertEquals("¥ 500.00", text(list, R.id.tv_amount1));
        // what falls in this month depends on today's date
        assertEquals("(" + count(300, 50, 3) + "笔)", text(list, R.id.tv_order_count));
        assertEquals("(" + count(100, 20) + "笔)", text(list, R.id.tv_refund_count));
        // Ledger rows come newest first; thisMonthsLedger keeps that order.
        assertEquals(thisMonthsLedger(), amounts((ListView) view(list, R.id.iv_statement)));
        click(list, R.id.tv_ustatementlist);
        assertEquals(UStatementDetaileActivity.class.getName(), next(list));
        click(list, R.id.tv_recharge);
        assertEquals(UStatementRechargeActivity.class.getName(), next(list));
    }

    @Test
    public void statementDetailsFilterByDateRangeTermAndBillType() {
        UStatementDetaileActivity details = Robolectric.buildActivity(UStatementDetaileActivity.class).setup().get();
        ListView rows = (ListView) view(details, R.id.iv_statement);
        click(details, R.id.tv_screening);
        ViewGroup types = (ViewGroup) view(details, R.id.gv_type_tags);
        // Waits for all four type tags and the default end date, so the drawer is filled before
        // the picker and tags are used.
        await("the drawer's choices", () -> types.getChildCount() == 4 && text(details, R.id.tv_end).length() > 0);
        // a year back to today, order payments only
        click(details, R.id.et_minprice);
        // The date picker opens as a PopupWindow, so it is fetched from the application's shadow
        // rather than from the activity.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView year = (WheelView) picker.getContentView().findViewById(R.id.year);
        year.setCurrentItem(year.getCurrentItem() - 1);
        // Runs the main looper 1.1 s ahead before confirming, so the year wheel's change has
        // settled when btnSubmit reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        click(picker.getContentView(), R.id.btnSubmit);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.YEAR, -1);
        // The start field shows the picked date with dots. tv_start, awaited below, uses dashes.
        assertEquals(day(from).replace('-', '.'), text(details, R.id.et_minprice));
        tag(types, "订单支付").performClick();
        click(details, R.id.tv_sure);
        // tv_start matching the chosen day shows that the filtered reply has arrived.
        await("the filtered ledger", () -> text(details, R.id.tv_start).equals(day(from)));
        // Both refunds fall within the year: 7.00 + 48.00 = 55.00.
        assertEquals("55.00元", text(details, R.id.tv_refund_total));
        // Only payments are left, newest first; the recharge is excluded by type even though it is
        // within the year.
        assertEquals(Arrays.asList("-108.00", "-175.40"), amounts(rows));
        // reset drops the dates and the type: the whole history of every type, then its recharges
        click(details, R.id.tv_reset);
        tag((ViewGroup) view(details, R.id.gv_default_tags), "全部").performClick();
        click(details, R.id.tv_sure);
        // An empty tv_start means the request carried no date range.
        await("the history", () -> text(details, R.id.tv_start).isEmpty());
        assertEquals(Arrays.asList("-108.00", "-175.40", "+1000.00"), amounts(rows));
        tag(types, "充值").performClick();
        click(details, R.id.tv_sure);
        // Both conditions are checked because, until the reply lands, the list still shows the
        // previous three rows.
        await("the recharges", () -> amounts(rows).equals(Arrays.asList("+1000.00")) && text(details, R.id.tv_start).isEmpty());
    }

    @Test
    public void onlineRechargeCancelledInAlipayLeavesTheBalance() {
        UStatementRechargeActivity recharge = openRecharge();
        tag((ViewGroup) view(recharge, R.id.gv_recharge_tags), "500元").performClick();
        click(recharge, R.id.bnt_recharge);
        // With the paid answer off, the Alipay step reports a cancellation, shown as this toast.
        await("Alipay's answer", () -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // the screen reloads its choices, so the picked amount is cleared
        await("the reload", () -> !((CompoundButton) tag((ViewGroup) view(recharge, R.id.gv_recharge_tags), "500元")).isChecked()
                && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing()));
        // A cancelled payment never starts the result screen.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertEquals("¥ 500.00", balance());
    }

    @Test
    public void offlineRechargeShowsTheBankAccounts() {
        UStatementRechargeActivity recharge = openRecharge();
        click(recharge, R.id.btn_other);
        UOtherRechargeActivity other = Robolectric.buildActivity(UOtherRechargeActivity.class,
                shadowOf(recharge).getNextStartedActivity()).setup().get();
        ListView banks = (ListView) view(other, R.id.lv_bank);
        // Waits for the adapter and all three laid-out rows before reading the third.
        await("the bank accounts", () -> banks.getAdapter() != null && banks.getChildCount() == 3);
        assertEquals("线下转账请备注登录账号，到账后余额自动更新。", text(other, R.id.tv_remark));
        // The leading spaces are part of the text the screen sets.
        assertEquals("    020-0000-0001", text(other, R.id.tv_tel));
        assertEquals("银行账号：6217000000000002", text(banks.getChildAt(2), R.id.tv_bank_account));
        assertEquals("账户名称：优鲜食品有限公司", text(banks.getChildAt(2), R.id.tv_account_name));
        assertEquals(View.GONE, other.findViewById(R.id.img_nobank).getVisibility());
    }

    @Test
    public void rechargeAmountRulesAndPaidConfirmation() {
        UStatementRechargeActivity recharge = openRecharge();
        // Tapping with no amount chosen is refused before any payment starts.
        click(recharge, R.id.bnt_recharge);
        assertEquals("充值金额应大于0", ShadowToast.getTextOfLatestToast());
        ViewGroup tags = (ViewGroup) view(recharge, R.id.gv_recharge_tags);
        tag(tags, "100元").performClick();
        // typing an amount drops the tag and keeps two decimals
        EditText amount = (EditText) recharge.findViewById(R.id.et_search);
        // A lone decimal point is parsed like an empty amount.
        amount.setText(".");   // a lone point is refused like no amount
        // Clears the screen's guard against repeated taps, so this second tap is handled.
        TestSupport.forgetLastClick();
        click(recharge, R.id.bnt_recharge);
        assertEquals("充值金额应大于0", ShadowToast.getTextOfLatestToast());
        amount.setText("12.345");
        // The input keeps at most two decimals by cutting, not rounding: 12.345 becomes 12.34, not
        // 12.35.
        assertEquals("12.34", amount.getText().toString());
        assertFalse(((CompoundButton) tag(tags, "100元")).isChecked());
        // paid in Alipay (test only): the result screen confirms the trade and the balance grows
        PayTask.setAnswerPaid(true);
        click(recharge, R.id.bnt_recharge);
        // The recharge screen finishes itself once it has started the result screen.
        await("the result screen", recharge::isFinishing);
        Intent result = shadowOf(recharge).getNextStartedActivity();
        // The platform extra tells the shared result screen that the payment came from Alipay.
        assertEquals("PayZFB", result.getStringExtra("platform"));
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        await("the confirmation", () -> "支付成功".equals(text(paid, R.id.tv_pay_result)));
        // 500.00 + 12.34 = 512.34.
        assertEquals("¥ 512.34", balance());
        // a confirmation the server cannot match to a trade is shown as failed
        UBean.mOutTradeNo = null;
        WXPayEntryActivity unknown = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        await("the refusal", () -> "支付结果确认失败：支付结果无效".equals(text(unknown, R.id.tv_pay_result)));
        // The refused confirmation adds nothing to the balance.
        assertEquals("¥ 512.34", balance());
        // paid in WeChat (test only): WeChat's answer is confirmed as a recharge
        WXAPIFactory.setAnswerPaid(true);
        UStatementRechargeActivity again = openRecharge();
        // Picks the second payment method row, which is WeChat on this screen.
        click(((ViewGroup) view(again, R.id.lv_paytype)).getChildAt(1), R.id.checked_layout);
        ((EditText) again.findViewById(R.id.et_search)).setText("20");
        TestSupport.forgetLastClick();
        click(again, R.id.bnt_recharge);
        // The WeChat result screen is started from the application, not from the recharge
        // activity, so it is taken from the application's started activities.
        WXPayEntryActivity wx = next(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        await("the confirmation", () -> "支付成功".equals(text(wx, R.id.tv_pay_result)));
        // 512.34 + 20.00 = 532.34.
        assertEquals("¥ 532.34", balance());
    }

    @Test
    public void invoiceListShowsApplicationsNewestFirstAndPages() {
        UInvoiceListActivity list = openInvoices().get();
        ListView rows = (ListView) view(list, R.id.lv_invoice);
        // Invoice 2, the newer one, is first and still under review. The second row is issued
        // invoice 1.
        assertEquals("申请编号：FP000002", text(rows.getChildAt(0), R.id.tv_code));
        assertEquals("审核中", text(rows.getChildAt(0), R.id.tv_status));
        assertEquals("发票金额：¥181.20", text(rows.getChildAt(1), R.id.tv_prive));
        // pulling up past the last row asks for the next page, which is empty
        pullUp(list.findViewById(R.id.refresh_view));
        await("the end of the list", () -> "没有更多发票信息了".equals(ShadowToast.getTextOfLatestToast()));
        // The empty page adds no rows to the adapter.
        assertEquals(2, rows.getAdapter().getCount());
        click(rows.getChildAt(1), R.id.item_layout);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(UInvoiceDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the invoice id as a string extra; the older row is invoice 1.
        assertEquals("1", details.getStringExtra("InvoiceId"));
        click(list, R.id.btn_create);
        assertEquals(UInvoiceCreateActivity.class.getName(), next(list));
    }

    @Test
    public void companySpecialInvoiceIsStoredWithItsBankDetails() {
        ActivityController<UInvoiceListActivity> screen = openInvoices();
        UInvoiceListActivity list = screen.get();
        click(list, R.id.btn_create);
        UInvoiceCreateActivity create = Robolectric.buildActivity(UInvoiceCreateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        click(create, R.id.rb_enterprise);
        click(create, R.id.rb_special);
        assertEquals("增值税专用发票：请完整填写以下开票信息", text(create, R.id.tv_prompt));
        int[] fields = {R.id.et_total, R.id.et_title, R.id.et_credit, R.id.et_name, R.id.et_bank_name, R.id.et_bank_num,
                R.id.et_address, R.id.et_phone};
        String[] values = {"320.5", "天河便利店有限公司", "91440101MA5XXXXXX1", "天河便利店", "招商银行天河支行",
                "6225000000000009", "广州市天河路1号", "020-12345678"};
        // Fills the fields in pairs, so fields[i] gets values[i]; the two arrays must stay the
        // same length and order.
        for (int i = 0; i < fields.length; i++) type(create, fields[i], values[i]);
        click(create, R.id.bt_save);
        await("the saved application", create::isFinishing);

        ListView rows = (ListView) view(list, R.id.lv_invoice);
        // Cycling the list screen through stop and restart makes it load again and pick up the
        // saved application.
        screen.pause().stop().restart().start().resume();
        // Three rows are the two seeded invoices plus the new one, which comes first as the
        // newest.
        await("the new row", () -> rows.getChildCount() == 3);
        assertEquals("开具类型：企业", text(rows.getChildAt(0), R.id.tv_type));
        click(rows.getChildAt(0), R.id.item_layout);
        UInvoiceDetailsActivity details = openInvoice(shadowOf(list).getNextStartedActivity().getStringExtra("InvoiceId"));
        List<String> body = items(details);
        assertTrue(body.toString(), body.contains("发票类型：增值税专用发票"));
        assertTrue(body.contains("信用代码：91440101MA5XXXXXX1"));
        assertTrue(body.contains("固定电话：020-12345678"));
        assertEquals("状态：审核中", text(details, R.id.tv_code));
        // An application under review shows no action bar.
        assertEquals(View.GONE, details.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void issuedInvoiceDetailsAreConfirmed() {
        UInvoiceDetailsActivity details = openInvoice("1");
        assertEquals("状态：已开票", text(details, R.id.tv_code));
        List<String> body = items(details);
        assertEquals(Arrays.asList("发票类型：普通发票", "抬头类型：企业", "发票抬头：天河便利店", "发票金额：¥181.20"), body);
        ViewGroup actions = (ViewGroup) view(details, R.id.ll_action);
        // An issued invoice offers exactly one action, confirming receipt.
        assertEquals(1, actions.getChildCount());
        assertEquals("确认收票", text(actions.getChildAt(0), R.id.btn_action));
        click(actions.getChildAt(0), R.id.btn_action);
        await("the confirmation", () -> "状态：已确认".equals(text(details, R.id.tv_code)));
        assertEquals("确认发票成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void invoiceFieldsAreRequiredByReceiptAndInvoiceType() {
        UInvoiceCreateActivity create = Robolectric.buildActivity(UInvoiceCreateActivity.class).setup().get();
        // personal: normal invoices only, the title fixed to 个人
        assertEquals(View.INVISIBLE, create.findViewById(R.id.rb_special).getVisibility());
        assertFalse(create.findViewById(R.id.et_title).isEnabled());
        assertEquals(View.GONE, create.findViewById(R.id.ll_detail).getVisibility());
        assertEquals("普通发票：请填写发票抬头", text(create, R.id.tv_prompt));
        // Each refused save names only the first missing field. The loop below fills them one at a
        // time with "1", so the next refusal moves on in the order of the arrays.
        refused(create, "发票金额不能为空");
        type(create, R.id.et_total, "100");
        click(create, R.id.rb_enterprise);
        assertTrue(create.findViewById(R.id.et_title).isEnabled());
        refused(create, "发票抬头不能为空");
        type(create, R.id.et_title, "岳麓超市");
        click(create, R.id.rb_special);
        int[] fields = {R.id.et_credit, R.id.et_name, R.id.et_bank_name, R.id.et_bank_num, R.id.et_address, R.id.et_phone};
        String[] missing = {"信用代码不能为空", "开户名称不能为空", "开户银行不能为空", "银行账号不能为空", "注册地址不能为空", "固定电话不能为空"};
        for (int i = 0; i < fields.length; i++) {
            refused(create, missing[i]);
            type(create, fields[i], "1");
        }
        // back to personal: the typed company title is dropped and the application goes through
        click(create, R.id.rb_personal);
        // Switching back to personal clears the company title typed earlier.
        assertEquals("", text(create, R.id.et_title));
        click(create, R.id.bt_save);
        await("the saved application", create::isFinishing);
        // A new list screen is built because the create screen was opened directly, not from a
        // list.
        ListView rows = (ListView) Robolectric.buildActivity(UInvoiceListActivity.class).setup().get().findViewById(R.id.lv_invoice);
        await("the new row", () -> rows.getChildCount() == 3);
        // The personal application is stored with the fixed title 个人.
        assertEquals("发票抬头：个人", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("开具类型：个人", text(rows.getChildAt(0), R.id.tv_type));
    }

    // ---- helpers ----

    private static UStatementRechargeActivity openRecharge() {
        // Waits for both payment methods. The account line shows the signed-in consumer's phone
        // number.
        UStatementRechargeActivity recharge = Robolectric.buildActivity(UStatementRechargeActivity.class).setup().get();
        ListView methods = (ListView) view(recharge, R.id.lv_paytype);
        await("the recharge choices", () -> methods.getChildCount() == 2);
        assertEquals("13800000001", text(recharge, R.id.tv_account));
        return recharge;
    }

    private static String balance() {
        // Builds a fresh statement screen each time, so the balance is read from the server's
        // current state.
        UStatementListActivity list = Robolectric.buildActivity(UStatementListActivity.class).setup().get();
        await("the statement", () -> text(list, R.id.tv_amount1).length() > 0);
        return text(list, R.id.tv_amount1);
    }

    private static View tag(ViewGroup grid, String name) {
        // Idles the looper first, so the grid's children exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Returns the tv_tag view itself, since that view is clicked and also checked as a
            // CompoundButton.
            if (name.equals(text(grid.getChildAt(i), R.id.tv_tag))) return grid.getChildAt(i).findViewById(R.id.tv_tag);
        }
        // An absent tag fails the test and names the missing label.
        throw new AssertionError("no tag " + name);
    }

    private static List<String> amounts(ListView rows) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        // Reads the laid-out child rows, not the adapter, so only rows on screen are counted.
        for (int i = 0; i < rows.getChildCount(); i++) out.add(text(rows.getChildAt(i), R.id.tv_price));
        return out;
    }

    private static List<String> thisMonthsLedger() {
        List<String> expected = new ArrayList<>();
        // The order matches the ledger's newest-first rows: 50 h, then 300 h, then 400 h ago.
        if (thisMonth(50)) expected.add("-108.00");
        if (thisMonth(300)) expected.add("-175.40");
        if (thisMonth(400)) expected.add("+1000.00");
        return expected;
    }

    private static boolean thisMonth(double hoursAgo) {
        Calendar first = Calendar.getInstance();
        // Midnight on the 1st in local time. MILLISECOND is not reset, so it keeps the current
        // sub-second value.
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        // Example: on the 10th at 08:00, 224 h have passed since the 1st, so 300 h ago falls in
        // last month and gives false. Exactly on the boundary counts as this month, because of >=.
        return System.currentTimeMillis() - (long) (hoursAgo * 3600_000L) >= first.getTimeInMillis();
    }

    private static int count(double... hoursAgo) {
        int n = 0;
        // Counts how many of the given ages fall in this month; with no arguments it returns 0.
        for (double h : hoursAgo) if (thisMonth(h)) n++;
        return n;
    }

    private static String day(Calendar c) {
        // Locale.US keeps the digits and separators fixed whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static ActivityController<UInvoiceListActivity> openInvoices() {
        // Returns the controller rather than the activity, so callers can cycle the lifecycle to
        // reload.
        ActivityController<UInvoiceListActivity> screen = Robolectric.buildActivity(UInvoiceListActivity.class).setup();
        ListView rows = (ListView) screen.get().findViewById(R.id.lv_invoice);
        // The two seeded invoices must be laid out before a test reads rows by index.
        await("the invoices", () -> rows.getChildCount() == 2);
        return screen;
    }

    private static UInvoiceDetailsActivity openInvoice(String id) {
        UInvoiceDetailsActivity details = Robolectric.buildActivity(UInvoiceDetailsActivity.class,
                new Intent().putExtra("InvoiceId", id)).setup().get();
        // tv_code starts with 状态 only once the invoice has loaded.
        await("the invoice", () -> text(details, R.id.tv_code).startsWith("状态"));
        return details;
    }

    private static List<String> items(UInvoiceDetailsActivity details) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) view(details, R.id.lv_details);
        List<String> out = new ArrayList<>();
        // Each entry joins label and value, so tests compare strings such as 发票类型：普通发票.
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), R.id.tv_label) + text(list.getChildAt(i), R.id.tv_value));
        return out;
    }

    private static void refused(UInvoiceCreateActivity create, String refusal) {
        click(create, R.id.bt_save);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // A refused save leaves the create screen open.
        assertFalse(create.isFinishing());
    }
}
