/*
 * Drives the market tab as the view for ProductListPresenter, swapping between a brand list and a
 * product list inside a pull-to-refresh layout, with sales and price sort headers and a side
 * drawer holding UScreeningFragment. onCreateView binds every view, installs the drawer, brand
 * list and product list, and only then asks the presenter for products. Later results come back
 * through the overridden callbacks, which toggle which list is visible, update the sort headers
 * and close the loading overlay. Two flags are shared across these callbacks: isRefreshing keeps
 * the overlay away during a pull-down, and hidden decides whether a tab-status reply reloads
 * products.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.adapter.BrandExpandableAdapter;
import com.evtaza.adapter.MarketProductAdapter;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UBrand;
import com.evtaza.bean.UProduct;
import com.evtaza.config.NoticeManager;
import com.evtaza.view.BrandView;
import com.evtaza.view.MessageView;
import com.evtaza.jpush.BadgeView;
import com.evtaza.presenter.ProductListPresenter;
import com.evtaza.presenter.TabStatusPresenter;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.SkuSelectDialog;
import com.evtaza.util.ViewUtil;
import com.evtaza.widget.PinnedHeaderExpandableListView;
import com.evtaza.widget.PullToRefreshLayout;
import com.evtaza.widget.PullableListView;

import java.util.List;

/**
 * Most overridden methods below are callbacks; they assume onCreateView has already bound the
 * views they touch.
 */
