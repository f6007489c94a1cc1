/*
 * Lists invoices in pages of 20 inside a pull-to-refresh layout. onResume asks the presenter for a
 * refresh each time the screen is shown, pulling down refreshes as well, and pulling up requests
 * the next page at offset (currentPage - 1) * 20. currentPage and loadingMore are shared between
 * the refresh listener and the callbacks showInvoices and showError, which settle or roll back the
 * page count. Tapping an item opens UInvoiceDetailsActivity with its id, and the create button
 * opens UInvoiceCreateActivity.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evtaza.R;
import com.evtaza.adapter.InvoiceListAdapter;
import com.evtaza.bean.UInvoice;
import com.evtaza.presenter.InvoiceListPresenter;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.InvoiceView;
import com.evtaza.widget.PullToRefreshLayout;
import com.evtaza.widget.PullableListView;

import java.util.List;

public class UInvoiceListActivity extends BaseActivity implements InvoiceView {
    private Context context;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private InvoiceListAdapter adapter;
    private InvoiceListPresenter presenter;
    /**
     * 1-based number of the last page requested; page n starts at offset (n - 1) * 20.
     */
    private int currentPage = 1;
    /**
     * True only between a load-more request and its result, so showError can tell whether to step
     * currentPage back.
     */
    private boolean loadingMore = false;

    private void bindButtons(View root){
        ViewUtil.findView(root, R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ViewUtil.findView(root, R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, UInvoiceCreateActivity.class));
            }
        });
    }

    private void initList(View root){
        refreshLayout = (PullToRefreshLayout) ViewUtil.findView(root, R.id.refresh_view);
        //下拉刷新的监听
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Clearing loadingMore here means a load-more still in flight no longer counts: if
                // it fails later, showError does not decrement the page.
                currentPage = 1;
                loadingMore = false;
                presenter.refreshInvoices(context, 20, true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page counter advances before the request and is stepped back in showError if
                // the load fails.
                loadingMore = true;
                currentPage++;
                // Example: from page 1 the counter becomes 2 and start is (2 - 1) * 20 = 20. If
                // that load fails, showError sets the counter back to 1.
                int start = (currentPage - 1) * 20;
                presenter.loadMoreInvoices(context, 20, start);
            }
        });

        listView = (PullableListView) ViewUtil.findView(root, R.id.lv_invoice);
        adapter = new InvoiceListAdapter(context, new InvoiceListAdapter.InvoiceClickListener() {
            @Override
            public void onInvoiceClick(String invoiceId) {
                Intent intent = new Intent(context, UInvoiceDetailsActivity.class);
                // This key must match the one UInvoiceDetailsActivity reads in getInvoiceId.
                intent.putExtra("InvoiceId", invoiceId);
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void hideProgress() {
        // Closes both the refresh and the load-more indicators, whichever one was active, then the
        // loading dialog.
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);
        dismissLoading();
    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showInvoices(boolean loadMore, List<UInvoice.Invoice> invoices) {
        // Any delivered result ends a load-more, so a later error no longer rolls the page back.
        loadingMore = false;
        adapter.setInvoices(invoices);
        if(loadMore){
            // After a load-more result the list scrolls by one item.
            listView.smoothScrollByOffset(1);
        }else{
            // Results that are not a load-more reset the page counter to 1, so the next load-more
            // asks for offset 20.
            currentPage = 1;
        }
    }

    @Override
    public void showProgress(String msg) {
        showLoading(msg);
    }

    @Override
    public void showError(String error) {
        refreshLayout.finishRefresh(1);
        // The rollback applies only to a failed load-more; a failed refresh leaves currentPage
        // unchanged.
        if (loadingMore) {
            currentPage--;
            loadingMore = false;
        }
        super.showToast(error);
    }

    @Override
    public void showInvoiceTip(String msg) {
        new AlertDialogBuilder(context)
                .create()
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }

    @Override
    public void showNoMore(String msg) {
        super.showToast(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = View.inflate(this, R.layout.activity_uinvoicelist, null);
        setContentView(root);
        context = this;
        presenter = new InvoiceListPresenter(this);
        bindButtons(root);
        initList(root);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display after onCreate and again each time the screen returns, for example
        // back from UInvoiceCreateActivity. It passes false where the pull-down refresh passes
        // true.
        presenter.refreshInvoices(context, 20, false);
    }
}
