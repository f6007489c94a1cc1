/*
 * Shows a statement summary, three bill-amount lines and a paged statement list, all loaded with
 * one fixed filter. It also has buttons that open the statement detail and recharge screens.
 * onCreate builds the presenter, views, list and popup and requests a first page of 20. onResume
 * requests it again each time the activity comes back to the foreground, including just after
 * onCreate. The presenter answers through the StatementView methods. Load-more fetches the next 20
 * after a delay, at an offset from pageIndex, which showStatementList resets to 1 on a first page
 * and raises on each load-more page.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.adapter.StatementAdapter;
import com.evtaza.bean.UStatement;
import com.evtaza.presenter.StatementPresenter;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.StatementScreenPopup;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.StatementView;
import com.evtaza.widget.PullToRefreshLayout;
import com.evtaza.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class UStatementListActivity extends BaseActivity implements View.OnClickListener,StatementView{
    private TextView startText,endText,orderTotalText,orderCountText,refundTotalText,refundCountText;
    /**
     * Three fixed name and amount slots, filled from entries 0 to 2 of showBillAmounts.
     */
    private TextView name1Text,name2Text,name3Text,amount1Text,amount2Text,amount3Text;
    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;
    private StatementAdapter adapter;
    private StatementPresenter presenter;
    private Context context;
    private StatementScreenPopup filterPopup;
    private View lineView;
    /**
     * Counts the 20-row pages already loaded. The load-more offset is derived from it.
     */
    private int pageIndex = 1;

    /**
     * Binds the summary and bill-amount views. The filter rows open the popup, two buttons
     * navigate through onClick, and back finishes the activity.
     */
    private void initViews(View view) {
        lineView = ViewUtil.findView(view, R.id.view_line);
        startText = (TextView) ViewUtil.findView(view, R.id.tv_start);
        endText = (TextView) ViewUtil.findView(view, R.id.tv_end);
        orderTotalText = (TextView) ViewUtil.findView(view, R.id.tv_order_total);
        orderCountText = (TextView) ViewUtil.findView(view, R.id.tv_order_count);
        refundTotalText = (TextView) ViewUtil.findView(view, R.id.tv_refund_total);
        refundCountText = (TextView) ViewUtil.findView(view, R.id.tv_refund_count);
        name1Text = (TextView) ViewUtil.findView(view, R.id.tv_name1);
        amount1Text = (TextView) ViewUtil.findView(view, R.id.tv_amount1);
        name2Text = (TextView) ViewUtil.findView(view, R.id.tv_name2);
        amount2Text = (TextView) ViewUtil.findView(view, R.id.tv_amount2);
        name3Text = (TextView) ViewUtil.findView(view, R.id.tv_name3);
        amount3Text = (TextView) ViewUtil.findView(view, R.id.tv_amount3);
        ViewUtil.findView(view,R.id.ll_time).setOnClickListener(this);
        ViewUtil.findView(view,R.id.ll_type).setOnClickListener(this);
        ViewUtil.findView(view,R.id.ll_pay_type).setOnClickListener(this);
        ViewUtil.findView(view,R.id.tv_ustatementlist).setOnClickListener(this);
        ViewUtil.findView(view,R.id.tv_recharge).setOnClickListener(this);
        ViewUtil.findView(view,R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initList(View view) {
        refreshLayout = (PullToRefreshLayout)ViewUtil.findView(view,R.id.refresh_view);
        // Pull-down refresh does nothing here; only load-more triggers a request.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The request is delayed by 1000 ms. The page index is increased only when a
                // load-more result arrives.
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // Page size is 20, the same as the first-page load. The offset is
                        // pageIndex*20: pageIndex 1 gives 20 and pageIndex 2 gives 40.
                        int offset = pageIndex * 20;
                        // Load-more always uses the same fixed filter as the first-page load (term
                        // "1", other fields empty). Keep the two calls in step.
                        presenter.loadMore(20,offset,context,"","","1","");
                    }
                }.sendEmptyMessageDelayed(0,1000);
            }
        });
        // Pull refresh is turned off on the list. The adapter uses the context that onCreate set
        // before calling initList.
        listView = (PullableListView)ViewUtil.findView(view,R.id.iv_statement);
        listView.setRefresh(false);
        adapter = new StatementAdapter(context);
        listView.setAdapter(adapter);
    }

    /**
     * Built once in onCreate and reused by each filter-row click.
     */
    private void initPopup() {
        filterPopup = new StatementScreenPopup(context,3);
        /** 然后点击其他地方可退出筛选框 */
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
    }

    /**
     * i runs from 0 to 9, so the labels are 1-based: i=0 gives "tag1" and i=9 gives "tag10".
     */
    private List<String> buildTags() {
        List<String> strings = new ArrayList<>();
        for (int i=0;i<10;i++){
            strings.add("tag"+(1+i));
        }
        return strings;
    }

    /**
     * Ends the pull state with code 0, as showNoMore does (showError passes 1), and closes the
     * loading dialog.
     */
    @Override
    public void hideProgress() {
        refreshLayout.finishRefresh(0);
        dismissLoading();
    }

    /**
     * Nothing to do here.
     */
    @Override
    public void dismissLoadingDialog() {

    }

    /**
     * Totals get a "元" suffix and counts are wrapped in parentheses with "笔"; for example, a
     * chargeback_count of 2 shows "(2笔)".
     */
    @Override
    public void showStatement(UStatement.Statement statement) {
        startText.setText(statement.bill_start_time);
        endText.setText(statement.bill_end_time);
        orderTotalText.setText(statement.order_total_price+"元");
        orderCountText.setText("("+statement.order_count+"笔)");
        refundTotalText.setText(statement.chargeback_total_price+"元");
        refundCountText.setText("("+statement.chargeback_count+"笔)");
    }

    /**
     * Needs at least three entries; with fewer, list.get throws IndexOutOfBoundsException, and
     * entries past the third are ignored. Amounts get a "¥ " prefix with a space, so 12.5 shows "¥
     * 12.5".
     */
    @Override
    public void showBillAmounts(List<UStatement.BillAmount> list) {
        name1Text.setText(list.get(0).name);
        amount1Text.setText("¥ "+list.get(0).amount);
        name2Text.setText(list.get(1).name);
        amount2Text.setText("¥ "+list.get(1).amount);
        name3Text.setText(list.get(2).name);
        amount3Text.setText("¥ "+list.get(2).amount);
    }

    /**
     * A load-more page raises pageIndex, so the next offset moves 20 further. A first page, which
     * also follows each onResume, sets it back to 1.
     */
    @Override
    public void showStatementList(boolean moreMode, List<UStatement.StatementList> list) {
        adapter.setStatements(list);
        if (moreMode){
            pageIndex++;
            listView.smoothScrollByOffset(1);
        }else {
            pageIndex = 1;
        }
    }

    @Override
    public void showProgress(String message) {
        showLoading(message);
    }

    /**
     * Ends the pull state with code 1, closes the loading dialog and shows the message through
     * BaseActivity.showMessage.
     */
    @Override
    public void showError(String message) {
        refreshLayout.finishRefresh(1);
        dismissLoading();
        showMessage(message);
    }

    /**
     * Ends load-more without changing pageIndex, so a later pull asks for the same offset again.
     */
    @Override
    public void showNoMore(String message) {
        refreshLayout.finishRefresh(0);
        showMessage(message);
    }

    /**
     * The confirm button has no action of its own; the dialog only informs.
     */
    @Override
    public void showNoStatements(String message) {
        new AlertDialogBuilder(context).create().setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * intent stays null for the filter rows, so only the detail and recharge ids start an
     * activity.
     */
    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id.tv_ustatementlist:// 跳转账单详情
                intent = new Intent(UStatementListActivity.this,UStatementDetaileActivity.class);
                break;
            case R.id.tv_recharge:
                intent = new Intent(UStatementListActivity.this,UStatementRechargeActivity.class);
                break;
            case R.id.ll_time:
            case R.id.ll_type:
            case R.id.ll_pay_type:
                // All three filter rows show the same popup under lineView with a fresh tag list.
                filterPopup.show(lineView,buildTags());
                break;
        }
        if (null != intent){
            startActivity(intent);
        }
    }

    /**
     * The first page uses term "1" and empty other fields, the same fixed filter that load-more
     * and onResume send.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_ustatementlist, null);
        setContentView(view);
        context = this;
        presenter = new StatementPresenter(this);
        initViews(view);
        initList(view);
        initPopup();
        presenter.loadFirstPage(20,false,context,"","","1","");
    }

    /**
     * Back finishes the activity directly and consumes the key. Other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after onCreate and on each return from the detail or recharge screens, so the first
     * page is requested again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadFirstPage(20,false,context,"","","1","");
    }
}
