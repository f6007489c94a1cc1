/*
 * Lists the product lines of an order, showing image, name, packing text, quantity and a gift
 * marker. It starts with an empty list, so it can be attached before data arrives. setOrderBodies
 * swaps in the list and refreshes the attached view.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtaza.R;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderBodyAdapter extends BaseAdapter {
    private Context context;
    private List<UOrderDetails.orderBody> orderBodies;

    public OrderBodyAdapter (Context context) {
        super();
        this.context = context;
        // Empty list, so getCount returns 0 until setOrderBodies is called.
        orderBodies = new ArrayList<>();
    }

    public void setOrderBodies(List<UOrderDetails.orderBody> SKUs) {
        // Stores the caller's list itself, so later changes to it show only after another
        // notifyDataSetChanged.
        this.orderBodies = SKUs;
        notifyDataSetChanged();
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
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.activity_uorderdetails_body_item, null);
        }
        ImageView iconImage = (ImageView) ViewUtil.findViewCached(view, R.id.icon_image);
        ImageView iv_gift = (ImageView) ViewUtil.findViewCached(view, R.id.iv_gift);
        TextView productNameText = (TextView) ViewUtil.findViewCached(view, R.id.product_name_text);
        TextView productSKUText = (TextView) ViewUtil.findViewCached(view, R.id.product_sku_attr_text);
        TextView amountText = (TextView) ViewUtil.findViewCached(view, R.id.amount_text);

        UOrderDetails.orderBody orderBody = orderBodies.get(position);
        // Loads the image URL through Universal Image Loader with the shared display options.
        ImageLoader.getInstance().displayImage(orderBody.getImg(), iconImage, ImageDisplayOptions.buildDisplayOptions());
        productNameText.setText(orderBody.getProduct_name());
        productSKUText.setText(orderBody.getMass_packing());
        // Quantity shown with an x prefix; for example, amount 3 reads "x3".
        amountText.setText("x"+orderBody.getAmount());
        // The gift icon shows only when active_num is positive. Both branches set visibility, so a
        // recycled row does not keep the previous state.
        if (orderBody.getActive_num() > 0){
            iv_gift.setVisibility(View.VISIBLE);
        }else {
            iv_gift.setVisibility(View.GONE);
        }

        return view;
    }
}
