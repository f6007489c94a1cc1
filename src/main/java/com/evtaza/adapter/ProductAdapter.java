/*
 * Binds product summaries to list rows: name, packing, price, an optional struck-through old
 * price, sales text and an activity icon. Row taps and the add button go to the
 * OnProductActionListener given at construction. The add button's image shows whether ProductCart
 * already holds the product. The product image loads only when the ImageView's tag differs from
 * this product's URL, and the tag is set once a load completes, so redrawing a row that already
 * shows its image skips the loader.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UProduct;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.ProductCart;
import com.evtaza.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

    private Context context;
    private OnProductActionListener listener;
    /**
     * Starts empty and is replaced, not copied, by setProducts.
     */
    private List<UProduct.Product> products;

    public ProductAdapter(Context context,OnProductActionListener listener){
        this.context = context;
        this.listener = listener;
        this.products = new ArrayList<>();
    }

    public void setProducts(List<UProduct.Product> products){
        this.products = products;
        this.notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final UProduct.Product product = products.get(position);

        if(convertView==null){
            convertView = View.inflate(context, R.layout.activity_uproductlist_item,null);
        }

        final ImageView iv_product = ViewUtil.findViewCached(convertView, R.id.iv_product);
        TextView tv_name = ViewUtil.findViewCached(convertView, R.id.tv_name);
        TextView tv_sku_attr = ViewUtil.findViewCached(convertView, R.id.tv_sku_attr);
        TextView tv_price = ViewUtil.findViewCached(convertView, R.id.tv_price);
        TextView tv_old_price = ViewUtil.findViewCached(convertView, R.id.tv_old_price);
        TextView tv_sales_valume = ViewUtil.findViewCached(convertView, R.id.sales_valume);//销量
        // setFlags replaces the paint's existing flags with these two.
        tv_old_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView iv_sales = ViewUtil.findViewCached(convertView, R.id.iv_sales);//活动icon
        tv_name.setText(product.getName());
        // Appending "" turns whatever getMass_packing returns into a String for setText; a null
        // shows as "null".
        tv_sku_attr.setText(product.getMass_packing()+"");
        tv_price.setText("¥"+product.getChannel_price());

        //销量
        if(product.getSales_valume_string()==null||"".equals(product.sales_valume_string)){
            tv_sales_valume.setVisibility(View.GONE);
        }else {
            tv_sales_valume.setText(product.getSales_valume_string());
            tv_sales_valume.setVisibility(View.VISIBLE);
        }
      //原价
        if(product.origin_channel_price==null||"".equals(product.origin_channel_price)){
            tv_old_price.setVisibility(View.GONE);
        }else {
            tv_old_price.setVisibility(View.VISIBLE);
            tv_old_price.setText("¥"+product.origin_channel_price);
        }

        //活动icon判断
        if(product.getActivity_info().size()==0){
            iv_sales.setVisibility(View.GONE);
        }else {
            iv_sales.setVisibility(View.VISIBLE);
        }

        View ll_productitem = ViewUtil.findViewCached(convertView,R.id.ll_parent);
        ll_productitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so the constructor must receive a
                // non-null one.
                listener.onProductClick(product.getId());
            }
        });

        ImageView iv_add_to_cart = ViewUtil.findViewCached(convertView,R.id.add_btn);
        iv_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddToCart(product);
            }
        });
        // Uses the selected drawable when the cart quantity is above 0; the adapter does not
        // redraw itself, so a new add shows only after the host refreshes the list.
        iv_add_to_cart.setImageResource(ProductCart.getInstance().getQuantity(product)>0?R.drawable.addcart_selector:R.drawable.addcart_normal);

        // The tag holds the URL of the last image that finished loading into this ImageView; a
        // match means that bitmap is already in place. A failed or cancelled load leaves the tag
        // as it was, so the next bind tries again.
        String url = (String) iv_product.getTag();
        if (url == null || !url.equals(product.getIcon_url())) {
            ImageLoader.getInstance().displayImage(product.getIcon_url(), iv_product, ImageDisplayOptions.buildDisplayOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    iv_product.setTag(product.getIcon_url());
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        return convertView;
    }

    public interface OnProductActionListener {
        void onProductClick(int id);
        void onAddToCart(UProduct.Product product);
    }
}
