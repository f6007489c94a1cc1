/*
 * Shows one product's detail screen. The activity reads a product id from its launching intent and
 * hands it to ProductDetailsPresenter, which calls back through the ProductDetailView methods to
 * fill in pictures, promotions, text, favorite state, a web description and SKU dialogs. Clicks on
 * the back, favorite, cart, buy-now and attribute views go to the presenter, which decides which
 * dialog method to call back. The three SKU dialog methods build the same SkuSelectDialog and
 * differ only in the listener they attach: add to cart, submit an order, or record the chosen
 * attributes. Views are bound before loading starts because the callbacks write straight into
 * these fields.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.bean.UAdvertise;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UProductAttributeList;
import com.evtaza.bean.UProductStandard;
import com.evtaza.presenter.ProductDetailsPresenter;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.DetailsAutoSwitchPicHolder;
import com.evtaza.util.ProductCart;
import com.evtaza.util.SkuSelectDialog;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.ProductDetailView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UProductDetailsActivity extends BaseActivity implements View.OnClickListener, ProductDetailView {

    private WebView detailWebView;

    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;

    private ImageView collectionIcon;
    private ImageView shopcartIcon;

    private TextView nameText;
    private TextView weightText;
    private TextView salesVolumeText;
    private TextView priceText;
    private TextView oldPriceText;
    private LinearLayout salesLayout;
    private LinearLayout salesListLayout;
    private LinearLayout remarkLayout;
    private TextView remarkText;
    private TextView collectionText;
    private TextView attributeText;

    private FrameLayout picContainer;
    private DetailsAutoSwitchPicHolder picHolder;

    private String productId;
    /**
     * Holds the activity itself; dialogs, toasts and the promotion rows built at runtime all use
     * it as their context.
     */
    private Context context;
    private View rootView;

    private ProductDetailsPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root view is kept in a field so that initPicHolder can find the picture container
        // later, after onCreate has returned.
        rootView = View.inflate(this, R.layout.activity_uproduct_details, null);
        setContentView(rootView);

        context = this;

        bindViews(rootView);
        // The id is read as a String; the list screen turns its int id into text with + "" so that
        // this lookup matches.
        productId = getIntent().getStringExtra("ProductId");

        presenter = new ProductDetailsPresenter(this);
        // Loading starts only after bindViews, so every presenter callback finds its target views
        // already assigned.
        presenter.loadProductDetails(productId, this);
    }

    private void bindViews(View rootView) {
        contentLayout = ViewUtil.findView(rootView, R.id.content_layout);
        bottomLayout = ViewUtil.findView(rootView, R.id.bottom_layout);

        nameText = ViewUtil.findView(rootView, R.id.name_text);
        weightText = ViewUtil.findView(rootView, R.id.weight_text);
        salesVolumeText = ViewUtil.findView(rootView, R.id.sales_valume);
        priceText = ViewUtil.findView(rootView, R.id.price_text);
        oldPriceText = ViewUtil.findView(rootView, R.id.tv_old_price);

        salesLayout = ViewUtil.findView(rootView, R.id.sales_layout);
        salesListLayout = ViewUtil.findView(rootView, R.id.saleslist_parent);

        attributeText = ViewUtil.findView(rootView, R.id.attribute_text);
        // The attribute label doubles as a button; onClick sends it to the presenter, which opens
        // the attribute dialog.
        attributeText.setOnClickListener(this);

        remarkLayout = ViewUtil.findView(rootView, R.id.ll_remark);
        remarkText = ViewUtil.findView(rootView, R.id.tv_remark);

        detailWebView = ViewUtil.findView(rootView, R.id.wb_detail);


        ViewUtil.findView(rootView, R.id.left_back).setOnClickListener(this);
        ViewUtil.findView(rootView, R.id.buynow_btn).setOnClickListener(this);

        ViewUtil.findView(rootView, R.id.add_shopcart_btn).setOnClickListener(this);
        shopcartIcon = ViewUtil.findView(rootView, R.id.iv_shopcart);

        ViewUtil.findView(rootView, R.id.cll_collection).setOnClickListener(this);
        collectionIcon = ViewUtil.findView(rootView, R.id.iv_collection);
        collectionText = ViewUtil.findView(rootView, R.id.tv_collection);

    }

    /**
     * Called from showPictures, so the holder is created only once picture URLs have arrived.
     */
    private void initPicHolder() {
        picContainer = ViewUtil.findView(rootView, R.id.auto_play_pic_container);
        picHolder = new DetailsAutoSwitchPicHolder(context);

        View picView = picHolder.getView();
        picContainer.addView(picView);
    }

    private void configureWebView() {
        detailWebView.requestFocus();
        detailWebView.getSettings().setSupportZoom(false);
        detailWebView.getSettings().setBuiltInZoomControls(false);
        detailWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy when one exists, even if it is stale, and
        // uses the network only otherwise.
        detailWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置自适应屏幕，两者合用
        detailWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        detailWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // These two settings let page scripts open new windows, and let the WebView accept
        // requests for more than one window.
        detailWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWebView.getSettings().setSupportMultipleWindows(true);


        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        detailWebView.setWebViewClient(new WebViewClient());
        detailWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, so the settings are applied again each time the screen becomes
        // visible, not only at first launch.
        configureWebView();
    }


    @Override
    public void showMessageDialog(String message) {
        // The positive button's listener adds no action of its own; the dialog only displays the
        // message.
        new AlertDialogBuilder(context).create().setTitle("提示").setMessage(message).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }


    @Override
    public void loadDetailPage(String url) {
        // The WebView has been configured in onStart by the time the presenter delivers this URL.
        detailWebView.loadUrl(url);
    }

    @Override
    public void showActivities(List<UProduct.activityInfo> salesList) {
        // Rows are appended to salesListLayout without clearing it, one row per activity entry on
        // each call.
        salesLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < salesList.size(); i++) {
            UProduct.activityInfo activityInfo = salesList.get(i);

            LinearLayout singleLayout = new LinearLayout(context);
            singleLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Padding values here are in pixels, not density-independent units.
            singleLayout.setPadding(0, 10, 0, 5);

            ImageView iconImage = new ImageView(context);
            iconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            TextView contentText = new TextView(context);
            // 设置字体
            contentText.setTextSize(13f);
            contentText.setTextColor(getResources().getColor(R.color.color_00));
            contentText.setPadding(15, 0, 0, 0);


            // sales_icon3 and an empty text are the defaults, so types 3, 4 and unknown types keep
            // the third icon.
            String contentStr = "";
            int imageResId = R.drawable.sales_icon3;
            if (activityInfo.getType() == 1) {
                imageResId = R.drawable.sales_icon1;

                String unitStr = "";
                // Unit "1" adds the ten-thousand-yuan suffix and "2" adds the plain yuan suffix;
                // any other value leaves no unit.
                if ("1".equals(activityInfo.getUnit())) {
                    unitStr = "万元";
                } else if ("2".equals(activityInfo.getUnit())) {
                    unitStr = "元";
                }

                // Example: condition 5, unit "1" and rewards 2 give the text 月销售额满5万元返点2%.
                contentStr = "月销售额满" + activityInfo.getCondition() + unitStr + "返点" + activityInfo.getRewards() + "%";
            } else if (activityInfo.getType() == 2) {
                imageResId = R.drawable.sales_icon2;

                // Example: condition 10 and rewards 1 give 单笔订单满10赠本品1份.
                contentStr = "单笔订单满" + activityInfo.getCondition() + "赠本品" + activityInfo.getRewards() + "份";
            } else if (activityInfo.getType() == 3) {
                // The discount string is read as a fraction and scaled to a percentage. "0.85"
                // gives 85.0 and shows as 85; "0.125" gives 12.5 and shows as 12.5. The pattern
                // keeps at most two decimals and drops trailing zeros. A null or non-numeric
                // string throws.
                double tempDis = Double.valueOf(activityInfo.getDiscount()) * 100;
                DecimalFormat format = new DecimalFormat("#0.##");
                String discount = format.format(tempDis);
                contentStr = "折扣" + discount + "%";
            } else if (activityInfo.getType() == 4) {
                // The uniform price is appended exactly as the server sent it, with no formatting.
                contentStr = "统一价格" + activityInfo.getUniform_price();
            } else {
                contentStr = "其他活动";
            }

            iconImage.setImageResource(imageResId);
            contentText.setText(contentStr);

            singleLayout.addView(iconImage);
            singleLayout.addView(contentText);

            salesListLayout.addView(singleLayout);
        }
    }

    @Override
    public void showProduct(UProduct.Product product) {
        // The content and bottom bars become visible only once product data has arrived.
        contentLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        nameText.setText("名称：" + product.getName());
        weightText.setText(product.getMass_packing());
        salesVolumeText.setText(product.getSales_valume_string());
        priceText.setText("¥" + product.getChannel_price());

        remarkText.setText(product.getRemark());
        // The remark row is hidden only when the remark is exactly the empty string.
        if ("".equals(product.getRemark())) {
            remarkLayout.setVisibility(View.GONE);
        }


        // The cart icon shows the selected drawable when the shared ProductCart already holds a
        // positive quantity of this product.
        int count = ProductCart.getInstance().getQuantity(product);

        if (count > 0)
            shopcartIcon.setImageResource(R.drawable.details_add_selector);
        else
            shopcartIcon.setImageResource(R.drawable.details_add_normal);

        //显示原价
        if (product.origin_channel_price != null && !"".equals(product.origin_channel_price)) {
            // The old price appears only when origin_channel_price is non-null and non-empty;
            // otherwise the view keeps its layout visibility.
            oldPriceText.setVisibility(View.VISIBLE);

            // setFlags replaces every existing paint flag, which is why anti-aliasing is set again
            // together with strike-through.
            oldPriceText.setText("¥" + product.origin_channel_price);
            // 画删除线
            oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

    }

    @Override
    public void showProductResult(String message) {
        // Result messages reuse the loading dialog, exactly as showProgress does.
        showLoading(message);
    }

    @Override
    public void showProgress(String message) {
        showLoading(message);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void showError(String message) {
        // The loading dialog is dismissed first so it does not stay on screen above the error
        // toast.
        hideProgress();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissLoadingDialog() {
        // When the presenter calls this, the order submission screen opens.
        startActivity(new Intent(context, USubmitOrderActivity.class));
    }

    @Override
    public void showSkuInfo(UProduct.skuInfo sku) {
        // The sku argument is not read; the label is reset to its prompt text.
        attributeText.setText("请选择商品属性");
    }

    @Override
    public void setFavorite(boolean collected) {
        if (collected) {
            collectionIcon.setImageResource(R.drawable.details_collection_selector);
            collectionText.setText("已收藏");
        } else {
            collectionIcon.setImageResource(R.drawable.details_collection_normal);
            collectionText.setText("收藏");
        }
    }

    @Override
    public void showAddToCartDialog(UProduct.Product product) {
        // Messages the dialog raises are shown through showMessageDialog as an alert.
        SkuSelectDialog dialog = new SkuSelectDialog(context, new SkuSelectDialog.OnMessageListener() {
            @Override
            public void onMessage(String message) {
                showMessageDialog(message);
            }
        });
        dialog.build();
        dialog.setProduct(product);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setStandards(product.standard_list);
        dialog.setAttributes(product.attribute_list);

        dialog.show();
        // After any add result, the cart icon switches to the selected drawable and the message is
        // shown through BaseActivity's showToast. The super qualifier is needed inside this
        // anonymous class.
        dialog.setAddResultListener(new SkuSelectDialog.OnAddResultListener() {
            @Override
            public void onAddResult(String message) {
                shopcartIcon.setImageResource(R.drawable.details_add_selector);
                UProductDetailsActivity.super.showToast(message);
            }
        });
    }

    @Override
    public void showBuyNowDialog(final UProduct.Product product) {
        SkuSelectDialog dialog = new SkuSelectDialog(context, new SkuSelectDialog.OnMessageListener() {
            @Override
            public void onMessage(String message) {
                showMessageDialog(message);
            }
        });
        dialog.build();
        dialog.setProduct(product);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setStandards(product.standard_list);
        dialog.setAttributes(product.attribute_list);

        dialog.show();
        dialog.setCartListener(new SkuSelectDialog.OnCartAddListener() {
            @Override
            public void onCartAdd(UProductStandard standard, UProductAttributeList.SkuPath skuPath, int count) {
                // Buying now skips the cart: the chosen standard, SKU path and count go straight
                // to the presenter's submitOrder.
                presenter.submitOrder(product, standard, skuPath, count, context);
            }
        });
    }

    @Override
    public void showAttributeDialog(UProduct.Product product) {
        SkuSelectDialog dialog = new SkuSelectDialog(context, new SkuSelectDialog.OnMessageListener() {
            @Override
            public void onMessage(String message) {
                showMessageDialog(message);
            }
        });
        dialog.build();
        dialog.setProduct(product);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setStandards(product.standard_list);
        dialog.setAttributes(product.attribute_list);

        dialog.show();

        dialog.setSkuListener(new SkuSelectDialog.OnStandardSelectedListener() {
            @Override
            public void onStandardSkuSelected(UProductStandard standard, UProductAttributeList.SkuPath skuPath) {
                // Shows the chosen SKU path's attr text behind the 已选 prefix.
                attributeText.setText("已选：" + skuPath.attr);
            }
        });
    }

    @Override
    public void showPictures(List<String> images) {
        // Each URL is wrapped in a UAdvertise because the picture holder takes advertisement
        // beans; only icon_url is set.
        List<UAdvertise> advertises = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            UAdvertise advertise = new UAdvertise();
            advertise.setIcon_url(images.get(i));
            advertises.add(advertise);
        }

        initPicHolder();
        picHolder.setData(advertises);
        // Automatic switching is stopped right after the data is set.
        picHolder.stopAutoPlay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;

            case R.id.cll_collection:
                // Uses the productId read from the launching intent.
                presenter.toggleCollection(context, productId);
                break;

            case R.id.add_shopcart_btn:
                presenter.openAddToCartDialog();
                break;

            case R.id.buynow_btn:
                presenter.openBuyNowDialog();
                break;

            case R.id.attribute_text:
                presenter.openAttributeDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true after finish(), so the default key handling does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
