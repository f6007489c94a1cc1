/*
 * Renders the order list. Each row shows code, status, customer, price, payment and delivery
 * states and order time, plus a row of action buttons built from the order's actionList. Taps on
 * the row and on each action button go to the OrderActionListener given at construction, which
 * decides what happens. The list starts empty; setOrders replaces it and refreshes the view.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UOrderBean;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Receives row and action taps; it must be non-null because the click handlers call it
     * directly.
     */
    private OrderActionListener listener;
    private List<UOrderBean.Order> orders;

    public OrderListAdapter (Context context, OrderActionListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        orders = new ArrayList<>();
    }

    public void setOrders(List<UOrderBean.Order> orders) {
        this.orders = orders;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position must be within the list last set by setOrders.
        final UOrderBean.Order order = orders.get(position);
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.activity_uorderlist_item, null);
        }
        TextView order_id = (TextView) ViewUtil.findViewCached(view, R.id.order_id);
        TextView order_status = (TextView) ViewUtil.findViewCached(view, R.id.order_status);
        TextView order_userName = (TextView) ViewUtil.findViewCached(view, R.id.order_userName);
        TextView order_money = (TextView) ViewUtil.findViewCached(view, R.id.order_money);
        TextView order_paystatus = (TextView) ViewUtil.findViewCached(view, R.id.order_paystatus);
        TextView order_distributionstatus = (TextView) ViewUtil.findViewCached(view, R.id.order_distributionstatus);
        TextView order_time = (TextView) ViewUtil.findViewCached(view, R.id.order_time);
        LinearLayout item_layout = (LinearLayout) ViewUtil.findViewCached(view, R.id.item_layout);
        Button bt_pay_now = (Button) ViewUtil.findViewCached(view, R.id.bt_pay_now);
        LinearLayout ll_action = (LinearLayout) ViewUtil.findViewCached(view, R.id.ll_action);

        order_id.setText("订单号："+order.getOrdercode());
        order_status.setText(order.getStatus_string());
        order_userName.setText("客户名称："+order.getCompany());
        order_money.setText("¥"+order.getPrice());
        order_paystatus.setText("支付状态："+order.getPay_status_string());
        order_distributionstatus.setText("物流状态："+order.getDelivery_status_string());
        order_time.setText("下单时间："+order.getInsert_time());

        final List<UOrderBean.actionList> actions = order.actionList;
        // Recycled rows still hold the previous order's buttons, so they are cleared before
        // rebuilding.
        ll_action.removeAllViews();
        // Walks the list backwards, so actions [A, B, C] are added to the container as C, B, A.
        for (int i = actions.size()-1; i > -1; i--) {
            // Inflates a fresh button view per action, so the text colour set below does not carry
            // over between actions.
            View buttonView = LayoutInflater.from(context).inflate(R.layout.view_order_action_button, null);
            Button button = (Button) ViewUtil.findView(buttonView, R.id.btn_action);
            button.setText(actions.get(i).title);
            // The "promptlypay" action gets the highlighted pay background; every other action
            // gets grey text and the normal background.
            if ("promptlypay".equals(actions.get(i).action)) {
                button.setBackgroundResource(R.drawable.order_pay_btn);
            } else {
                button.setTextColor(Color.parseColor("#565656"));
                button.setBackgroundResource(R.drawable.order_pay_btn_normal);
            }
            // Copies the index into a final local so each listener reports its own action.
            final int pos = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onOrderAction(order, actions.get(pos));
                }
            });
            ll_action.addView(buttonView);
        }

        /**
         * 判断支付按钮显示
         */
        if (order.getIs_pay_type() == 1 && !"1".equals(order.getPay_status()) && !"4".equals(order.getStatus()) && !"5".equals(order.getStatus())){
            // For example, is_pay_type 1 with pay_status "0" and status "2" shows the button. The
            // same order with status "4" or "5", or with pay_status "1", hides it.
            bt_pay_now.setVisibility(View.VISIBLE);
        }else {
            bt_pay_now.setVisibility(View.GONE);
        }
        // Row taps pass only the order id.
        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOrderClick(order.getId());
            }
        });

        return view;
    }

    /**
     * Implemented by the host screen: onOrderClick gets the order id, and onOrderAction gets the
     * order with the tapped action entry.
     */
    public interface OrderActionListener {
        void onOrderClick(String orderId);
        void onOrderAction(UOrderBean.Order order, UOrderBean.actionList action);
    }
}
