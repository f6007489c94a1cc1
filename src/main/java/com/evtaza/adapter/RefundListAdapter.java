/*
 * Lists refund orders, each row showing refund code, status, item count, time and refund amount. A
 * row tap passes the refund id to the RefundClickListener supplied by the host. The adapter starts
 * with an empty list; setRefunds replaces it and refreshes.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.URefundOrder;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RefundListAdapter extends BaseAdapter {
    private Context context;
    private List<URefundOrder.Refund> refunds;
    /**
     * Called on every row tap, so the host must supply a non-null listener.
     */
    private RefundClickListener listener;

    public RefundListAdapter (Context context, RefundClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        refunds = new ArrayList<>();
    }

    public void setRefunds(List<URefundOrder.Refund> refunds) {
        // Holds the passed list directly; the view updates only after notifyDataSetChanged.
        this.refunds = refunds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return refunds.size();
    }

    @Override
    public Object getItem(int position) {
        return refunds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured as final so the click listener below reports this row's refund.
        final URefundOrder.Refund refund = refunds.get(position);
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.activity_uorder_refundlist_item, null);
        }
        TextView tv_code = (TextView) ViewUtil.findViewCached(view, R.id.tv_code);
        TextView tv_status = (TextView) ViewUtil.findViewCached(view, R.id.tv_status);
        TextView tv_amount = (TextView) ViewUtil.findViewCached(view, R.id.tv_amount);
        TextView tv_refund_time = (TextView) ViewUtil.findViewCached(view, R.id.tv_refund_time);
        TextView tv_total = (TextView) ViewUtil.findViewCached(view, R.id.tv_total);
        LinearLayout item_layout = (LinearLayout) ViewUtil.findViewCached(view, R.id.item_layout);

        tv_code.setText("退单号："+refund.ordercode);
        // Status is shown as the raw string from the record.
        tv_status.setText(refund.status);
        tv_amount.setText("商品数量："+refund.refund_sku_amout);
        tv_refund_time.setText("退单时间："+refund.insert_time);
        // The amount label includes the ¥ sign; for example, refund_sku_price 30 shows "退单金额：¥30".
        tv_total.setText("退单金额：¥"+refund.refund_sku_price);
        // Replaced on each bind, so a recycled row reports the refund it now shows.
        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRefundClick(refund.id);
            }
        });

        return view;
    }

    /**
     * Implemented by the host screen to open a refund by its id.
     */
    public interface RefundClickListener{
        void onRefundClick(String refundId);
    }
}
