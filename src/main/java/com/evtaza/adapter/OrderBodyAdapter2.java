/*
 * Binds order line items to rows that show the product image, name, spec, price and ordered
 * amount, plus a cart quantity with minus and plus buttons and a right-hand panel. The adapter
 * holds no cart logic. Each button hands the row's orderBody, or its id, to an optional
 * OnOrderBodyActionListener. The quantity shown is read again from the OrderCart singleton on each
 * bind. setOrderBodies replaces the whole list and redraws.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.OrderCart;
import com.evtaza.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderBodyAdapter2 extends BaseAdapter {

    private Context context = null;

    /**
     * Pixel width given to the right-hand panel of each row, while the left panel is set to
     * MATCH_PARENT.
     */
    private int rightWidth = 0;

    /**
     * Optional; while null, every row action does nothing.
     */
    private OnOrderBodyActionListener listener=null;

    public void setActionListener(OnOrderBodyActionListener listener){
        this.listener = listener;
    }

    private List<UOrderDetails.orderBody> orderBodies;

    /**
     * Starts with an empty list, so getCount returns 0 before setOrderBodies is called.
     */
    public OrderBodyAdapter2(Context context,int rightWidth) {
        this.context = context;
        this.rightWidth = rightWidth;
        orderBodies = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so later changes to it show on the next redraw; passing null
     * would make getCount throw.
     */
    public void setOrderBodies(List<UOrderDetails.orderBody> orderBodies){
        this.orderBodies = orderBodies;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderBodies.size();
    }

    @Override
    public Object getItem(int position) {
        return orderBodies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final UOrderDetails.orderBody orderBody = orderBodies.get(position);

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_urefund_body_item, null);
        }

        RelativeLayout item_layout_left = ViewUtil.findViewCached(convertView, R.id.item_left);
        RelativeLayout item_layout_right = ViewUtil.findViewCached(convertView, R.id.item_right);
        ImageView iv_body = ViewUtil.findViewCached(convertView, R.id.iv_body);
        TextView tv_name = ViewUtil.findViewCached(convertView, R.id.tv_name);
        TextView tv_spec = ViewUtil.findViewCached(convertView, R.id.tv_spec);
        TextView tv_price = ViewUtil.findViewCached(convertView, R.id.tv_price);
        TextView tv_amount = ViewUtil.findViewCached(convertView, R.id.tv_amount);
        ImageView btn_jian = ViewUtil.findViewCached(convertView, R.id.btn_jian);
        ImageView btn_jia = ViewUtil.findViewCached(convertView, R.id.btn_jia);
        final TextView et_amount = ViewUtil.findViewCached(convertView, R.id.et_amount);
        TextView tv_delete = ViewUtil.findViewCached(convertView, R.id.item_right_txt);

        // Set on every bind, recycled rows included, so each row gets the current rightWidth.
        item_layout_left.setLayoutParams(new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        item_layout_right.setLayoutParams(new LinearLayout.LayoutParams(rightWidth, RelativeLayout.LayoutParams.MATCH_PARENT));

        ImageLoader.getInstance().displayImage(orderBody.getImg(), iv_body, ImageDisplayOptions.buildDisplayOptions());
        tv_name.setText(orderBody.getProduct_name());
        // Joins SKU attributes and packing with a semicolon and space, e.g. attributes "red" and
        // packing "12" give "red; 12".
        tv_spec.setText(orderBody.getProduct_sku_attr()+"; "+orderBody.getMass_packing());
        tv_price.setText("¥"+orderBody.getPrice());
        // This is the amount stored on the order itself, separate from the cart quantity set
        // below.
        tv_amount.setText("购买数量："+orderBody.getAmount());
        //订单商品购物车中的数量
        et_amount.setText(""+ OrderCart.getInstance().getQuantity(orderBody));
        tv_delete.setText("删除");

        // The right panel reports only the item's id, not the whole orderBody.
        item_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view,orderBody.getId());
                }
            }
        });

        btn_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDecrease(orderBody);
                }
            }
        });

        btn_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onIncrease(orderBody);
                }
            }
        });


        //输入购物车数量
        et_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Parses the shown quantity, e.g. "3" gives 3; Integer.valueOf throws
                    // NumberFormatException for empty or non-numeric text.
                    int int_amount = Integer.valueOf(et_amount.getText().toString());
                    listener.onAmountEdited(orderBody, int_amount);
                }
            }
        });

        return convertView;
    }



    /**
     * The adapter changes no quantity itself, so the shown number moves only after the host
     * updates OrderCart and the list is redrawn.
     */
    public interface OnOrderBodyActionListener {
        void onItemClick(View v,int orderBodyId);
        void onIncrease(UOrderDetails.orderBody p);
        void onAmountEdited(UOrderDetails.orderBody p,int amount);
        void onDecrease(UOrderDetails.orderBody p);
    }
}
