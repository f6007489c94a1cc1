/*
 * Builds the home tab as a fragment with a banner, a function grid, three product grids and a
 * promotion image block. onCreateView stores the host activity in static fields, wires every
 * section and only then starts HomePagePresenter loading. The HomeView callbacks (the show and
 * hide methods) fill or remove each section, between showProgress and either hideProgress or
 * showError. A pull refresh reloads after a one-second delay, and the refreshing flag keeps the
 * loading dialog away meanwhile. When the fragment is shown again it asks TabStatusPresenter about
 * the home tab, and showCodeMessage reloads on a code 0 answer.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtaza.R;
import com.evtaza.config.NoticeManager;
import com.evtaza.adapter.ProductHomeAdapter;
import com.evtaza.adapter.FunctionAdapter;
import com.evtaza.bean.UAction;
import com.evtaza.bean.UAdvertise;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UMiddleFunction;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UPromotion;
import com.evtaza.view.MessageView;
import com.evtaza.view.HomeView;
import com.evtaza.presenter.TabStatusPresenter;
import com.evtaza.presenter.HomePagePresenter;
import com.evtaza.jpush.BadgeView;
import com.evtaza.util.AutoSwitchPicHolder;
import com.evtaza.util.ActionDispatcher;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.ScreenUtil;
import com.evtaza.util.SkuSelectDialog;
import com.evtaza.util.ViewUtil;
import com.evtaza.widget.MyGridView;
import com.evtaza.widget.PullToRefreshLayout;
import com.evtaza.widget.PullableScrollView;

import java.util.List;

/**
 * 首页 界面
 */
public class UHomePageFragment extends Fragment implements View.OnClickListener,MessageView,HomeView {

    /**
     * Set in onCreateView to the host activity and shared statically, so getAppContext and
     * getMainHandler return null until a first view is created. The casts to BaseActivity and
     * UBaseActivity require the host to be of those types, or they throw ClassCastException.
     */
    private static Context appContext;
    /**
     * mainThreadId, mainThread and mainLooper record the thread that ran onCreateView and its
     * looper, and they are overwritten each time a view is created.
     */
    private static long mainThreadId;
    private static Thread mainThread;
    private static Looper mainLooper;
    /**
     * Created with new Handler() inside onCreateView, so it posts to the looper of the thread
     * running fragment callbacks, the UI thread.
     */
    private static Handler mainHandler;
    // 广告图片
    private AutoSwitchPicHolder bannerHolder;
    /**
     * Holds the banner view; showBanner empties it before adding a new one.
     */
    private FrameLayout bannerContainer;

    // 顶部搜索栏
    private ImageView messageIcon;
    private ImageView badgeIndexImage;
    /**
     * Drawn over badgeIndexImage; updateBadge sets its text to the unread count or hides it.
     */
    private BadgeView messageBadge;
    private LinearLayout searchLayout;

    // 首页功能九宫格
    private MyGridView functionGridView;
    private FunctionAdapter functionAdapter;

    // 热卖商品区域
    private RelativeLayout salesLayout;
    private MyGridView salesGridView;
    /**
     * The three product adapters take the same listener shape, and each one redraws only its own
     * grid after a cart result.
     */
    private ProductHomeAdapter salesAdapter;

    // 企业热卖区域
    private RelativeLayout sellLayout;
    private MyGridView sellGridView;
    private ProductHomeAdapter sellAdapter;

    // 新品上架区域
    private RelativeLayout newProductLayout;
    private MyGridView newProductGridView;
    private ProductHomeAdapter newProductAdapter;

    // 促销图片展示区域
    private View sales1View;
    private View sales2View;
    private View sales3View;

    private ImageView sales1Image;
    private ImageView sales2Image1, sales2Image2;
    private ImageView sales3Image1, sales3Image2, sales3Image3;

    private HomePagePresenter homePresenter;
    private PullToRefreshLayout refreshLayout;
    private boolean refreshing = false;
    private PullableScrollView scrollView;
    private String refreshTime;
    /**
     * Starts true, so showCodeMessage does not reload until onHiddenChanged(false) has run at
     * least once.
     */
    private boolean hidden = true;


