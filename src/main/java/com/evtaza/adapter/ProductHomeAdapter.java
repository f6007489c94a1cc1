/*
 * Renders home-page product cards with name, packing mass, channel price, optional sales text over
 * a translucent background, optional struck-through original price, promotion marker, add-to-cart
 * button and icon. getCount caps the visible number at showCount, so setShowCount(4) with ten
 * products binds only the first four, while the default shows all. Tapping a card's chs_parent
 * layout reports the product id through onProductClick, while the add button passes the whole
 * Product to onAddToCart. The add image switches to the homepage selector once ProductCart reports
 * a quantity above zero. The icon view's tag keeps the URL of the last finished load, so binding
 * the same product again does not reload it.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ProductHomeAdapter extends BaseAdapter {

    private Context context;
    private List<UProduct.Product> products;
    private int columns = 2;            //一排显示的列数
    /**
     * Cap used by getCount; Integer.MAX_VALUE means no cap in practice. setShowCount does not call
     * notifyDataSetChanged, so set it before setProducts or refresh afterwards.
     */
    private int showCount = Integer.MAX_VALUE;
    private ProductActionListener listener;

    public ProductHomeAdapter(Context context, ProductActionListener listener) {
        this.context = context;
        this.products = new ArrayList<>();
        this.listener = listener;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setProducts(List<UProduct.Product> products) {
        // Stored by reference, not copied, so the caller's later edits appear at the next refresh.
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 3 products and showCount 6 the count is 3. With 10 products and showCount 6 it is
        // 6, and positions 6 to 9 are never bound.
        return Math.min(products.size(), showCount);
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Fetched before anything else and final so both click listeners capture this product
        // object.
        final UProduct.Product product = products.get(i);

        if (view == null) {
            view = View.inflate(context, R.layout.fragment_uhomepage_item, null);
        }

        final ImageView image = (ImageView) ViewUtil.findViewCached(view, R.id.image);
        TextView name = (TextView) ViewUtil.findViewCached(view, R.id.name_text);
        TextView weight = (TextView) ViewUtil.findViewCached(view, R.id.weight_text);
        TextView price = (TextView) ViewUtil.findViewCached(view, R.id.price_text);
        TextView old_price = (TextView) ViewUtil.findViewCached(view, R.id.tv_old_price);
        TextView sales_valume = (TextView) ViewUtil.findViewCached(view, R.id.sales_valume);
        // setFlags replaces the whole flag set with these two, and it runs on every bind, new view
        // or reused.
        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);                      //加入删除线
        ImageView iv_sales = (ImageView) ViewUtil.findViewCached(view, R.id.iv_sales);
        ImageView addcart = (ImageView) ViewUtil.findViewCached(view, R.id.add_btn);

        name.setText(product.getName());
        // Concatenating with "" forces the String overload of setText, so a numeric mass is never
        // taken as a resource id.
        weight.setText(product.getMass_packing() + "");
        price.setText("¥" + product.getChannel_price());


        // Null or empty hides the sales label; otherwise it is filled and made visible again for a
        // reused card.
        if (product.getSales_valume_string() == null || "".equals(product.sales_valume_string)) {
            sales_valume.setVisibility(View.GONE);
        } else {
            sales_valume.setText(product.getSales_valume_string());
            // 0x66 is 102 of 255, so the label background is drawn at about 40 percent opacity;
            // this runs only when the label is shown.
            sales_valume.getBackground().setAlpha(0x66);            //0~255透明度值
            sales_valume.setVisibility(View.VISIBLE);
        }

        if (product.origin_channel_price == null || "".equals(product.origin_channel_price)) {
            // INVISIBLE, unlike the GONE used for the sales label, keeps the old price's space, so
            // the card layout does not shift when a product has no original price.
            old_price.setVisibility(View.INVISIBLE);
        } else {
            old_price.setVisibility(View.VISIBLE);
            old_price.setText("¥" + product.origin_channel_price);
        }

        /**************促销标签*************/
        if (product.getActivity_info().size() == 0) {
            iv_sales.setVisibility(View.GONE);
        } else {
            iv_sales.setVisibility(View.VISIBLE);
        }

        /**************加购物车按钮*************/
        addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the card tap, this hands over the whole product, which the listener gets
                // without a lookup by id.
                listener.onAddToCart(product);
            }
        });


        LinearLayout chs_parent = (LinearLayout) ViewUtil.findViewCached(view, R.id.chs_parent);

        // Set again on every bind so a reused card opens the product it now shows.
        chs_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProductClick(product.getId());
            }
        });

        //设置加购物车的选中状态
        int cartQuantity = ProductCart.getInstance().getQuantity(product);
        // For example, a cart quantity of 1 gives addcart_selector_homepage and 0 gives
        // addcart_normal_homepage; it is set on every bind so a reused card never keeps an old
        // state.
        addcart.setImageResource(cartQuantity > 0 ? R.drawable.addcart_selector_homepage : R.drawable.addcart_normal_homepage);


        // 已加载过同一地址的图片时不再重复加载
        String oldurl = (String) image.getTag();
        // Worked case: if this view already finished loading the same icon URL, its tag matches
        // and nothing is requested. A new URL, or a load still in progress with a null tag, goes
        // on to displayImage.
        if (oldurl != null && oldurl.equals(product.getIcon_url())) {

        } else {
            // Clearing the tag before loading means a failed or unfinished load leaves no URL
            // behind, so the next bind retries.
            image.setTag(null);
            ImageLoader.getInstance().displayImage(product.getIcon_url(), image,
                    ImageDisplayOptions.buildDisplayOptions(), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View target) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View target,
                                                    FailReason failReason) {
                            // Failures are only logged by type under the rrcc tag; nothing is
                            // retried here and the tag stays null.
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    Log.i("rrcc", "IO_ERROR");
                                    break;
                                case DECODING_ERROR:
                                    Log.i("rrcc", "DECODING_ERROR");
                                    break;
                                case NETWORK_DENIED:
                                    Log.i("rrcc", "NETWORK_DENIED");
                                    break;
                                case OUT_OF_MEMORY:
                                    Log.i("rrcc", "OUT_OF_MEMORY");
                                    break;
                                case UNKNOWN:
                                    Log.i("rrcc", "UNKNOWN");
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View target,
                                                      Bitmap bitmap) {
                            // Only a finished load records the product's icon URL as the tag,
                            // which the skip check above compares against.
                            image.setTag(product.getIcon_url());
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View target) {

                        }
                    });
        }

        return view;
    }

    /**
     * onProductClick gets only the id, while onAddToCart gets the full product object bound to the
     * card.
     */
    public interface ProductActionListener {
        void onProductClick(int productId);

        void onAddToCart(UProduct.Product product);
    }
}
