/*
 * Lists the product lines of a refund, showing image, name, SKU attribute, unit price and refunded
 * quantity. It starts empty; setDetails swaps in a new list and triggers a redraw.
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
import com.evtaza.bean.URefundDetail;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RefundDetailAdapter extends BaseAdapter {
    private Context context;
    private List<URefundDetail.Detail> details;

    public RefundDetailAdapter (Context context) {
        super();
        this.context = context;
        // Empty, so getCount returns 0 before any data is set.
        details = new ArrayList<>();
    }

    public void setDetails(List<URefundDetail.Detail> details) {
        // Keeps the caller's list itself, not a copy.
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final URefundDetail.Detail detail = details.get(position);
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.activity_uorderrefunddetails_body_item, null);
        }
        ImageView iv_icon = (ImageView) ViewUtil.findViewCached(view, R.id.iv_icon);
        TextView tv_name = (TextView) ViewUtil.findViewCached(view, R.id.tv_name);
        TextView tv_weight = (TextView) ViewUtil.findViewCached(view, R.id.tv_weight);
        TextView tv_price = (TextView) ViewUtil.findViewCached(view, R.id.tv_price);
        TextView tv_amount = (TextView) ViewUtil.findViewCached(view, R.id.tv_amount);

        // Universal Image Loader fetches the image in the background and places it into this
        // possibly recycled row.
        ImageLoader.getInstance().displayImage(detail.product_img, iv_icon, ImageDisplayOptions.buildDisplayOptions());
        tv_name.setText(detail.product_name);
        tv_weight.setText(detail.product_sku_attr);
        // Price gets the yuan sign, so 12.5 shows "¥12.5"; the quantity below gets an x prefix, as
        // in "x2".
        tv_price.setText("¥"+detail.price);
        tv_amount.setText("x"+detail.refund_sku_amout);

        return view;
    }
}
