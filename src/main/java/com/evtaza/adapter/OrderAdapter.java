/*
 * Feeds a list of orders into a list view, one row per order, inflated from an order-item layout.
 * Each bind writes the type badge, order code, status, company, price, pay and delivery status and
 * insert time, skipping null values. It then attaches a click handler to the detail area that
 * opens BOrderDetailActivity for that order. The context passed to the constructor is used both to
 * inflate rows and to start the activity.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.activity.BOrderDetailActivity;
import com.evtaza.bean.BOrderBean;
import com.evtaza.util.ViewUtil;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Entries may be null; getView checks each one before reading it.
     */
    private List<BOrderBean.order> orders;

    public OrderAdapter(Context context, List<BOrderBean.order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows skip inflation and get their labels and listener overwritten below.
            convertView = View.inflate(context, R.layout.fragment_border_item, null);
        }
        TextView orderType = (TextView) ViewUtil.findViewCached(convertView, R.id.order_type);
        TextView orederId = (TextView) ViewUtil.findViewCached(convertView, R.id.order_id);
        TextView orderStatus = (TextView) ViewUtil.findViewCached(convertView, R.id.order_status);
        TextView orderUserName = (TextView) ViewUtil.findViewCached(convertView, R.id.order_userName);
        TextView orderMoney =(TextView) ViewUtil.findViewCached(convertView, R.id.order_money);
        TextView orderPayStatus = (TextView) ViewUtil.findViewCached(convertView, R.id.order_paystatus);
        TextView orderDistributionstatus = (TextView) ViewUtil.findViewCached(convertView, R.id.order_distributionstatus);
        TextView orderTime = (TextView) ViewUtil.findViewCached(convertView, R.id.order_time);
        LinearLayout imv_order_detail = (LinearLayout) ViewUtil.findViewCached(convertView, R.id.imv_order_detail);
        // Final so the click listener below can still read it after getView returns.
        final BOrderBean.order order = orders.get(position);
//        1为下单，2为退货
        if (order != null && order.getType() != null &&order.getType().equals("1")) {
            // Type "1" takes the ding drawable and type "2" the tui drawable; any other type
            // leaves the background the row already had.
            orderType.setBackgroundResource(R.drawable.ding);
        } else if (order != null && order.getType() != null &&order.getType().equals("2")) {
            orderType.setBackgroundResource(R.drawable.tui);
        }
        // Each label is written only when both the order and that value are present; otherwise it
        // keeps its current text.
        if (order != null && order.getOrdercode() != null) {
            orederId.setText(order.getOrdercode());
        }//订单号
        if (order != null && order.getStatus_string() != null) {
            orderStatus.setText(order.getStatus_string());
        }
        if (order != null && order.getCompany() != null) {
            orderUserName.setText(order.getCompany());
        }
        if (order != null && order.getPrice() != null) {
            // Example: a price of 88.5 is shown as "88.5元".
            orderMoney.setText(order.getPrice()+"元");
        }
        if (order != null && order.getPay_status_string() != null) {
            orderPayStatus.setText(order.getPay_status_string());
        }
        if (order != null && order.getDelivery_status_string() != null) {
            orderDistributionstatus.setText(order.getDelivery_status_string());
        }
        if (order != null && order.getInsert_time() != null) {
            orderTime.setText(order.getInsert_time());
        }
        // A new listener replaces the old one on every bind, so a recycled row opens the order it
        // now shows.
        imv_order_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a null list entry, clicking does nothing.
                if (order == null) {
                    return;
                }
                String id = order.getId();
                Intent intent =  new Intent(context, BOrderDetailActivity.class);
                // The order's id travels under the key "rodercode", and the detail activity must
                // read that exact key.
                intent.putExtra("rodercode", id);
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
