/*
 * Shows one order's details as the view half of a presenter pair. onCreate builds the
 * OrderDetailPresenter, binds the widgets and sets up the workflow and item lists, and onResume
 * asks the presenter to load the order whose id getOrderId reads from the launching intent. The
 * presenter's results come back through the show and hide methods, which fill the header,
 * logistics, payment, item, workflow, settlement and action areas. The logisticsNumber and
 * orderUrl fields carry values from those callbacks to the copy and search clicks. The item list
 * and refund screens get their data from the static UBean.mOrderDetailsData, which is set just
 * before each of them is started.
 */
package com.evtaza.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.adapter.OrderBodyAdapter;
import com.evtaza.adapter.WorkFlowAdapter;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.presenter.OrderDetailPresenter;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.OrderDetailView;
import com.evtaza.widget.HorizontalListView;

import java.util.List;

/**
 * 订单详情
 */
public class UOrderDetailsActivity extends BaseActivity implements View.OnClickListener, OrderDetailView {

    /**
     * Assigned to this in onCreate before the presenter and adapters are built, and used for
     * adapters, intents, toasts and inflation.
     */
    private Context context;

    private TextView codeView;
    private TextView channelView;
    private TextView customerView;
    private TextView contactView;
    private TextView telView;
    private TextView addressView;
    private TextView insertTimeView;
    private TextView markTimeView;
    private TextView logisticsNameView;
    private TextView logisticsRemarkView;
    private TextView remarkView;
    private TextView payTypeView;
    private TextView paymentView;
    private ImageView iconView;
    private TextView accountView;
    private TextView bankNameView;
    private TextView bankNumberView;
    private TextView needPayPriceView;
    private TextView logisticsNumberView;
    private TextView copyView;
    private TextView searchView;
    /**
     * Text placed on the clipboard by the copy button. showOrderInfo resets it to "" when every
     * logistics field is empty and otherwise sets it to the order's logistics number.
     */
    String logisticsNumber = "";
    /**
     * Set only by setLogisticsQueryUrl and passed to the logistics screen under "orderUrl". It
     * stays "" until the presenter delivers a value.
     */
    String orderUrl = "";

    private HorizontalListView workFlowListView;
    private WorkFlowAdapter workFlowAdapter;

    private HorizontalListView bodyListView;
    private OrderBodyAdapter bodyAdapter;

    private LinearLayout onlinePayLayout;
    private LinearLayout offlinePayLayout;

    private LinearLayout settlementLayout;

    private LinearLayout bottomLayout;
    private LinearLayout actionLayout;

    private OrderDetailPresenter presenter;

