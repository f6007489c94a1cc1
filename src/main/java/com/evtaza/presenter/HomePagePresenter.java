/*
 * Loads the home screen with one authenticated GET and spreads the reply across its sections.
 * loadHomePage shows progress and calls requestHomePage, which sends the enterprise, channel and
 * user type from preferences. handleHomePageResponse checks the body, the login state and the
 * success flag, then parses callInfo into a UProduct. Section by section, it either shows the data
 * and stores it in the UHomePageModel or hides that section. getPromotion and getAllProducts read
 * back from that model, so they reflect the last load that stored data.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UAdvertise;
import com.evtaza.bean.UMiddleFunction;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UPromotion;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.model.UHomePageModel;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.HomeDataHolder;
import com.evtaza.view.HomeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 首页
 */
public class HomePagePresenter {

    /**
     * Holds the lists stored by handled responses, including the trimmed product lists, for later
     * lookups by position.
     */
    private HomeDataHolder model;
    private HomeView view;

    public HomePagePresenter(HomeView view) {
        this.view = view;
        model = new UHomePageModel();
    }

    /**
     * 加载数据
     */
    public void loadHomePage(Context context) {
        view.showProgress("加载中...");
        requestHomePage(context);
    }

    /**
     * 请求数据
     */
    private void requestHomePage(Context context) {
        // Exceptions thrown while reading preferences or building the URL are only printed; no
        // view callback runs for them.
        try {
            UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
            List<BasicNameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
            parameters.add(new BasicNameValuePair("channelId", PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
            parameters.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
            String homePageUrl = urlBuilder.buildQueryUrl("C_Home", "", parameters);
            Log.w("Rest", "C_Home>>>url>>>" + homePageUrl);
            OkHttpUtils.get(homePageUrl, new OkHttpUtils.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    view.hideProgress();
                    handleHomePageResponse(context, result);
                    // The timestamp is recorded after every reply that reaches onSuccess, whether
                    // or not handling showed an error. It is whole epoch seconds as a string, e.g.
                    // 1700000000999 ms becomes "1700000000".
                    AppConstants.lastMessage= String.valueOf(System.currentTimeMillis() / 1000);
                }

                @Override
                public void onError(Exception e) {
                    view.showError(e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调处理
     */
    private void handleHomePageResponse(Context context, String result) {
        // An empty body is treated as a network error before any parsing.
        if (result.isEmpty()) {
            view.showError("网络异常");
        } else {
            ApiResponse response = new ApiResponse();
            response.parseResponse(result);
            // When checkLogin returns false, this method returns without a view callback of its
            // own.
            if (!response.checkLogin(context)) return;
            else {
                if (response.getSuccess() != 1)
                    view.showError(response.getErrorMsg());
                else {
                    String value = response.getCallInfo();
                    if ("".equals(value)) {
                        view.showError("CallInfo没有数据");
                    } else {
                        Gson gson = new Gson();
                        UProduct homeData = null;
                        try {
                            homeData = gson.fromJson(value, UProduct.class);
                        } catch (Exception e) {
                            Log.w("TAG", ">>>>>>>>>>>>>>>>>>>>>>解析出错>>>>>" + e.toString());
                        }
                        // A Gson exception or a null parse result both end here, before any
                        // section is touched.
                        if (homeData == null) {
                            view.showError("数据解析出错");
                            return;
                        }
                        // The advertise, promotion and middle-function sections are shown whenever
                        // their list is non-null, even when it is empty; the three product
                        // sections below also need at least one item.
                        List<UAdvertise> advertiseList = homeData.getAdvertiseList();

                        //广告
                        if (advertiseList != null) {
                            view.showAdvertises(advertiseList);
                            model.setAdvertiseList(advertiseList);
                        } else view.hideAdvertises();
                        List<UPromotion> promotionList = homeData.getPromotion_list();
                        if (promotionList != null) {
                            view.showPromotions(promotionList);
                            model.setPromotionList(promotionList);
                        } else view.hidePromotions();
                        List<UMiddleFunction> middleList = homeData.getMiddle_function_area();

                        if (middleList != null) {
                            view.showMiddleFunctions(middleList);
                            model.setMiddleFunctionList(middleList);
                        } else view.hideMiddleFunctions();
                        List<UProduct.Product> productLists = homeData.getProductLists();

                        if (productLists != null && productLists.size() > 0) {
                            // Each product section is cut to its first 6 items, and the model
                            // stores the cut list rather than the full one, so it holds the same
                            // items the screen shows.
                            List<UProduct.Product> limited = limitProducts(productLists, 6);
                            view.showSellProducts(limited);
                            model.setProductList(limited);
                        } else view.hideSellProducts();
                        List<UProduct.Product> marketList = homeData.getMarket_product_list();

                        //特卖专区
                        if (marketList != null && marketList.size() > 0) {
                            List<UProduct.Product> limited = limitProducts(marketList, 6);
                            view.showSales(limited);
                            model.setSalesList(limited);
                        } else view.hideSales();
                        List<UProduct.Product> newlist = homeData.getNew_product_list();

                        //新品速递
                        if (newlist != null && newlist.size() > 0) {
                            List<UProduct.Product> limited = limitProducts(newlist, 6);
                            view.showNewProducts(limited);
                            model.setNewProductList(limited);
                        } else view.hideNewProducts();
                    }
                }
            }
        }
    }

    /**
     * 截取前count个商品
     */
    private List<UProduct.Product> limitProducts(List<UProduct.Product> productList, int count) {
        List<UProduct.Product> limits = new ArrayList<>();
        // count is clamped to the list size and a new list is returned, leaving the source
        // unchanged. For example, 4 items with count 6 copies indices 0 to 3, and a count of 0 or
        // less returns an empty list.
        if (count > productList.size()) count = productList.size();
        for (int i = 0; i < count; i++) {
            limits.add(productList.get(i));
        }
        return limits;
    }

    public UPromotion getPromotion(int position) {
        // position must lie within the bounds of the promotion list stored by the last load that
        // included promotions.
        return model.getPromotionList().get(position);
    }

    public List<UProduct.Product> getAllProducts() {
        return model.getAllProduct();
    }
}
