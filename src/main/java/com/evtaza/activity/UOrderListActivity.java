/*
 * Lists the user's orders in a pull-to-refresh list with a search box, acting as the view for an
 * OrderPresenter. Orders are requested 20 at a time. page tracks the highest page asked for, and
 * loadingMore marks a load-more in progress so that a reply carrying only a tip can step page
 * back. Pull refresh resets page to 1 and reloads from the start, while load-more asks for the
 * offset (page − 1) × 20. Tapping an order opens the detail screen with its id under "OrderId".
 * Order actions go to presenter.handleAction, whose callbacks show dialogs, start payment or
 * cancel the order.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.adapter.OrderListAdapter;
import com.evtaza.bean.UOrderBean;
import com.evtaza.presenter.OrderPresenter;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.OrderListView;
import com.evtaza.widget.EditTextWithDel;
import com.evtaza.widget.PullToRefreshLayout;
import com.evtaza.widget.PullableListView;

import java.util.List;

/**
 * 订单列表
 */
public class UOrderListActivity extends BaseActivity implements View.OnClickListener, OrderListView {

    private Context context;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private OrderListAdapter orderAdapter;
    private LinearLayout emptyLayout;

    private OrderPresenter presenter;

    /**
     * Counts pages from 1. It is reset to 1 by a pull refresh and by a paged result that does not
     * scroll.
     */
    private int page = 1;
    private boolean loadingMore = false;

    private void bindViews(View view) {
        ViewUtil.findView(view, R.id.back_btn).setOnClickListener(this);
        emptyLayout = (LinearLayout) ViewUtil.findView(view, R.id.ll_order_null);
        EditTextWithDel searchEdit = (EditTextWithDel) ViewUtil.findView(view, R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including clearing the box, sends the whole current text to
                // the presenter.
                presenter.searchOrders(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initRefreshAndList(View view) {
        refreshLayout = (PullToRefreshLayout) ViewUtil.findView(view, R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting page here means the next load-more asks for page 2, which is offset
                // 20.
                page = 1;
                presenter.refreshOrders(20, true, UOrderListActivity.this);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // page is increased before the offset is worked out. For example, page 1 becomes 2
                // and asks for start 20, then 3 asks for start 40.
                loadingMore = true;
                page += 1;
                int start = (page - 1) * 20;
                presenter.loadMoreOrders(20, start, UOrderListActivity.this);
            }
        });
        listView = (PullableListView) ViewUtil.findView(view, R.id.order_listview);
        orderAdapter = new OrderListAdapter(context, new OrderListAdapter.OrderActionListener() {
            @Override
            public void onOrderAction(UOrderBean.Order order, UOrderBean.actionList action) {
                presenter.handleAction(order, action);
            }

            @Override
            public void onOrderClick(String orderId) {
                Intent intent = new Intent(context, UOrderDetailsActivity.class);
                intent.putExtra("OrderId", orderId);
                startActivity(intent);
            }
        });
        listView.setAdapter(orderAdapter);
    }

    @Override
    public void hideProgress() {
        // Ends both the refresh and the load-more indicators with 0, whichever of them was
        // running. showError uses 1 instead.
        refreshLayout.refreshFinish(0);
        refreshLayout.loadMoreFinish(0);
        dismissLoading();
    }

    @Override
    public void dismissLoadingDialog() {
        Log.w("TAG", "onSuccess()");
    }

    @Override
    public void openPayment(String orderId, String price) {
        Intent intent = new Intent(context, UPaymentActivity.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("total", price);
        startActivity(intent);
    }

    @Override
    public void showOrders(List<UOrderBean.Order> orders) {
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        orderAdapter.setOrders(orders);
    }

    @Override
    public void showOrdersPaged(boolean scroll, List<UOrderBean.Order> orders) {
        loadingMore = false;
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        orderAdapter.setOrders(orders);
        if (scroll) {
            listView.smoothScrollByOffset(1);
        } else {
            page = 1;
        }
    }

    @Override
    public void showProgress(String msg) {
        showLoading(msg);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        dismissLoading();
        refreshLayout.refreshFinish(1);
        finish();
    }

    @Override
    public void showOrderTipText(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        // A load-more that only produced a tip did not fetch its page, so the counter steps back.
        if (loadingMore) {
            page -= 1;
            loadingMore = false;
        }
        refreshLayout.loadMoreFinish(0);
    }

    @Override
    public void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCancelSuccess() {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context).create();
        dialog.setMessage("取消订单成功").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the user confirms the cancel message, the first 20 orders are reloaded so
                // the cancelled order shows its new state.
                presenter.refreshOrders(20, false, context);
            }
        }).show();
    }

    @Override
    public void cancelOrder(String orderId) {
        presenter.cancelOrder(context, orderId);
    }

    @Override
    public void showCancelFailure() {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context).create();
        dialog.setMessage("取消订单失败！").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void showRefundNotice() {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context).create();
        dialog.setTitle("提示").setMessage("申请退款").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mMainView = View.inflate(this, R.layout.activity_uorderlist, null);
        setContentView(mMainView);

        context = this;

        presenter = new OrderPresenter(this);

        bindViews(mMainView);

        initRefreshAndList(mMainView);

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
        presenter.refreshOrders(20, false, this);
    }
}
