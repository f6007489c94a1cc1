/*
 * Shows a pull-to-refresh product list for the API name and title passed in the launching intent.
 * ProductListPresenter2 loads the list on every onResume and after each pull, then calls back
 * through ProductListView to show the products, an empty message or an error. The loading field
 * decides whether the progress dialog appears: onResume clears it and a pull sets it. Tapping a
 * row opens UProductDetailsActivity; the row's cart action opens a SkuSelectDialog and redraws the
 * list after an add.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.adapter.ProductAdapter;
import com.evtaza.bean.UProduct;
import com.evtaza.presenter.ProductListPresenter2;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.SkuSelectDialog;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.ProductListView;
import com.evtaza.widget.PullToRefreshLayout;
import com.evtaza.widget.PullableListView;

import java.util.List;

public class UProductListActivity extends BaseActivity implements ProductListView {

    private PullableListView listView;
    private ProductAdapter productAdapter;
    private LinearLayout loadFailureLayout;
    private TextView loadFailureText;
    private PullToRefreshLayout refreshLayout;

    private ProductListPresenter2 presenter;
    private Context context;
    // set once the list is reloaded by pull-to-refresh, so no loading dialog is shown
    private boolean loading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this, R.layout.activity_uproductlist, null);
        setContentView(rootView);

        context = this;

        initRefresh(rootView);
        initList(rootView);

        // The presenter is created here, but the first load happens in onResume, so the list also
        // reloads whenever the screen returns to the foreground.
        presenter = new ProductListPresenter2(this);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Clearing the flag makes this load show the dialog even if an earlier pull left the flag
        // set.
        loading = false;
        presenter.loadProductList(this);
    }

    private void initRefresh(View rootView) {
        TextView titleText = ViewUtil.findView(rootView, R.id.tv_collection);
        // The heading comes from the "title" intent extra.
        titleText.setText(getTitleExtra());

        loadFailureLayout = ViewUtil.findView(rootView, R.id.load_failure_layout);
        loadFailureText = ViewUtil.findView(rootView, R.id.tv_load_failure);

        refreshLayout = ViewUtil.findView(rootView, R.id.refresh_view);

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A new Handler is created on each pull; it uses the looper of the thread running
                // the refresh callback.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Set before the load so that showProgress skips the dialog; the pull
                        // header already shows progress.
                        loading = true;
                        presenter.loadProductList(UProductListActivity.this);
                    }
                };

                // The reload waits 1000 ms after the pull before it starts.
                handler.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
    }

    private void initList(View rootView) {
        listView = ViewUtil.findView(rootView, R.id.lv_collection);
        // Loading more is switched off, which matches the empty onLoadMore below.
        listView.setLoadMore(false);

        productAdapter = new ProductAdapter(context, new ProductAdapter.OnProductActionListener() {
            @Override
            public void onAddToCart(UProduct.Product product) {
                SkuSelectDialog dialog = new SkuSelectDialog(context, new SkuSelectDialog.OnMessageListener() {
                    @Override
                    public void onMessage(String message) {
                        showTipDialog(message);
                    }
                });
                dialog.build();
                dialog.setProduct(product);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                dialog.setStandards(product.standard_list);
                dialog.setAttributes(product.attribute_list);

                dialog.show();
                dialog.setAddResultListener(new SkuSelectDialog.OnAddResultListener() {
                    @Override
                    public void onAddResult(String message) {
                        // The adapter is redrawn so that rows reflect the cart change after an
                        // add.
                        productAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onProductClick(int productId) {
                Intent intent = new Intent(context, UProductDetailsActivity.class);
                // The int id is sent as a String, because the details screen reads it with
                // getStringExtra.
                intent.putExtra("ProductId", productId + "");
                startActivity(intent);
            }
        });

        listView.setAdapter(productAdapter);
    }

    @Override
    public void showProducts(List<UProduct.Product> products) {
        // Ends the pull state with 0 here and with 1 in showError.
        refreshLayout.refreshFinish(0);
        loadFailureLayout.setVisibility(View.GONE);
        productAdapter.setProducts(products);
    }

    @Override
    public String getApiName() {
        // The API name the view reports is the "res" intent extra.
        return getIntent().getStringExtra("res");
    }

    @Override
    public void showProgress(String message) {
        // The dialog is skipped while loading is true, meaning during a pull-triggered reload.
        if (!loading) {
            showLoading(message);
        }
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void showError(String message) {
        hideProgress();
        refreshLayout.refreshFinish(1);
        loadFailureLayout.setVisibility(View.VISIBLE);
        loadFailureText.setText("亲，网络开小车咯~_~");


        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoProducts() {
        // Reuses the failure layout with an empty-list message in place of the network error text.
        loadFailureLayout.setVisibility(View.VISIBLE);
        loadFailureText.setText("没有商品哦");
    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public String getTitleExtra() {
        return getIntent().getStringExtra("title");
    }

    /**
     * Public with a single View parameter, the signature that Android's android:onClick layout
     * attribute requires.
     */
    public void back(View view) {
        finish();
    }

    public void showTipDialog(String message) {
        new AlertDialogBuilder(context).create().setTitle("提示").setMessage(message).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

}