    /**
     * Must run before any presenter callback, because every show and hide method uses the fields
     * set here. This activity handles clicks on back, copy, search and the item row.
     */
    private void bindViews(View view) {
        ViewUtil.findView(view, R.id.back_btn).setOnClickListener(this);

        bottomLayout = (LinearLayout) ViewUtil.findView(view, R.id.ll_bottom);
        actionLayout = (LinearLayout) ViewUtil.findView(view, R.id.layout_bottom);

        codeView = (TextView) ViewUtil.findView(view, R.id.tv_code);
        channelView = (TextView) ViewUtil.findView(view, R.id.tv_channel);
        customerView = (TextView) ViewUtil.findView(view, R.id.tv_customer);
        contactView = (TextView) ViewUtil.findView(view, R.id.tv_contact);
        telView = (TextView) ViewUtil.findView(view, R.id.tv_tel);
        addressView = (TextView) ViewUtil.findView(view, R.id.tv_address);

        insertTimeView = (TextView) ViewUtil.findView(view, R.id.tv_insert_time);
        markTimeView = (TextView) ViewUtil.findView(view, R.id.tv_mark_time);

        logisticsNameView = (TextView) ViewUtil.findView(view, R.id.tv_logistics_name);
        logisticsNumberView = (TextView) ViewUtil.findView(view, R.id.tv_logistics_number);
        copyView = (TextView) ViewUtil.findView(view, R.id.tv_copy);
        searchView = (TextView) ViewUtil.findView(view, R.id.tv_search);
        copyView.setOnClickListener(this);
        searchView.setOnClickListener(this);

        logisticsRemarkView = (TextView) ViewUtil.findView(view, R.id.tv_logistics_remark);
        remarkView = (TextView) ViewUtil.findView(view, R.id.tv_remark);

        payTypeView = (TextView) ViewUtil.findView(view, R.id.tv_pay_type);
        onlinePayLayout = (LinearLayout) ViewUtil.findView(view, R.id.ll_online);
        offlinePayLayout = (LinearLayout) ViewUtil.findView(view, R.id.ll_offline);
        paymentView = (TextView) ViewUtil.findView(view, R.id.tv_payment);
        iconView = (ImageView) ViewUtil.findView(view, R.id.iv_icon);
        accountView = (TextView) ViewUtil.findView(view, R.id.tv_account);
        bankNameView = (TextView) ViewUtil.findView(view, R.id.tv_bank_name);
        bankNumberView = (TextView) ViewUtil.findView(view, R.id.tv_bank_number);
        needPayPriceView = (TextView) ViewUtil.findView(view, R.id.tv_need_pay_price);

        settlementLayout = (LinearLayout) ViewUtil.findView(view, R.id.ll_settlements);

        // Tapping anywhere on the item row opens the full item list screen; see the rl_bodyList
        // case in onClick.
        ViewUtil.findView(view, R.id.rl_bodyList).setOnClickListener(this);

    }

    /**
     * The adapter is attached once here. Later, showWorkFlow only swaps the adapter's data and
     * toggles the list's visibility.
     */
    private void initWorkFlowList(View view) {
        workFlowListView = (HorizontalListView) ViewUtil.findView(view, R.id.hlv_type);
        workFlowAdapter = new WorkFlowAdapter(context);
        workFlowListView.setAdapter(workFlowAdapter);
    }

