/*
 * Shows a statement summary and a paged statement list, with filters chosen in a side drawer.
 * onCreate builds the presenter, views, drawer fragment, list and popup, sets the static filter
 * fields, and asks the presenter for a first page of 20. The presenter answers through the
 * StatementView methods. A pull-up load-more requests the next 20 after a delay, using pageIndex
 * and the static fields. showStatementList resets pageIndex to 1 on a first page and raises it on
 * each load-more page. A filter from the drawer fragment reloads the first page with the chosen
 * values and closes the drawer.
 */
package com.evtaza.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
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

public class UStatementDetaileActivity extends BaseActivity implements View.OnClickListener,URechargeFragment.OnFilterListener,StatementView {
    private TextView startText,endText,orderTotalText,orderCountText,refundTotalText,refundCountText;
    private Context context;
    private FrameLayout drawerContent;
    private DrawerLayout drawerLayout;
    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;
    private StatementPresenter presenter;
    private StatementAdapter adapter;
    /**
     * Static, so they are shared by the class rather than held per instance, and public code
     * elsewhere can change them. onCreate sets them, and the load-more handler reads them as its
     * filter.
     */
    public static String term,startTime,endTime,payType;
    private StatementScreenPopup filterPopup;
    private View lineView;
    /**
     * Counts the 20-row pages already loaded. The load-more offset is derived from it.
     */
    private int pageIndex = 1;

    /**
     * Binds the summary text views. The screening button opens the drawer, the three filter rows
     * open the popup, and the back button finishes the activity.
     */
    private void initViews(View view) {
        lineView = ViewUtil.findView(view, R.id.view_line);
        startText = (TextView) ViewUtil.findView(view, R.id.tv_start);
        endText = (TextView) ViewUtil.findView(view, R.id.tv_end);
        orderTotalText = (TextView) ViewUtil.findView(view, R.id.tv_order_total);
        orderCountText = (TextView) ViewUtil.findView(view, R.id.tv_order_count);
        refundTotalText = (TextView) ViewUtil.findView(view, R.id.tv_refund_total);
        refundCountText = (TextView) ViewUtil.findView(view, R.id.tv_refund_count);
        ViewUtil.findView(view,R.id.tv_screening).setOnClickListener(this);
        ViewUtil.findView(view,R.id.ll_time).setOnClickListener(this);
        ViewUtil.findView(view,R.id.ll_type).setOnClickListener(this);
        ViewUtil.findView(view,R.id.ll_pay_type).setOnClickListener(this);
        ViewUtil.findView(view, R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Puts a URechargeFragment into the drawer and registers this activity as its filter listener,
     * so the drawer's choices arrive in onFilter.
     */
    private void initDrawer(View view) {
        drawerLayout = (DrawerLayout) ViewUtil.findView(view, R.id.drawer_layout);
        drawerContent = (FrameLayout) ViewUtil.findView(view, R.id.drawer_content);
        URechargeFragment drawerFragment = new URechargeFragment();
        drawerFragment.setOnFilterListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.drawer_content, drawerFragment).commit();
    }

    private void initList(View view) {
        refreshLayout = (PullToRefreshLayout)ViewUtil.findView(view, R.id.refresh_view);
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
                        // Page size is 20, the same as in loadFirstPage. The offset is
                        // pageIndex*20: the first load-more gives offset 20, the next 40.
                        int offset = pageIndex * 20;
                        // The filter arguments are read from the static fields term, startTime,
                        // endTime and payType at the moment the delayed message runs.
                        presenter.loadMore(20,offset,context,startTime,endTime,term,payType);
                    }
                }.sendEmptyMessageDelayed(0,1000);
            }
        });
        // Pull refresh is turned off on the list. The adapter is built with the context that
        // onCreate set before calling initList.
        listView = (PullableListView)ViewUtil.findView(view, R.id.iv_statement);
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
     * Ends the pull state with finishRefresh(0), the same code showNoMore uses, while showError
     * passes 1. It also closes the loading dialog.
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
     * Totals get a "元" suffix and counts are wrapped in parentheses with "笔"; for example, an
     * order_count of 5 shows "(5笔)".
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
     * Bill amounts are not shown on this screen.
     */
    @Override
    public void showBillAmounts(List<UStatement.BillAmount> list) {

    }

    /**
     * Passes start, end, termId and typeId in the order loadFirstPage takes them, the same order
     * as onCreate's "", "", "1", "" call. The drawer is closed right after the request.
     */
    @Override
    public void onFilter(String termId, String start, String end, String typeId) {
        presenter.loadFirstPage(20,false,context,start,end,termId,typeId);
        drawerLayout.closeDrawers();
    }

    /**
     * The adapter receives the list as given. A load-more page raises pageIndex, so the next
     * offset moves 20 further: after the first load-more, pageIndex is 2 and the next offset is
     * 40.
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
     * The three filter rows share one case and show the same popup, anchored at lineView, with a
     * freshly built tag list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_screening:// 开启开关
                drawerLayout.openDrawer(drawerContent);
                break;
            case R.id.ll_time:
            case R.id.ll_type:
            case R.id.ll_pay_type:
                filterPopup.show(lineView,buildTags());
                break;

        }
    }

    /**
     * The static fields are set after initList, which is safe because they are only read when a
     * load-more message runs later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_ustatementdetaile, null);
        setContentView(view);
        context = this;
        presenter = new StatementPresenter(this);
        initViews(view);
        initDrawer(view);
        initList(view);
        initPopup();
        term = "1";
        startTime = "";
        endTime = "";
        payType = "";
        // The first load uses no dates, term "1" and no bill type.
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
}
