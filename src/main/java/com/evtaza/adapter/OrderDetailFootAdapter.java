/*
 * Feeds the line items of one order into a list view: each row shows the product image, name,
 * packing, SKU attributes and quantity. Rows come from a foot-item layout and are reused when the
 * list supplies one. The image goes to the Universal Image Loader singleton with options from
 * ImageDisplayOptions, and the text fields are set separately.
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
import com.evtaza.bean.BOrderDetailBean;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.ViewUtil;

import java.util.List;

public class OrderDetailFootAdapter extends BaseAdapter {
    private Context                    context;
    private List<BOrderDetailBean.OrderBody> orderBodies;

    public OrderDetailFootAdapter(Context context, List<BOrderDetailBean.OrderBody> orderBodies) {
        this.context = context;
        this.orderBodies = orderBodies;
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
        // Row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflate only when the list has no recycled row to reuse.
            convertView = View.inflate(context, R.layout.include_order_detail_foot_item, null);
        }
        ImageView product_img = (ImageView) ViewUtil.findViewCached(convertView, R.id.product_img);
        TextView product_name = (TextView) ViewUtil.findViewCached(convertView, R.id.product_name);
        TextView product_spec = (TextView) ViewUtil.findViewCached(convertView, R.id.product_spec);
        TextView product_nature = (TextView) ViewUtil.findViewCached(convertView, R.id.product_nature);
        TextView product_num = (TextView) ViewUtil.findViewCached(convertView, R.id.product_num);

        // Image loading sits in its own try so that a failure there does not stop the text fields
        // below from being filled.
        try {
        ImageLoader.getInstance().displayImage(orderBodies.get(position).getImg(), product_img,
                ImageDisplayOptions.buildDisplayOptions());
        } catch (Exception e) {
        }
        // An exception here is swallowed; labels set before it keep their new text.
        try {
            product_name.setText(orderBodies.get(position).getProduct_name());
            product_spec.setText(orderBodies.get(position).getIndividual_packing());
            product_nature.setText(orderBodies.get(position).getProduct_sku_attr());
            // An amount of 3 shows as "x 3".
            product_num.setText("x "+ orderBodies.get(position).getAmount());
        } catch (Exception e) {
        }
        return convertView;
    }
}