    private void initBodyList(View view) {
        bodyListView = (HorizontalListView) ViewUtil.findView(view, R.id.hlv_bodylist);
        bodyAdapter = new OrderBodyAdapter(context);
        bodyListView.setAdapter(bodyAdapter);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void dismissLoadingDialog() {

    }

    /**
     * The logistics and remark getters must not return null, because .equals is called on their
     * results. The orderBody argument is not read here; items arrive separately through
     * showOrderItems.
     */
    @Override
    public void showOrderInfo(UOrderDetails.OrderHeader orderHeader, List<UOrderDetails.orderBody> orderBody) {
        codeView.setText("订单号：" + orderHeader.getOrdercode());
        channelView.setText("渠道：" + orderHeader.getChannel_name());
        customerView.setText("客户：" + orderHeader.getCustomer_company());
        contactView.setText("        联系人：" + orderHeader.getContact());
        telView.setText("    联系电话：" + orderHeader.getTel());
        addressView.setText("    联系地址：" + orderHeader.getDelivery_address());

        insertTimeView.setText("    下单时间：" + orderHeader.getInsert_time());
        markTimeView.setText("    预约时间：" + orderHeader.getDelivery_time());

        // The logistics block is hidden only when name, number and remark are all empty. If any
        // one of them has text, all the rows show. For example, name "" with number "123" shows
        // the name row as just its label.
        if (orderHeader.getLogistics_name().equals("") && orderHeader.getLogistics_number().equals("") && orderHeader.getLogistics_remark().equals("")) {
            logisticsNameView.setVisibility(View.GONE);
            logisticsNumberView.setVisibility(View.GONE);
            logisticsNumber = "";
            copyView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            logisticsRemarkView.setVisibility(View.GONE);
        } else {
            logisticsNameView.setText("第三方物流：" + orderHeader.getLogistics_name());
            logisticsNameView.setVisibility(View.VISIBLE);
            logisticsNumberView.setText("    物流单号：" + orderHeader.getLogistics_number());
            logisticsNumberView.setVisibility(View.VISIBLE);
            copyView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            logisticsNumber = orderHeader.getLogistics_number();
            logisticsRemarkView.setText("    物流备注：" + orderHeader.getLogistics_remark());
            logisticsRemarkView.setVisibility(View.VISIBLE);
        }

        // An empty remark is shown as "无" (none), so the remark line never appears blank.
        if (!orderHeader.getRemark().equals("")) {
            remarkView.setText(orderHeader.getRemark());
        } else {
            remarkView.setText("无");
        }

        // The label treats 0 as offline, 1 as online and every other value as balance payment.
        if (orderHeader.getIs_pay_type() == 0) {
            payTypeView.setText("支付方式：线下支付");
        } else if (orderHeader.getIs_pay_type() == 1) {
            payTypeView.setText("支付方式：线上支付");
        } else {
            payTypeView.setText("支付方式：余额支付");
        }

        needPayPriceView.setText("¥" + orderHeader.getNeed_pay_price());

        // The layouts are chosen separately from the label: 1 shows the online layout, 2 hides
        // both, and any other value shows the bank details. So a value of 3 is labelled as balance
        // but still shows the offline layout.
        if (orderHeader.getIs_pay_type() == 1) {
            onlinePayLayout.setVisibility(View.VISIBLE);
            paymentView.setText(orderHeader.getType());
            // The payment type is matched against its Alipay and WeChat names. Any other type gets
            // loading_image as its icon.
            if ("支付宝".equals(orderHeader.getType())) {
                iconView.setImageResource(R.drawable.zfb_icon);
            } else if ("微信".equals(orderHeader.getType())) {
                iconView.setImageResource(R.drawable.wx_icon);
            } else {
                iconView.setImageResource(R.drawable.loading_image);
            }
        } else if (orderHeader.getIs_pay_type() == 2) {
            onlinePayLayout.setVisibility(View.GONE);
        } else {
            onlinePayLayout.setVisibility(View.GONE);
            offlinePayLayout.setVisibility(View.VISIBLE);
            accountView.setText("开户名称：" + orderHeader.getAccount());
            bankNameView.setText("开户银行：" + orderHeader.getBank_name());
            bankNumberView.setText("开户账号：" + orderHeader.getBank_number());
            // The early return keeps the offline layout visible; every other branch falls through
            // to hide it below.
            return;
        }
        offlinePayLayout.setVisibility(View.GONE);

    }

    /**
     * Starts the payment screen with the order id under "OrderId" and the amount under "total",
     * the same keys the list screen uses.
     */
    @Override
    public void openPayment(String orderId, String price) {
        Intent intent = new Intent(context, UPaymentActivity.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("total", price);
        startActivity(intent);
    }

    /**
     * Replaces the item adapter's data with the list the presenter delivers.
     */
    @Override
    public void showOrderItems(List<UOrderDetails.orderBody> orderBody) {
        bodyAdapter.setOrderBodies(orderBody);
    }

    @Override
    public void showProgress(String msg) {
        showLoading(msg);
    }

    /**
     * Makes the list visible again, because hideWorkFlow may have hidden it during an earlier
     * load.
     */
    @Override
    public void showWorkFlow(List<UOrderDetails.WorkFlowList> workFlowList) {
        workFlowListView.setVisibility(View.VISIBLE);
        workFlowAdapter.setWorkFlows(workFlowList);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the buttons on every call. removeAllViews stops buttons from piling up, since
     * onResume and showOrderTip reload the order repeatedly. Only "promptlypay" gets the
     * highlighted pay background; every other action gets grey text and the normal background.
     */
    @Override
    public void showOrderActions(List<UOrderDetails.ActionList> actionList) {
        // bottom lay visible
        bottomLayout.setVisibility(View.VISIBLE);
        actionLayout.setPadding(30, 30, 30, 30);
        actionLayout.removeAllViews();
        for (final UOrderDetails.ActionList action : actionList) {
            // The button is inflated with no parent, so the layout params on the XML root are not
            // applied when it is added below.
            final View view = LayoutInflater.from(context).inflate(R.layout.view_order_action_button, null);
            Button button = (Button) ViewUtil.findView(view, R.id.btn_action);
            button.setText(action.title);
            int resId;
            if ("promptlypay".equals(action.action)) {
                resId = R.drawable.order_pay_btn;
            } else {
                button.setTextColor(Color.parseColor("#565656"));
                resId = R.drawable.order_pay_btn_normal;
            }
            button.setBackgroundResource(resId);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each listener captures its own final action, so a click sends the string of
                    // the button that was pressed.
                    presenter.handleAction(action.action);
                }
            });
            actionLayout.addView(view);
        }
    }

