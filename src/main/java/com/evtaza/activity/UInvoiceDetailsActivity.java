/*
 * Shows one invoice's details. onCreate builds an InvoiceDetailPresenter, binds the header text,
 * body list and action bar, then asks the presenter to load the invoice whose id comes from the
 * intent extra InvoiceId. Results arrive through showHead, showBody and showActions or
 * hideActions. Each action button sends status 3 to the presenter, and onConfirmed shows a toast
 * and loads the details again.
 */
package com.evtaza.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.adapter.InvoiceDetailsAdapter;
import com.evtaza.bean.UInvoiceDetails;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.presenter.InvoiceDetailPresenter;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.OrderLogisticsView;

import java.util.List;

public class UInvoiceDetailsActivity extends BaseActivity implements OrderLogisticsView {
    private Context context;
    private TextView codeText;
    private ListView listView;
    private InvoiceDetailsAdapter detailAdapter;
    private LinearLayout actionLayout;
    private LinearLayout bottomLayout;
    private InvoiceDetailPresenter presenter;


    private void bindViews(View root){
        ViewUtil.findView(root, R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        codeText = (TextView) ViewUtil.findView(root, R.id.tv_code);
        bottomLayout = (LinearLayout) ViewUtil.findView(root, R.id.ll_bottom);
        actionLayout = (LinearLayout) ViewUtil.findView(root, R.id.ll_action);
    }

    private void initList(View root){
        listView = (ListView) ViewUtil.findView(root, R.id.lv_details);
        // The adapter starts empty; showBody fills it later through setItems.
        detailAdapter = new InvoiceDetailsAdapter(context);
        listView.setAdapter(detailAdapter);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showHead(List<UInvoiceDetails.Item> head) {
        // Each item overwrites the same TextView, so only the last item's label and value stay
        // visible. An empty list leaves the text as it was.
        for(UInvoiceDetails.Item item : head){
            codeText.setText(item.label + "：" + item.value);
        }
    }

    @Override
    public void showProgress(String msg) {
        showLoading(msg);
    }

    @Override
    public void showBody(List<UInvoiceDetails.Item> body) {
        detailAdapter.setItems(body);
    }

    @Override
    public void showError(String error) {
        super.showToast(error);
    }

    @Override
    public void showActions(List<UOrderDetails.ActionList> actions) {
        bottomLayout.setVisibility(View.VISIBLE);
        actionLayout.setPadding(30, 30, 30, 30);
        // removeAllViews clears buttons from an earlier call, so a reload after onConfirmed does
        // not stack duplicate buttons. The padding above is in pixels.
        actionLayout.removeAllViews();
        for(UOrderDetails.ActionList action : actions){
            View actionButton = LayoutInflater.from(context).inflate(R.layout.view_order_action_button, null);
            Button button = (Button) ViewUtil.findView(actionButton, R.id.btn_action);
            button.setText(action.title);
            button.setTextColor(Color.parseColor("#565656"));
            button.setBackgroundResource(R.drawable.order_pay_btn_normal);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every button sends the same status 3, whatever its title.
                    presenter.updateInvoiceStatus(context, 3);
                }
            });
            actionLayout.addView(actionButton);
        }
    }

    @Override
    public String getInvoiceId() {
        // Returns null when the starting intent has no such extra. UInvoiceListActivity sets this
        // key when an item is tapped.
        return getIntent().getStringExtra("InvoiceId");
    }

    @Override
    public void hideActions() {
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onConfirmFailed() {
        super.showToast("确认发票失败");
    }

    @Override
    public void onConfirmed() {
        super.showToast("确认发票成功");
        // Reloading after a successful confirmation refreshes the head, body and action callbacks
        // with the new state.
        presenter.loadInvoiceDetail(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = View.inflate(this, R.layout.activity_uinvoice_details, null);
        setContentView(root);
        context = this;
        presenter = new InvoiceDetailPresenter(this);
        bindViews(root);
        initList(root);
        // Loading starts only after bindViews and initList, because the result callbacks write to
        // the header text, the adapter and the action bar.
        presenter.loadInvoiceDetail(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
