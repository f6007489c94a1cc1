/*
 * Feeds a list of products into a list view. Each row shows the mass packing, name, a
 * stock-warning label and the collected stock. A click on the row's product layout opens
 * BProductDetailActivity for that product. Rows are inflated from a product-item layout only when
 * the list offers no recycled row. A null list entry leaves the reused row as it is.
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
import com.evtaza.activity.BProductDetailActivity;
import com.evtaza.bean.BProductBean;
import com.evtaza.util.ViewUtil;

import java.util.List;

public class ProductAdapter2 extends BaseAdapter {
    private Context                    context;
    private List<BProductBean.Product> products;

    public ProductAdapter2(Context context, List<BProductBean.Product> products) {
        this.context = context;
        this.products = products;
    }
    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row skips inflation and is refilled below.
            convertView = View.inflate(context, R.layout.fragment_bproduct_item, null);
        }
        LinearLayout productlayout = (LinearLayout) ViewUtil.findViewCached(convertView, R.id.productlayout);
        TextView product_name = (TextView) ViewUtil.findViewCached(convertView, R.id.product_name);
        TextView product_warning = (TextView) ViewUtil.findViewCached(convertView, R.id.product_warning);
        TextView product_num = (TextView) ViewUtil.findViewCached(convertView, R.id.product_num);
        TextView productmass_packing = (TextView) ViewUtil.findViewCached(convertView, R.id.productspec);
        // Final so the click listener can read it later.
        final BProductBean.Product product = products.get(position);
        if(product!=null){
            productmass_packing.setText(product.getMass_packing());
            product_name.setText(product.getName());
            // Only the exact string "0" clears the label; any other value, including null, shows
            // 库存预警.
            if("0".equals(product.getStock_warning())){
                product_warning.setText("");
            }else{
                product_warning.setText("库存预警");
            }
            // A null stock clears the reused row's old number.
            if(product.getCollect_stock()!=null){
                product_num.setText(product.getCollect_stock());
            }else{
                product_num.setText("");
            }
            // Set on each bind so a recycled row opens the product it now shows; the id travels
            // under the key "productId".
            productlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = product.getId();
                    Intent intent =  new Intent(context, BProductDetailActivity.class);
                    intent.putExtra("productId", id);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