    /**
     * Shows the message and then reloads the whole order, so the screen reflects any state change
     * the tip reports.
     */
    @Override
    public void showOrderTip(String message) {
        showMessage(message);
        presenter.loadOrderDetail(this);
    }

    /**
     * Rebuilds the settlement rows each time. Each value is shown with a "¥" prefix, for example
     * value 12.5 is shown as "¥12.5".
     */
    @Override
    public void showOrderSettlements(List<UOrderDetails.OrderSettlement> orderSettlements) {
        settlementLayout.removeAllViews();
        for (final UOrderDetails.OrderSettlement settlement : orderSettlements) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_settlement_item, null);
            TextView nameView = (TextView) ViewUtil.findView(view, R.id.tv_name);
            TextView valueView = (TextView) ViewUtil.findView(view, R.id.tv_value);
            nameView.setText(settlement.name);
            valueView.setText("¥" + settlement.value);
            settlementLayout.addView(view);
        }
    }

    /**
     * Returns null if the screen was started without an "OrderId" extra.
     */
    @Override
    public String getOrderId() {
        return getIntent().getStringExtra("OrderId");
    }

    @Override
    public void hideWorkFlow() {
        workFlowListView.setVisibility(View.GONE);
    }

    @Override
    public void setLogisticsQueryUrl(String url) {
        orderUrl = url;
    }

    @Override
    public void hideOrderActions() {
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void payOrder() {
        presenter.startPayment();
    }

    /**
     * Cancel and receipt reach the same presenter method and differ only in the action string they
     * pass: "cancel" or "receipt".
     */
    @Override
    public void cancelOrder() {
        presenter.performOrderAction(context, "cancel");
    }

    @Override
    public void openRefund() {
        UBean.mOrderDetailsData = presenter.getOrderDetails();
        startActivity(new Intent(context, URefundActivity.class));
    }

    @Override
    public void confirmReceipt() {
        presenter.performOrderAction(context, "receipt");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever logisticsNumber holds at the time of the click. The copy button
                // is only visible when the logistics block is shown.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", logisticsNumber));
                Toast.makeText(context, "内容已复制到剪切板", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_search:
                Intent intent = new Intent(context, UEnterpriseActivity.class);
                intent.putExtra("title", "物流信息");
                // Passes orderUrl as it stands, which is still "" if setLogisticsQueryUrl has not
                // been called yet.
                intent.putExtra("orderUrl", orderUrl);
                startActivity(intent);
                break;
            case R.id.rl_bodyList:
                // Same static handoff as openRefund: UBodyListActivity gets the details through
                // UBean rather than through intent extras.
                UBean.mOrderDetailsData = presenter.getOrderDetails();
                Intent intent2 = new Intent(context, UBodyListActivity.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mMainView = View.inflate(this, R.layout.activity_uorderdetails, null);
        setContentView(mMainView);

        context = this;

        presenter = new OrderDetailPresenter(this);

        bindViews(mMainView);
        initWorkFlowList(mMainView);
        initBodyList(mMainView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadOrderDetail(this);
    }

}
