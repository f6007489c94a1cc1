/*
 * Renders market product cards. Each card has a name, packing mass, channel price, optional
 * sales-volume text, optional struck-through original price, a promotion marker, an add-to-cart
 * button and an icon. setProducts stores the caller's list by reference and refreshes. The card
 * layout's tap sends onProductClick and the add button sends onAddToCart, both with the product
 * id, to the MarketActionListener. The add button's image depends on whether the ProductCart
 * singleton reports a quantity above zero. The icon view's tag holds the URL of the last finished
 * load, so binding the same product again does not reload it.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class MarketProductAdapter extends BaseAdapter {

    private Context context;
    private MarketActionListener listener;
    /**
     * Starts empty so getCount is 0 before data arrives; setProducts replaces it rather than
     * copying into it.
     */
    private List<UProduct.Product> products;

    public MarketProductAdapter(Context context, MarketActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.products = new ArrayList<>();
    }

    public void setProducts(List<UProduct.Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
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
        if (view == null) {
            view = View.inflate(context, R.layout.fragment_umarket_item, null);
        }

        final ImageView imageView = (ImageView) ViewUtil.findViewCached(view, R.id.image);
        TextView name = (TextView) ViewUtil.findViewCached(view, R.id.name_text);
        TextView weight = (TextView) ViewUtil.findViewCached(view, R.id.weight_text);
        TextView price = (TextView) ViewUtil.findViewCached(view, R.id.price_text);
        TextView old_price = (TextView) ViewUtil.findViewCached(view, R.id.tv_old_price);
        TextView sales_valume = (TextView) ViewUtil.findViewCached(view, R.id.sales_valume);
        // setFlags replaces the paint's whole flag set with anti-alias plus strike-through, so any
        // other flag on that paint is cleared; it runs on every bind, new view or reused.
        old_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView iv_sales = (ImageView) ViewUtil.findViewCached(view, R.id.iv_sales);

        
        final UProduct.Product product = products.get(i);
        name.setText(product.getName());
        // Concatenating with "" turns the mass into a String whatever type the getter returns, so
        // setText never treats a number as a resource id.
        weight.setText(product.getMass_packing() + "");
        price.setText("¥" + product.getChannel_price());

        // Null or empty hides the sales label. Otherwise it is filled and set VISIBLE again,
        // because a reused card may have hidden it for an earlier product.
        if (product.getSales_valume_string() == null || "".equals(product.sales_valume_string)) {
            sales_valume.setVisibility(View.GONE);
        } else {
            sales_valume.setText(product.getSales_valume_string());
            sales_valume.setVisibility(View.VISIBLE);
        }

        // The original price follows the same null-or-empty rule; GONE also gives up its space in
        // the card, and when present it gets a ¥ prefix.
        if (product.origin_channel_price == null || "".equals(product.origin_channel_price)) {
            old_price.setVisibility(View.GONE);
        } else {
            old_price.setVisibility(View.VISIBLE);
            old_price.setText("¥" + product.origin_channel_price);
        }

        RelativeLayout product_layout = (RelativeLayout) ViewUtil.findViewCached(view, R.id.product_layout);
        // product is final, so each tap reports the id of the product bound at that time, even
        // after the view is bound again for another one.
        product_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProductClick(product.getId());
            }
        });

        /**************加购物车按钮*************/
        ImageView addcart = (ImageView) ViewUtil.findViewCached(view, R.id.add_btn);
        addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddToCart(product.getId());
            }
        });

        // The quantity picks the button image: 2 gives addcart_selector, 0 gives addcart_normal.
        // The image is set on every bind, so a reused card shows the state of its current product.
        int cartQuantity = ProductCart.getInstance().getQuantity(product);
        addcart.setImageResource(cartQuantity > 0 ? R.drawable.addcart_selector : R.drawable.addcart_normal);

        // getActivity_info must return a non-null list; an empty list hides the promotion marker
        // and any entries show it.
        if (product.getActivity_info().size() == 0) {
            iv_sales.setVisibility(View.GONE);
        } else {
            iv_sales.setVisibility(View.VISIBLE);
        }

        // 已加载过同一地址的图片时不再重复加载
        String oldurl = (String) imageView.getTag();
        // Worked case: a card bound again to a product whose icon already finished loading has its
        // tag equal to that URL, so no request is made. A different URL, or one still loading with
        // a null tag, goes on to a fresh load.
        if (oldurl != null && oldurl.equals(product.getIcon_url())) {

        } else {
            // Clearing the tag first means a card moved to another product never keeps the old
            // URL. If the new load then fails, the next bind tries again instead of skipping.
            imageView.setTag(null);
            ImageLoader.getInstance().displayImage(
                    product.getIcon_url(), imageView,
                    ImageDisplayOptions.buildDisplayOptions(), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View target) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View target,
                                                    FailReason failReason) {
                            // Failures are only logged by type under the rrcc tag, and the view
                            // tag stays null, so a later bind retries.
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    Log.i("rrcc", "IO_ERROR");
                                    break;
                                case DECODING_ERROR:
                                    Log.i("rrcc", "DECODING_ERROR");
                                    Uri.parse(imageUri);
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
                            // Only a finished load marks the view with the product's icon URL,
                            // which is what the skip check above compares against.
                            imageView.setTag(product.getIcon_url());
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View target) {

                        }
                    });
        }

        return view;
    }

    /**
     * Both callbacks receive only the product id, so the implementer must look the product up
     * itself if it needs more than that.
     */
    public interface MarketActionListener {
        void onProductClick(int productId);

        void onAddToCart(int productId);
    }

}