    /**
     * 获取Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获取UI线程Handler
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 显示 广告轮播 区域
     */
    private void showBanner() {
        // Clearing first keeps a single banner view even though showAdvertises runs on every
        // reload, and createView builds a fresh view on each call.
        bannerContainer.removeAllViews();
        bannerContainer.setVisibility(View.VISIBLE);
        View view = bannerHolder.createView();
        bannerContainer.addView(view);
    }

    /**
     * 初始化 顶部操作栏
     */
    private void initTopBar(View parentView) {
        messageIcon = (ImageView) ViewUtil.findView(parentView, R.id.right_message);
        messageIcon.setOnClickListener(this);

        searchLayout = (LinearLayout) ViewUtil.findView(parentView, R.id.search_layout);
        searchLayout.setOnClickListener(this);

        badgeIndexImage = (ImageView) ViewUtil.findView(parentView, R.id.badgeindex);

        // The badge is attached to badgeIndexImage, not to messageIcon, which only takes the
        // click.
        messageBadge = new BadgeView(appContext, badgeIndexImage);
        messageBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

        // 广告图片区域
        bannerContainer = (FrameLayout) ViewUtil.findView(parentView, R.id.auto_play_pic_container);
        // The holder is created here, but its view enters the container only when showAdvertises
        // calls showBanner.
        bannerHolder = new AutoSwitchPicHolder(appContext);

    }

