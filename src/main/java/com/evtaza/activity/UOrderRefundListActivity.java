/*
 * Lists the user's refund orders with pull-to-refresh, load-more and text search, all delegated to
 * RefundListPresenter, which reports back through the RefundListView callbacks. Paging state lives
 * in pageIndex and loadingMore. A load-more raises the page and asks for the next 20 rows. A
 * refresh or a non-load-more result resets the page to 1, and a notice received during a load-more
 * steps the page back. Tapping a refund opens UOrderRefundDetailsActivity with its id in the
 * "RefundId" extra.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.adapter.RefundListAdapter;
import com.evtaza.bean.URefundOrder;
import com.evtaza.presenter.RefundListPresenter;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.RefundListView;
import com.evtaza.widget.EditTextWithDel;
import com.evtaza.widget.PullToRefreshLayout;
import com.evtaza.widget.PullableListView;

import java.util.List;

/**
 * 申请退款列表
 */
public class UOrderRefundListActivity extends BaseActivity implements RefundListView
{
    /**
     * One-based page counter, 20 rows per page; the skip sent on load-more is derived from it.
     */
    private int        pageIndex = 1;
    /**
     * Set by onLoadMore and cleared when a paged result or a notice arrives. showNotice uses it to
     * decide whether the page counter must be undone.
     */
    private boolean loadingMore = false;
    private Context                   context;
    private PullToRefreshLayout       refreshLayout;
    private PullableListView             listView;
    private RefundListAdapter        refundAdapter;
    private RefundListPresenter presenter;

    /**
     * Finishes both the refresh and the load-more indicators, since this callback does not say
     * which gesture started the request.
     */
    @Override
    public void hideProgress()
    {
        refreshLayout.refreshFinish(0);
        refreshLayout.loadMoreFinish(0);
        dismissLoading();
    }

    @Override
    public void dismissLoadingDialog()
    {

    }

    @Override
    public void showRefunds(List< URefundOrder.Refund > refunds)
    {
        refundAdapter.setRefunds(refunds);
    }

    /**
     * With loadMore true the list scrolls forward by one position. With false the result is a
     * fresh first page, so the counter returns to 1 and the list jumps to the top.
     */
    @Override
    public void showRefundsPaged(boolean loadMore, List< URefundOrder.Refund > refunds)
    {
        loadingMore = false;
        refundAdapter.setRefunds(refunds);
        if (loadMore)
        {
            listView.smoothScrollByOffset(1);
        }
        else
        {
            pageIndex = 1;
            listView.smoothScrollToPositionFromTop(0, 0);
        }
    }

    @Override
    public void showProgress(String tip)
    {
        showLoading(tip);
    }

    /**
     * Closes the loading dialog and finishes only the refresh indicator, passing 1 rather than the
     * 0 used on the other paths.
     */
    @Override
    public void showError(String error)
    {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        dismissLoading();
        refreshLayout.refreshFinish(1);
    }

    @Override
    public void showNotice(String tip)
    {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        // A load-more that only produced a tip did not fetch its page, so the counter steps back.
        if (loadingMore)
        {
            pageIndex--;
            loadingMore = false;
        }
        refreshLayout.loadMoreFinish(0);
    }

    @Override
    public void showNoRefunds()
    {
        Toast.makeText(context, "您还没有退单！！！", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_uorder_refundlist, null);
        setContentView(view);
        context = UOrderRefundListActivity.this;
        // The presenter is built before the listeners are wired because the search watcher and the
        // refresh listener both call it.
        presenter = new RefundListPresenter(this, context);
        initEvents(view);
        initRefresh(view);
        // 开始刷新
        presenter.refreshRefunds(20, false);
    }

    private void initEvents(View view)
    {
        // 返回事件绑定
        ViewUtil.findView(view, R.id.back_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

        // 搜索退款
        ((EditTextWithDel)ViewUtil.findView(view, R.id.et_search)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            // Every change sends the whole current text to searchRefunds, including the empty
            // string left after the field is cleared.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                presenter.searchRefunds(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    private void initRefresh(View view)
    {
        // 刷新相关
        refreshLayout = (PullToRefreshLayout)ViewUtil.findView(view, R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                // 下拉刷新操作
                UOrderRefundListActivity.this.pageIndex = 1;
                presenter.refreshRefunds(20, true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                // 加载操作
                loadingMore = true;
                UOrderRefundListActivity.this.pageIndex++;
                // Example: from page 1 the first load-more sets pageIndex to 2 and skip to (2 - 1)
                // * 20 = 20; the next one gives 3 and 40.
                int skip = (pageIndex - 1) * 20;
                presenter.loadMoreRefunds(20, skip);
            }
        });

        listView = (PullableListView)ViewUtil.findView(view, R.id.lv_refund_list);
        // Row taps open the detail screen; the extra key has to match the "RefundId" that
        // UOrderRefundDetailsActivity reads in its onCreate.
        refundAdapter = new RefundListAdapter(context, new RefundListAdapter.RefundClickListener()
        {
            @Override
            public void onRefundClick(String refundId)
            {
                Intent intent = new Intent(context, UOrderRefundDetailsActivity.class);
                intent.putExtra("RefundId", refundId);
                startActivity(intent);
            }
        });
        listView.setAdapter(refundAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