public class UMarketFragment extends Fragment implements View.OnClickListener,
        UScreeningFragment.OnScreeningListener,MessageView,BrandView {
    /**
     * Set to the hosting activity in onCreateView and cast to BaseActivity wherever the loading
     * overlay or update dialog is used, so the host must be a BaseActivity.
     */
    private Context context;
    private TextView resetText;
    private TextView salesText;
    private ImageView salesIcon;
    private TextView priceText;
    private ImageView priceIcon;
    private TextView screeningText;
    private ImageView screeningIcon;
    /**
     * The drawer pane that openDrawer opens; initDrawer places UScreeningFragment into it.
     */
    private FrameLayout drawerContent;
    private LinearLayout productNullLayout;
    /**
     * Shown while a filtered product list has replaced the brand list and hidden again by
     * showBrands; clicking it asks the presenter for the first brand.
     */
    private LinearLayout backBrandLayout;
    /**
     * 是否正在刷新
     */
    private boolean isRefreshing = false;
    // 合并上拉加载下拉刷新控件
    private PullToRefreshLayout refreshLayout;
    // 分类 显示品牌和分类相关的数据
    private PinnedHeaderExpandableListView brandListView;
    // 商品 显示商品相关的数据
    private PullableListView productListView;
    private DrawerLayout drawerLayout;

    /**
     * Created in onCreateView before any listener that calls it is installed.
     */
    private ProductListPresenter presenter;
    private ImageView messageImage;
    /**
     * Attached to badgeIndexImage in bindViews; updateBadge and hideBadge use it to show the
     * unread notice count.
     */
    private BadgeView badgeView;
    /**
     * Starts true and is overwritten by onHiddenChanged. showCodeMessage reloads only while it is
     * false.
     */
    private boolean hidden = true;
    private ImageView badgeIndexImage;
    private BrandExpandableAdapter brandAdapter;
    private MarketProductAdapter productAdapter;
    /**
     * Epoch seconds as a decimal string, e.g. 1234567890123 ms gives "1234567890". Null until
     * hideProgress first runs; sent with the "market" tab-status request.
     */
    private String lastUpdateTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_umarket, container, false);
        context = getActivity();
        presenter = new ProductListPresenter(this);
        // 绑定控件 查找
        bindViews(v);
        // bindViews must run first, because updateBadge below needs the badgeView it creates.
        initDrawer(v);
        initBrandList(v);
        initProductList(v);
        updateBadge();
        // Loading comes last so the presenter's callbacks find every view and adapter already set.
        presenter.loadProducts(context);
        return v;
    }

    @Override
    public void onFilterConfirmed() {
        // Called by the screening fragment in the drawer once a filter is confirmed; closes the
        // drawer over the results.
        drawerLayout.closeDrawers();
    }
    /**
     * Counts notices whose read state is "0" through NoticeManager and shows the count on the
     * badge, e.g. 3 unread gives "3"; a count of zero hides the badge instead.
     */
    public void updateBadge() {
        //读取本地消息，统计个数
        List<?> userMesslist = NoticeManager.getInstance().queryByReadState("0");
        int badgeSize = userMesslist.size();
        badgeView.setTextSize(10);
        if (badgeSize == 0 && badgeView != null) {
            badgeView.hide();
            return;
        }
        String msgNum = "" + badgeSize;
        badgeView.setText(msgNum);
        badgeView.show();
    }
    /**
     * onResume clears the badge just before updateBadge recounts it.
     */
    public void hideBadge() {
        if (badgeView != null) {
            badgeView.clear();
        }
    }
    /**
     * Blackens the reset label; with a null icon and order 0, updateSortState leaves both sort
     * arrows at their default image.
     */
    @Override
    public void showDefaultSort() {
        updateSortState(resetText, null, 0);
    }

    /**
     * Filtered results switch the screen from brands to products: the screening label is
     * highlighted, the back-to-brand bar appears and the brand list hides, then the list is handed
     * to the presenter for sorting.
     */
    @Override
    public void onProductsFiltered(List<UProduct.Product> products) {
        hideProgress();
        highlightScreening(screeningText, screeningIcon);
        backBrandLayout.setVisibility(View.VISIBLE);
        brandListView.setVisibility(View.GONE);
        presenter.applySorting(products);
    }

    @Override
    public void onFilterStarted() {
        ((BaseActivity) context).showLoading("筛选中...");
    }

    /**
     * When the fragment becomes visible, isRefreshing is cleared so the overlay can show again,
     * the empty layout is hidden, products are refreshed and the "market" tab status is requested
     * with lastUpdateTime.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            isRefreshing = false;
            productNullLayout.setVisibility(View.GONE);
            presenter.refreshProducts(context);
            TabStatusPresenter requestPresenter = TabStatusPresenter.getInstance(this);
            requestPresenter.requestTabStatus("market",lastUpdateTime,getActivity());
        }
    }

    /**
     * Shows a prompt with a single confirm button; SkuSelectDialog messages from onAddToCart end
     * up here. The button's listener has an empty body.
     */
    public void showDialog(String message) {
        AlertDialogBuilder builder=new AlertDialogBuilder(context);
        builder.create().setTitle("提示").setMessage(message).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();

    }

    @Override
    public void dismissLoadingDialog() {
        // Only logs; the loading overlay is closed in hideProgress, showError and showNoProducts.
        Log.w("TAG","onSuccess()");
    }

    /**
     * Passing nulls leaves the screening label grey, then the overlay and pull-down header close
     * before the user is told no products match.
     */
    @Override
    public void onNoResults() {
        highlightScreening(null, null);
        hideProgress();
        AlertDialogBuilder builder=new AlertDialogBuilder(context);
        builder.create().setTitle("提示").setMessage("当前筛选无结果，请重新筛选").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
    /**
     * Records the finish time, closes the overlay, finishes the pull-down with result 0 (showError
     * passes 1) and clears isRefreshing so the next load shows the overlay.
     */
    @Override
    public void hideProgress() {
        lastUpdateTime = "" + System.currentTimeMillis() / 1000;
        BaseActivity baseActivity = (BaseActivity)context;
        baseActivity.dismissLoading();
        refreshLayout.refreshFinish(0);
        isRefreshing = false;
    }

    /**
     * Recounts the badge on every resume, e.g. when returning from the message screens, and
     * redraws product rows without reloading them.
     */
    @Override
    public void onResume() {
        Log.d("rrcc", ">>>-UMarketFragment--onResume-");
        super.onResume();
        hideBadge();
        updateBadge();
        productAdapter.notifyDataSetChanged();
    }

    /**
     * order 1 shows the up arrow, -1 the down arrow; any other value leaves the default arrow.
     */
    @Override
    public void showSalesSort(int order) {
        updateSortState(salesText, salesIcon, order);
    }

    @Override
    public void showPriceSort(int order) {
        updateSortState(priceText, priceIcon, order);
    }

    /**
     * Delegates to the host activity's update dialog with the given URL.
     */
    @Override
    public void promptUpdate(String updateUrl) {
        BaseActivity baseActivity = (BaseActivity)context;
        baseActivity.showUpdateDialog(updateUrl);
    }

    /**
     * Returns to the brand list: screening label greyed, back bar hidden, group selection reset to
     * -1, then the brands are loaded with selectedBrandId marked.
     */
    @Override
    public void showBrands(List<UBrand> brands, int selectedBrandId) {
        screeningText.setTextColor(Color.parseColor("#888888"));
        screeningIcon.setImageResource(R.drawable.shaixuan_moren);
        backBrandLayout.setVisibility(View.GONE);
        brandListView.setVisibility(View.VISIBLE);
        brandAdapter.setSelectedGroup(-1);
        brandAdapter.setBrands(brands, selectedBrandId);
    }

    /**
     * Hides both lists and shows the empty layout; onHiddenChanged hides that layout again on the
     * next show.
     */
    @Override
    public void showNoProducts() {
        refreshLayout.setVisibility(View.GONE);
        brandListView.setVisibility(View.GONE);
        productNullLayout.setVisibility(View.VISIBLE);
        ((BaseActivity) context).dismissLoading();
    }

    /**
     * Sets the shared UBean.mBrandId to -1, replaces the rows and scrolls back to the first one.
     */
    @Override
    public void showBrandProducts(List<UProduct.Product> products) {
        refreshLayout.setVisibility(View.VISIBLE);
        UBean.mBrandId = -1;
        productAdapter.setProducts(products);
        productListView.smoothScrollToPositionFromTop(0, 0);
    }

    /**
     * Shows the message as a toast and ends the pull-down with result 1 instead of hideProgress's
     * 0; lastUpdateTime is left unchanged.
     */
    @Override
    public void showError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        ((BaseActivity) context).dismissLoading();
        refreshLayout.refreshFinish(1);
        isRefreshing = false;
    }

    /**
     * Reloads only when the tab is "market", the code is 0 and hidden is
     * false. Any other combination is ignored.
     */
    @Override
    public void showCodeMessage(int code, String tab) {
        if ("market".equals(tab)) {
            if (code == 0 && !hidden) {
                presenter.loadProducts(getActivity());
            }
        }
    }

    /**
     * A pull-down sets isRefreshing, so only non-pull loads show the overlay.
     */
    @Override
    public void showProgress(String message) {
        if (!isRefreshing) {
            ((BaseActivity) context).showLoading(message);
        }
    }

    /**
     * Copies the presenter's current product list into the static UBean.mProductData before
     * starting USearchActivity.
     */
    public void openSearch() {
        UBean.mProductData = presenter.getProducts();
        Intent in = new Intent(context, USearchActivity.class);
        context.startActivity(in);
    }

    /**
     * Always resets the screening label and icon to grey and default first; only when both
     * arguments are non-null is that pair then set to black with the selected icon.
     */
    private void highlightScreening(TextView text, ImageView icon) {
        screeningText.setTextColor(Color.parseColor("#888888"));
        screeningIcon.setImageResource(R.drawable.shaixuan_moren);
        if (null == text || null == icon) {

        } else {
            text.setTextColor(Color.parseColor("#000000"));
            icon.setImageResource(R.drawable.shaixuan_dianji);
        }
    }
    /**
     * Greys all three sort headers and puts both arrows back to the default image.
     */
    private void resetTypeColor() {
        resetText.setTextColor(Color.parseColor("#888888"));
        salesText.setTextColor(Color.parseColor("#888888"));
        salesIcon.setImageResource(R.drawable.paixu_moren);
        priceText.setTextColor(Color.parseColor("#888888"));
        priceIcon.setImageResource(R.drawable.paixu_moren);
    }
    /**
     * currentSort must be non-null; currentImage may be null, as for the reset label. E.g.
     * showPriceSort(-1) greys every header, blackens the price text and sets the down arrow.
     */
    private void updateSortState(TextView currentSort, ImageView currentImage,
                                 int mark) {
        resetTypeColor();
        currentSort.setTextColor(Color.parseColor("#000000"));
        if (mark == 1 && null != currentImage) {
            currentImage.setImageResource(R.drawable.paixu_shang);
        } else if (mark == -1 && null != currentImage) {
            currentImage.setImageResource(R.drawable.paixu_xia);
        } else {

        }
    }
    /**
     * Load-more is switched off on the list, so only pull-down refresh through MyListener triggers
     * a reload.
     */
    private void initProductList(View v) {
        refreshLayout = (PullToRefreshLayout) ViewUtil.findView(v, R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new MyListener());
        productListView = (PullableListView) ViewUtil.findView(v, R.id.lv_products);
        productListView.setLoadMore(false);
        productAdapter = new MarketProductAdapter(context, new MarketProductAdapter.MarketActionListener() {
            @Override
            public void onProductClick(int position) {
                Intent intent = new Intent(context, UProductDetailsActivity.class);
                intent.putExtra("ProductId", position + "");
                startActivity(intent);
            }
            @Override
            public void onAddToCart(int position) {
                // The product is looked up through the presenter, and its standard and attribute
                // lists feed the SKU dialog.
                UProduct.Product product = presenter.getProductById(position);
                SkuSelectDialog selectDialog = new SkuSelectDialog(context, new SkuSelectDialog.OnMessageListener() {
                    @Override
                    public void onMessage(String message) {
                        showDialog(message);
                    }
                });
                // build() runs before the setters; the add-result listener is attached after
                // show() and on any result only redraws the rows.
                selectDialog.build();
                selectDialog.setProduct(product);
                selectDialog.setCancelable(true);
                selectDialog.setCanceledOnTouchOutside(true);
                selectDialog.setStandards(product.standard_list);
                selectDialog.setAttributes(product.attribute_list);
                selectDialog.show();
                selectDialog.setAddResultListener(new SkuSelectDialog.OnAddResultListener() {
                    @Override
                    public void onAddResult(String message) {
                        productAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        productListView.setAdapter(productAdapter);
    }

    private void initBrandList(View v) {
        // The pinned header is inflated from group_head against the list without attaching it.
        brandListView = (PinnedHeaderExpandableListView) ViewUtil.findView(v, R.id.lv_brands);
        // 设置悬浮头部VIEW
        brandListView.setHeaderView(getActivity().getLayoutInflater().inflate(
                R.layout.group_head, brandListView, false));
        brandAdapter = new BrandExpandableAdapter(context, brandListView);
        brandListView.setAdapter(brandAdapter);
        // Tapping a brand group forwards its id to the presenter, which answers through the view
        // callbacks.
        brandAdapter.setOnBrandSelectListener(new BrandExpandableAdapter.OnBrandSelectListener() {
            @Override
            public void onBrandSelected(int groupId) {
                presenter.selectBrand(groupId);
            }
        });
        brandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Marks the child as selected, forwards both positions to the presenter and
                // returns false, so the click is not consumed.
                brandAdapter.setSelectedChild(childPosition);
                presenter.selectChild(groupPosition, childPosition);
                return false;
            }
        });
    }

    /**
     * Puts a new UScreeningFragment with this fragment as its listener into drawer_content through
     * the activity's support fragment manager.
     */
    private void initDrawer(View v) {
        backBrandLayout = (LinearLayout) ViewUtil.findView(v, R.id.ll_back_brand);
        backBrandLayout.setOnClickListener(this);
        drawerLayout = (DrawerLayout) ViewUtil.findView(v, R.id.drawer_layout);
        drawerContent = (FrameLayout) ViewUtil.findView(v, R.id.drawer_content);
        UScreeningFragment screeningFragment = new UScreeningFragment();
        screeningFragment.setScreeningListener(this);
        // 将筛选页面放入侧滑抽屉
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.drawer_content, screeningFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the ids wired in bindViews and initDrawer; any other id is ignored.
        switch (v.getId()) {
            case R.id.rl_sales:
                presenter.toggleSalesSorting();
                break;
            case R.id.tv_reset:
                presenter.resetSorting();
                break;
            case R.id.rl_price:
                presenter.togglePriceSorting();
                break;
            case R.id.rl_screening:
                drawerLayout.openDrawer(drawerContent);
                break;
            case R.id.ll_back_brand:
                presenter.selectFirstBrand();
                break;
            case R.id.left_menu:
                // The left menu only copies the product list into UBean.mProductData here.
                UBean.mProductData = presenter.getProducts();
                break;
            case R.id.search_layout:
                openSearch();
                break;
            case R.id.right_message:
                startActivity(new Intent(context, UMessageActivityFirst.class));
                break;
            default:
                break;
        }

    }

    /**
     * Finds the top bar, badge, empty layout and sort controls, and makes this fragment the click
     * listener for each tappable one.
     */
    private void bindViews(View v) {
        // top
        ViewUtil.findView(v, R.id.left_menu).setOnClickListener(this);
        messageImage=(ImageView)ViewUtil.findView(v, R.id.right_message);
        messageImage.setOnClickListener(this);
        //消息提示
        badgeIndexImage = (ImageView) ViewUtil.findView(v, R.id.badgeindex);
        // The badge is drawn at the top right of badgeindex.
        badgeView = new BadgeView(context, badgeIndexImage);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

        productNullLayout = (LinearLayout) ViewUtil.findView(v, R.id.product_null);
        ViewUtil.findView(v, R.id.search_layout).setOnClickListener(this);
        resetText = (TextView) ViewUtil.findView(v, R.id.tv_reset);
        resetText.setOnClickListener(this);

        ViewUtil.findView(v, R.id.rl_sales).setOnClickListener(this);
        ViewUtil.findView(v, R.id.rl_price).setOnClickListener(this);
        ViewUtil.findView(v, R.id.rl_screening).setOnClickListener(this);

        salesIcon = (ImageView) ViewUtil.findView(v, R.id.iv_sales);
        salesText = (TextView) ViewUtil.findView(v, R.id.tv_sales);
        priceIcon = (ImageView) ViewUtil.findView(v, R.id.iv_price);
        priceText = (TextView) ViewUtil.findView(v, R.id.tv_price);
        screeningIcon = (ImageView) ViewUtil.findView(v, R.id.iv_screening);
        screeningText = (TextView) ViewUtil.findView(v, R.id.tv_screening);
    }
    /**
     * A pull-down waits 1000 ms before reloading. isRefreshing is set first so showProgress skips the
     * overlay.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * The Handler binds to the looper of the thread calling onRefresh, and the message code 0
         * is not read.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    isRefreshing = true;
                    presenter.loadProducts(context);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        /**
         * Empty because load-more is switched off in initProductList.
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作

        }
    }
}