    /**
     * 初始化 ScrollView 和 刷新操作
     *
     * @param parentView
     */
    private void initScrollAndRefresh(View parentView) {
        scrollView = (PullableScrollView) ViewUtil.findView(parentView, R.id.scrollview);
        // Pull-up loading is switched off, which matches the empty onLoadMore below.
        scrollView.setLoadMore(false);
        refreshLayout = (PullToRefreshLayout) ViewUtil.findView(parentView, R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            // Each pull schedules the reload 1000 ms later on a Handler bound to the calling
            // thread's looper. The indicator then stays until hideProgress calls refreshFinish(0)
            // or showError calls refreshFinish(1).
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                // 下拉刷新操作
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // Set before reloading so showProgress skips the loading dialog while a pull
                        // refresh is in progress. Only onHiddenChanged(false) clears it.
                        refreshing = true;
                        homePresenter.loadHomePage(getActivity());
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            }
        });
    }

    /**
     * 企业热卖
     */
    private void initProductSection(View parentView) {
        // Builds the company hot-sales row. Tapping the header opens the product list, tapping a
        // product opens its details, and the cart button opens a SKU dialog.
        sellLayout = (RelativeLayout) ViewUtil.findView(parentView, R.id.rl_sell);
        sellLayout.setOnClickListener(this);

        sellGridView = (MyGridView) ViewUtil.findView(parentView, R.id.product_gridview);
        sellAdapter = new ProductHomeAdapter(appContext, new ProductHomeAdapter.ProductActionListener() {
            @Override
            public void onProductClick(int productId) {
                Intent intent = new Intent(appContext, UProductDetailsActivity.class);
                // The id travels as a string, e.g. 42 becomes "42" under the key ProductId.
                intent.putExtra("ProductId", productId + "");
                startActivity(intent);
            }


            @Override
            public void onAddToCart(UProduct.Product productItem) {
                // Messages from the dialog are shown in an alert through showDialog.
                SkuSelectDialog skuDialog = new SkuSelectDialog(appContext, new SkuSelectDialog.OnMessageListener() {

                    @Override
                    public void onMessage(String message) {
                        showDialog(message);
                    }

                });
                // build() runs before the product, standards and attributes are set, and the
                // result listener is attached only after show().
                skuDialog.build();
                skuDialog.setProduct(productItem);
                skuDialog.setCancelable(true);
                skuDialog.setCanceledOnTouchOutside(true);
                skuDialog.setStandards(productItem.standard_list);
                skuDialog.setAttributes(productItem.attribute_list);
                skuDialog.show();
                skuDialog.setAddResultListener(new SkuSelectDialog.OnAddResultListener() {

                    @Override
                    public void onAddResult(String message) {
                        // Any add result, whatever its message, redraws this grid.
                        sellAdapter.notifyDataSetChanged();
                    }

                });
            }

        });

        sellGridView.setAdapter(sellAdapter);
    }

    /**
     * 热卖商品 区域
     */
    private void initSalesSection(View parentView) {
        // Same wiring as initProductSection, but the header tap switches the host to tab 1 and
        // cart results redraw salesAdapter.
        salesLayout = (RelativeLayout) ViewUtil.findView(parentView, R.id.rl_sales);
        salesLayout.setOnClickListener(this);

        salesGridView = (MyGridView) ViewUtil.findView(parentView, R.id.sales_gridview);
        salesAdapter = new ProductHomeAdapter(appContext, new ProductHomeAdapter.ProductActionListener() {
            @Override
            public void onProductClick(int productId) {
                Intent intent = new Intent(appContext, UProductDetailsActivity.class);
                intent.putExtra("ProductId", productId + "");
                startActivity(intent);
            }


            @Override
            public void onAddToCart(UProduct.Product productItem) {
                SkuSelectDialog skuDialog = new SkuSelectDialog(appContext, new SkuSelectDialog.OnMessageListener() {

                    @Override
                    public void onMessage(String message) {
                        showDialog(message);
                    }

                });
                skuDialog.build();
                skuDialog.setProduct(productItem);
                skuDialog.setCancelable(true);
                skuDialog.setCanceledOnTouchOutside(true);
                skuDialog.setStandards(productItem.standard_list);
                skuDialog.setAttributes(productItem.attribute_list);
                skuDialog.show();
                skuDialog.setAddResultListener(new SkuSelectDialog.OnAddResultListener() {

                    @Override
                    public void onAddResult(String message) {
                        salesAdapter.notifyDataSetChanged();
                    }

                });
            }

        });
        salesGridView.setAdapter(salesAdapter);
    }

    /**
     * 初始化 新品上架 部分
     *
     * @param parentView
     */
    private void initNewProductSection(View parentView) {
        // Same wiring again; the header opens the new-products list and cart results redraw
        // newProductAdapter.
        newProductLayout = (RelativeLayout) ViewUtil.findView(parentView, R.id.rl_newproduct);
        newProductLayout.setOnClickListener(this);

        newProductGridView = (MyGridView) ViewUtil.findView(parentView, R.id.newproduct_gridview);
        newProductAdapter = new ProductHomeAdapter(appContext, new ProductHomeAdapter.ProductActionListener() {
            @Override
            public void onProductClick(int productId) {
                Intent intent = new Intent(appContext, UProductDetailsActivity.class);
                intent.putExtra("ProductId", productId + "");
                startActivity(intent);
            }


            @Override
            public void onAddToCart(UProduct.Product productItem) {
                SkuSelectDialog skuDialog = new SkuSelectDialog(appContext, new SkuSelectDialog.OnMessageListener() {

                    @Override
                    public void onMessage(String message) {
                        showDialog(message);
                    }

                });
                skuDialog.build();
                skuDialog.setProduct(productItem);
                skuDialog.setCancelable(true);
                skuDialog.setCanceledOnTouchOutside(true);
                skuDialog.setStandards(productItem.standard_list);
                skuDialog.setAttributes(productItem.attribute_list);
                skuDialog.show();
                skuDialog.setAddResultListener(new SkuSelectDialog.OnAddResultListener() {

                    @Override
                    public void onAddResult(String message) {
                        newProductAdapter.notifyDataSetChanged();
                    }

                });
            }

        });
        newProductGridView.setAdapter(newProductAdapter);
    }

    /**
     * 促销图片展示区域
     *
     * @param parentView
     */
    private void initPromotionImages(View parentView) {
        // Uses the display width in pixels. getAppContext is only set in onCreateView(), which calls this
        // method after that assignment.
        WindowManager wm = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // The full display width in pixels is the base for every promotion image size below.
        int width = wm.getDefaultDisplay().getWidth();

        sales1View = ViewUtil.findView(parentView, R.id.sales1);

        sales1Image = (ImageView) ViewUtil.findView(parentView, R.id.iv_sales1_1);
        sales1Image.setOnClickListener(new PromotionClickListener());
        ViewGroup.LayoutParams layoutParams = sales1Image.getLayoutParams();
        layoutParams.width = width;
        // Full-width single image at a 3.4 width-to-height ratio: a width of 1080 gives height
        // (int) 317.6 = 317.
        double scale = 3.4;
        layoutParams.height = (int) (width / scale);
        sales1Image.setLayoutParams(layoutParams);

        sales2View = ViewUtil.findView(parentView, R.id.sales2);

        sales2Image1 = (ImageView) ViewUtil.findView(parentView, R.id.iv_sales2_1);
        sales2Image1.setOnClickListener(new PromotionClickListener());
        ViewGroup.LayoutParams sales2Image1LayoutParams = sales2Image1.getLayoutParams();
        // Half-width tiles divide as integers first, so an odd width such as 1081 gives 540. With
        // ratio 1.7 the height is (int) (540 / 1.7) = 317.
        sales2Image1LayoutParams.width = width / 2;
        double scale1 = 1.7;
        sales2Image1LayoutParams.height = (int) ((width / 2) / scale1);
        sales2Image1.setLayoutParams(sales2Image1LayoutParams);

        sales2Image2 = (ImageView) ViewUtil.findView(parentView, R.id.iv_sales2_2);
        sales2Image2.setOnClickListener(new PromotionClickListener());
        ViewGroup.LayoutParams sales2Image2LayoutParams = sales2Image2.getLayoutParams();
        sales2Image2LayoutParams.width = width / 2;
        sales2Image2LayoutParams.height = (int) ((width / 2) / scale1);
        sales2Image2.setLayoutParams(sales2Image2LayoutParams);

        sales3View = ViewUtil.findView(parentView, R.id.sales3);

        sales3Image1 = (ImageView) ViewUtil.findView(parentView, R.id.iv_sales3_1);
        sales3Image1.setOnClickListener(new PromotionClickListener());
        ViewGroup.LayoutParams sales3Image1LayoutParams = sales3Image1.getLayoutParams();
        sales3Image1LayoutParams.width = width / 2;
        sales3Image1LayoutParams.height = (int) ((width / 2) / scale1);
        sales3Image1.setLayoutParams(sales3Image1LayoutParams);

        sales3Image2 = (ImageView) ViewUtil.findView(parentView, R.id.iv_sales3_2);
        sales3Image2.setOnClickListener(new PromotionClickListener());
        ViewGroup.LayoutParams sales3Image2LayoutParams = sales3Image2.getLayoutParams();
        sales3Image2LayoutParams.width = width / 2;
        // In the three-image block the first tile keeps ratio 1.7, while tiles two and three use
        // 3.46: 540 / 3.46 = 156.07, so their height is 156.
        double scale3 = 3.46;
        sales3Image2LayoutParams.height = (int) ((width / 2) / scale3);
        sales3Image2.setLayoutParams(sales3Image2LayoutParams);

        sales3Image3 = (ImageView) ViewUtil.findView(parentView, R.id.iv_sales3_3);
        sales3Image3.setOnClickListener(new PromotionClickListener());
        ViewGroup.LayoutParams sales3Image3LayoutParams = sales3Image3.getLayoutParams();
        sales3Image3LayoutParams.width = width / 2;
        sales3Image3LayoutParams.height = (int) ((width / 2) / scale3);
        sales3Image3.setLayoutParams(sales3Image3LayoutParams);
    }

    /**
     * Maps each promotion image to a promotion index and hands that promotion's action to
     * ActionDispatcher. The first image of every layout maps to 0, the second to 1 and the third
     * to 2, and getPromotion is asked for that index on each tap.
     */
    class PromotionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            UAction action = null;
            switch (view.getId()) {
                case R.id.iv_sales1_1:
                case R.id.iv_sales2_1:
                case R.id.iv_sales3_1:
                    action = homePresenter.getPromotion(0).getAction();
                    break;
                case R.id.iv_sales2_2:
                case R.id.iv_sales3_2:
                    action = homePresenter.getPromotion(1).getAction();
                    break;
                case R.id.iv_sales3_3:
                    action = homePresenter.getPromotion(2).getAction();
                    break;
            }
            new ActionDispatcher(appContext).handleAction(action);
        }

    }

    /**
     * 网格界面按钮初始化
     */
    private void initFunctionGrid(View view) {
        functionGridView = (MyGridView) ViewUtil.findView(view, R.id.function_gridview);

        // A transparent selector removes the grid's default pressed highlight.
        functionGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        functionAdapter = new FunctionAdapter(appContext, new FunctionAdapter.FunctionClickListener() {

            @Override
            public void onActionClick(UAction action) {
                // Function grid taps take the same ActionDispatcher path as the promotion images.
                new ActionDispatcher(appContext).handleAction(action);
            }


        });
        functionGridView.setAdapter(functionAdapter);
    }

    /**
     * 根据屏幕大小设置view的高度
     *
     * @param view
     */
    private void setViewHeightByScreen(View view) {
        // Applied to the promotion containers: the width becomes the screen width and the height
        // one fifth of the screen height, e.g. 1920 gives 384.
        int screenWidth = ScreenUtil.getScreenWidth(appContext);
        int screenHeight = ScreenUtil.getScreenHeight(appContext);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight / 5;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void hideSellProducts() {
        // Each hide method sets both the header row and its grid to GONE so they take no space,
        // and the matching show method makes them VISIBLE again.
        sellLayout.setVisibility(View.GONE);
        sellGridView.setVisibility(View.GONE);
    }

    @Override
    public void hideSales() {
        salesLayout.setVisibility(View.GONE);
        salesGridView.setVisibility(View.GONE);
    }

    @Override
    public void hideNewProducts() {
        newProductLayout.setVisibility(View.GONE);
        newProductGridView.setVisibility(View.GONE);
    }

    @Override
    public void hidePromotions() {
        // Hides all three promotion layouts; showPromotions with a non-empty list makes one of
        // them visible again.
        sales1View.setVisibility(View.GONE);
        sales2View.setVisibility(View.GONE);
        sales3View.setVisibility(View.GONE);
    }

    /**
     * 打开商品搜索界面
     */
    public void openSearch() {
        // The product list is handed over through a static field instead of the intent, so it has
        // to be set before the search screen starts. This start uses appContext directly instead
        // of startActivity(intent).
        UBean.mProductData = homePresenter.getAllProducts();
        Intent intent = new Intent(appContext, USearchActivity.class);
        appContext.startActivity(intent);
    }

    @Override
    public void hideProgress() {
        // The time is stored in whole seconds as a string, e.g. 1700000000123 ms gives
        // "1700000000". onHiddenChanged(false) sends it with the tab status request, and it stays null until the
        // first success.
        refreshTime = System.currentTimeMillis() / 1000 + "";
        // Passes 0 here and 1 in showError to end the pull animation, and the loading dialog is
        // closed in both cases.
        refreshLayout.refreshFinish(0);
        ((BaseActivity) appContext).dismissLoading();
    }

    @Override
    public void dismissLoadingDialog() {
        // Only logs; this callback changes no view.
        Log.w("TAG", "onSuccess");
    }

    public void updateBadge() {
        // Counts the notices whose read state is "0" in NoticeManager. Three such notices show
        // "3", and none hides the badge.
        int count = NoticeManager.getInstance().queryByReadState("0").size();
        messageBadge.setTextSize(10);
        if (count == 0 && messageBadge != null) {
            messageBadge.hide();
            return;
        }
        messageBadge.setText(count + "");
        messageBadge.show();
    }

    /**
     * 切换未读消息数量标志
     */
    public void toggleBadge() {
        // toggle() is used only when the badge exists; onResume() follows it with updateBadge, which
        // sets the final state.
        if (messageBadge != null) {
            messageBadge.toggle();
        }
    }

    @Override
    public void hideMiddleFunctions() {
        functionGridView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_uhomepage, container, false);

        // The static fields are filled before any init method runs, because those methods build
        // the badge, banner holder and adapters with appContext.
        appContext = getActivity();
        mainThread = Thread.currentThread();
        mainThreadId = Process.myTid();
        mainLooper = appContext.getMainLooper();
        mainHandler = new Handler();

        // All views are wired before the presenter starts, since its callbacks touch the grids,
        // layouts and adapters created here.
        initTopBar(view);
        initScrollAndRefresh(view);
        initFunctionGrid(view);

        initProductSection(view);
        initPromotionImages(view);
        initSalesSection(view);
        initNewProductSection(view);

        // The presenter gets this fragment as its view and first loads with appContext; later
        // reloads pass getActivity().
        homePresenter = new HomePagePresenter(this);
        homePresenter.loadHomePage(appContext);

        // Needs messageBadge, which initTopBar creates.
        updateBadge();

        return view;

    }

    @Override
    public void hideAdvertises() {
        bannerContainer.setVisibility(View.GONE);
    }

    @Override
    public void showCodeMessage(int code, String tab) {
        // Reloads only for a "home" status with code 0, and only while hidden is false.
        if ("home".equals(tab) && code == 0) {
            if (!hidden) { // 显示
                homePresenter.loadHomePage(getActivity());
            }
        }
    }

    public void showDialog(String message) {
        // Builds a titled alert whose single button has an empty listener; it shows the messages
        // from the SKU dialogs.
        AlertDialogBuilder alert = new AlertDialogBuilder(appContext);
        alert.create().setTitle("提示").setMessage(message).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void showAdvertises(List<UAdvertise> list) {
        // The container is made visible, refilled with a fresh banner view, and only then given
        // the advertisement list.
        bannerContainer.setVisibility(View.VISIBLE);
        showBanner();
        bannerHolder.bindData(list);
    }

    @Override
    public void showProgress(String msg) {
        // Casts appContext to BaseActivity, so the host must extend it.
        if (!refreshing) {
            ((BaseActivity) appContext).showLoading(msg);
        }
    }

    @Override
    public void showPromotions(List<UPromotion> list) {
        // The layout is picked by list size: 1 uses sales1 with one image, 2 uses sales2 with two,
        // and 3 or more uses sales3 with the first three entries. An empty list runs no iteration
        // and leaves the views as they were. The chosen container is resized by
        // setViewHeightByScreen.
        for (int i = 0; i < list.size(); i++) {
            if (list.size() == 1) {
                setViewHeightByScreen(sales1View);
                sales1View.setVisibility(View.VISIBLE);
                sales2View.setVisibility(View.GONE);
                sales3View.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(list.get(0).getIcon_url(), sales1Image, ImageDisplayOptions.buildDisplayOptions());
            } else if (list.size() == 2) {
                setViewHeightByScreen(sales2View);
                sales1View.setVisibility(View.GONE);
                sales2View.setVisibility(View.VISIBLE);
                sales3View.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(list.get(0).getIcon_url(), sales2Image1, ImageDisplayOptions.buildDisplayOptions());
                ImageLoader.getInstance().displayImage(list.get(1).getIcon_url(), sales2Image2, ImageDisplayOptions.buildDisplayOptions());
            } else {
                setViewHeightByScreen(sales3View);
                sales1View.setVisibility(View.GONE);
                sales2View.setVisibility(View.GONE);
                sales3View.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(list.get(0).getIcon_url(), sales3Image1, ImageDisplayOptions.buildDisplayOptions());
                ImageLoader.getInstance().displayImage(list.get(1).getIcon_url(), sales3Image2, ImageDisplayOptions.buildDisplayOptions());
                ImageLoader.getInstance().displayImage(list.get(2).getIcon_url(), sales3Image3, ImageDisplayOptions.buildDisplayOptions());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is recorded before the status request, because showCodeMessage reads it when
        // the answer arrives.
        this.hidden = hidden;
        if (!hidden) { // 显示
            // Showing the page ends any pull-refresh state and asks whether the home tab changed
            // since refreshTime.
            refreshing = false;
            TabStatusPresenter.getInstance(this).requestTabStatus("home", refreshTime, appContext);
            // The adapters redraw when the page is shown, as they do in onResume.
            sellAdapter.notifyDataSetChanged();
            salesAdapter.notifyDataSetChanged();
            newProductAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String msg) {
        // Shows the message as a short toast and closes both the loading dialog and the pull
        // animation, the latter with result 1.
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        ((BaseActivity) appContext).dismissLoading();
        refreshLayout.refreshFinish(1);
    }

    @Override
    public void showSellProducts(List<UProduct.Product> list) {
        // Each product show method clears focusability on all four grids and on its own header
        // row, then makes that header and grid visible. The same block repeats in showSales and
        // showNewProducts.
        sellAdapter.setShowCount(3);
        sellAdapter.setProducts(list);
        functionGridView.setFocusable(false);
        sellGridView.setFocusable(false);
        salesGridView.setFocusable(false);
        newProductGridView.setFocusable(false);
        sellLayout.setFocusable(false);
        sellLayout.setVisibility(View.VISIBLE);
        sellGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void promptUpdate(String updateUrl) {
        ((BaseActivity) appContext).showUpdateDialog(updateUrl);
    }

    @Override
    public void showSales(List<UProduct.Product> list) {
        salesAdapter.setShowCount(3);
        salesAdapter.setProducts(list);
        functionGridView.setFocusable(false);
        sellGridView.setFocusable(false);
        salesGridView.setFocusable(false);
        newProductGridView.setFocusable(false);
        salesLayout.setFocusable(false);
        salesLayout.setVisibility(View.VISIBLE);
        salesGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNewProducts(List<UProduct.Product> list) {
        newProductAdapter.setShowCount(3);
        newProductAdapter.setProducts(list);
        functionGridView.setFocusable(false);
        sellGridView.setFocusable(false);
        salesGridView.setFocusable(false);
        newProductGridView.setFocusable(false);
        newProductLayout.setFocusable(false);
        newProductLayout.setVisibility(View.VISIBLE);
        newProductGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMiddleFunctions(List<UMiddleFunction> list) {
        // The grid is made visible before its adapter receives the list.
        functionGridView.setVisibility(View.VISIBLE);
        functionAdapter.setFunctions(list);
    }

    @Override
    public void onResume() {
        // On returning to this screen the badge is toggled and then set from the current unread
        // count, and the three product grids redraw.
        super.onResume();
        toggleBadge();
        updateBadge();
        sellAdapter.notifyDataSetChanged();
        salesAdapter.notifyDataSetChanged();
        newProductAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Stays null for search and for the hot-sales row. Search starts its own activity, and the
        // hot-sales row switches the host to tab 1, so only the remaining cases reach startActivity(intent).
        Intent intent = null;
        // The two list rows open the same UProductListActivity and differ only by res key and
        // title, e.g. rl_sell passes res C_HotSaleProductList with the title 企业热卖.
        switch (view.getId()) {
            case R.id.search_layout:
                openSearch();
                break;
            case R.id.right_message:// 消息
                intent = new Intent(appContext, UMessageActivityFirst.class);
                break;
            case R.id.rl_sell:// 企业热卖
                intent = new Intent(appContext, UProductListActivity.class);
                intent.putExtra("res", "C_HotSaleProductList");
                intent.putExtra("title", "企业热卖");
                break;
            case R.id.rl_sales:// 热卖商品
                ((UBaseActivity) appContext).switchTab(1);
                break;
            case R.id.rl_newproduct:// 新品上架
                intent = new Intent(appContext, UProductListActivity.class);
                intent.putExtra("res", "C_NewProduct");
                intent.putExtra("title", "新品上架");
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

}
