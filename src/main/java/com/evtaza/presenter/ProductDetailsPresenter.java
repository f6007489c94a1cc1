/*
 * Loads one product's details, toggles its favorite state and places a single-item order,
 * reporting each step to a ProductDetailView. loadProductDetails shows progress and sends a GET
 * for C_Product. handleProductDetails stores the parsed product in the ProductHolder, and the
 * three open...Dialog methods later read it from there. The isCollected flag starts from the
 * product's collection status and decides whether sendCollectionRequest adds or removes the
 * favorite. The flag is flipped only when the server reports success. submitOrder packs the chosen
 * product, SKU and standard into one orderList string and posts it to C_Order, whose parsed reply
 * is stored in UBean.mOrderDetailsData.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UProduct.activityInfo;
import com.evtaza.bean.UProductAttributeList;
import com.evtaza.bean.UProductStandard;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.model.UProductDetailsModel;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.OkHttpUtils.Callback;
import com.evtaza.util.OkHttpUtils.Param;
import com.evtaza.view.ProductDetailView;
import com.evtaza.view.ProductHolder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ProductDetailsPresenter
{
    
    /**
     * Receives the product in handleProductDetails; openAddToCartDialog, openBuyNowDialog and
     * openAttributeDialog pass back whatever it holds at the time they are called.
     */
    private ProductHolder model;
    
    private ProductDetailView view;
    
    /**
     * Current favorite state: false when collection_status is 0, true for any other value, and
     * inverted after each C_Collection reply whose success is 1.
     */
    private boolean isCollected;
    
    public ProductDetailsPresenter(ProductDetailView v)
    {
        view = v;
        model = new UProductDetailsModel();
    }
    
    /**
     * Parses a C_Order response into UBean.mOrderDetailsData, a shared static that other screens
     * read. If Gson throws, an error is shown and any earlier order is kept.
     */
    private void handleOrderDetails(String response)
    {
        ApiResponse msg = new ApiResponse();
        msg.parseResponse(response);
        // A non-success reply goes to a message dialog, while a parse failure below uses
        // showError; only the successful parse path reaches dismissLoadingDialog.
        if (msg.getSuccess() != 1)
        {
            view.showMessageDialog(msg.getErrorMsg());
            return;
        }
        String callInfo = msg.getCallInfo();
        // An empty callInfo returns with no message, leaving UBean.mOrderDetailsData as it was.
        if ("".equals(callInfo))
        {
            return;
        }
        Gson gson =
            new Gson();
        UOrderDetails orderDetails = null;
        try
        {
            orderDetails = gson.fromJson(callInfo, UOrderDetails.class);
        }
        catch (Exception e)
        {
            view.showError("创建订单失败");
            return;
        }
        UBean.mOrderDetailsData = orderDetails;
        view.dismissLoadingDialog();
    }
    
    // 处理详情反馈。
    private void handleProductDetails(Context context, String response)
    {
        ApiResponse msg = new ApiResponse();
        msg.parseResponse(response);
        // checkLogin runs before the success check; when it returns false the method stops here
        // without showing anything itself.
        if (!msg.checkLogin(context))
        {
            return;
        }
        if (msg.getSuccess() != 1)
        {
            view.showError(msg.getErrorMsg());
            return;
        }
        String callInfo = msg.getCallInfo();
        if ("".equals(callInfo))
        {
            view.showError("获取产品详情失败");
            return;
        }
        Gson gson =
            new Gson();
        UProduct.Product product = null;
        try
        {
            product = gson.fromJson(callInfo, UProduct.Product.class);
        }
        catch (Exception e)
        {
        }
        // A Gson exception is swallowed above, so it reaches this null check the same way a JSON
        // null body does, and both give the same error text.
        if (product == null)
        {
            view.showError("获取产品详情失败");
            return;
        }
        
        // The product is stored before anything is displayed so the dialog openers can read it,
        // and its standard check index is reset to "-1" on every load.
        model.setProduct(product);
        product.setStandardCheckIndex("-1");
        view.showProduct(product);
        
        // 型号
        UProduct.skuInfo skuInfo = null;
        // Only the first SKU is shown, and an empty list shows none; the SKU, activity and
        // scroller lists must be non-null or these size calls throw.
        if (product.getSku_info().size() > 0)
        {
            skuInfo = product.getSku_info().get(0);
        }
        if (skuInfo != null)
        {
            view.showSkuInfo(skuInfo);
        }
        
        // 活动
        List<activityInfo> activityInfos =
            product.getActivity_info();
        int size = activityInfos.size();
        if (size > 0)
        {
            view.showActivities(activityInfos);
        }
        // 轮播图列表
        List<String> imgUrls = product.getScroller_imgs();
        
        // With no scroller images, the drawable id is appended as its decimal text, so
        // showPictures always receives at least one entry.
        if (imgUrls.size() == 0)
        {
            imgUrls.add(R.drawable.bottle + "");
        }
        
        view.showPictures(imgUrls);
        // 购物指南
        String url = product.getRich_text_url();
        view.loadDetailPage(url);
        // Any non-zero collection_status, for example 1 or 2, counts as collected.
        isCollected = (product.getCollection_status() == 0) ? false : true;
        
        view.setFavorite(isCollected);
        
    }
    
    // requestProductDetails.
    private void requestProductDetails(String productId, final Context context)
    {
        // A new UrlBuilder is built per request, so it uses the user id and token current at call
        // time.
        UrlBuilder urlBuilder =
            new UrlBuilder(UserSession.getInstance().getUserId(), UserSession
                .getInstance().getToken());
        List<BasicNameValuePair> params =
            new ArrayList<BasicNameValuePair>();
        // The three query values come from preferences, each defaulting to an empty string when
        // the key is unset.
        params.add(new BasicNameValuePair("userType", PrefsHelper.getString(
            context, AppConstants.personTypeKey, "")));
        params.add(new BasicNameValuePair("enterpriseId", PrefsHelper
            .getString(context, AppConstants.enterpriseIdKey, "")));
        params.add(new BasicNameValuePair("channelId", PrefsHelper.getString(
            context, AppConstants.channelIdKey, "")));
        String url =
            urlBuilder.buildQueryUrl("C_Product", productId, params);
        Log.w("Rest", "C_Product>>>url>>>" + url);
        OkHttpUtils.get(url, new Callback<String>()
        {
            @Override
            public void onError(Exception e)
            {
                view.showError(e.getMessage());
            }
            
            @Override
            public void onSuccess(String response)
            {
                // Progress is hidden before parsing, so every reply that arrives clears it,
                // including one that fails the login check.
                view.hideProgress();
                handleProductDetails(context, response);
            }
        });
    }
    
    private void sendCollectionRequest(final Context context,
        final String productId)
    {
        String message = "取消中，请稍等...";
        // type is the C_Collection action: 1 when the product is not yet collected (add), 0 when
        // it is (remove); the waiting and result messages follow the same choice.
        int type = 0;
        if (!isCollected)
        {
            type = 1;
            message = "收藏中，请稍等...";
        }
        view.showProductResult(message);
        String url = "";
        List<BasicNameValuePair> header =
            new ArrayList<BasicNameValuePair>();
        List<BasicNameValuePair> params =
            new ArrayList<BasicNameValuePair>();
        UrlBuilder urlBuilder =
            new UrlBuilder(UserSession.getInstance().getUserId(),
                UserSession.getInstance().getToken());
        // 类型：1：收藏 0：取消
        header.add(new BasicNameValuePair("userType", PrefsHelper.getString(
            context, AppConstants.personTypeKey, "")));
        // userType goes in the header list, while product, channel, enterprise and type go in
        // params for both the payload and the URL builder.
        params.add(new BasicNameValuePair("product_id", productId));
        params.add(new BasicNameValuePair("channel_id", PrefsHelper.getString(
            context, AppConstants.channelIdKey, "")));
        params.add(new BasicNameValuePair("enterprise_id", PrefsHelper
            .getString(context, AppConstants.enterpriseIdKey, "")));
        params.add(new BasicNameValuePair("type", type + ""));
        // The payload is the query string of params, encoded as UTF-8 bytes and then as Base64
        // with DEFAULT flags, which inserts line breaks into long output.
        String payload = urlBuilder.toQueryString(params);
        
        List<Param> paramsList = new ArrayList<Param>();
        try
        {
            paramsList.add(new Param("payload", Base64.encodeToString(payload
                .getBytes("UTF-8"), Base64.DEFAULT)));
        }
        catch (UnsupportedEncodingException e)
        {
            
            // UTF-8 is always available, so this only prints a trace; if it ever ran, paramsList
            // would be sent without a payload field.
            e.printStackTrace();
        }
        url =
            urlBuilder.buildSignedPayloadUrl("C_Collection", "", header,
                params);
        // The request is a PUT. A reply without success 1 leaves isCollected and the icon
        // unchanged, so the next tap sends the same type again.
        OkHttpUtils.putWithParams(url, new Callback<String>()
        {
            @Override
            public void onError(Exception e)
            {
                view.showError(e.getMessage());
            }
            
            @Override
            public void onSuccess(String response)
            {
                view.hideProgress();
                ApiResponse msg = new ApiResponse();
                msg.parseResponse(response);
                String tip;
                if (msg.getSuccess() != 1)
                {
                    tip = "收藏失败。";
                }
                else
                {
                    isCollected = !isCollected;
                    // 设置收藏状态
                    view.setFavorite(isCollected);
                    tip = isCollected ? "收藏成功。" : "取消成功。";
                }
                view.showError(tip);
            }
        }, paramsList);
        
    }
    
    private void createOrder(String orderList, final Context context)
    {
        view.showProductResult("正在创建订单...");
        String url = "";
        List<BasicNameValuePair> header =
            new ArrayList<BasicNameValuePair>();
        List<BasicNameValuePair> params =
            new ArrayList<BasicNameValuePair>();
        UrlBuilder urlBuilder =
            new UrlBuilder(UserSession.getInstance().getUserId(),
                UserSession.getInstance().getToken());
        header.add(new BasicNameValuePair("userType", PrefsHelper.getString(
            context, AppConstants.personTypeKey, "")));
        // Unlike the collection request, order creation also sends uid in the header.
        header
            .add(new BasicNameValuePair("uid", PrefsHelper.getString(context,
                AppConstants.prisIdKey, "")));
        params.add(new BasicNameValuePair("orderList", orderList));
        String payload = urlBuilder.toQueryString(params);
        List<Param> paramsList = new ArrayList<Param>();
        try
        {
            paramsList.add(new Param("payload", Base64.encodeToString(payload
                .getBytes("UTF-8"), Base64.DEFAULT)));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // C_Order uses buildPayloadUrl, while C_Collection uses buildSignedPayloadUrl.
        url = urlBuilder.buildPayloadUrl("C_Order", "", header, params);
        Log.d("rrcc", "结算==" + url + "===" + params);
        OkHttpUtils.post(url, new Callback<String>()
        {
            
            @Override
            public void onSuccess(String response)
            {
                view.hideProgress();
                Log.w("rrcc", "shopcart>>>>>" + response);
                handleOrderDetails(response);
                
            }
            
            @Override
            public void onError(Exception error)
            {
                // Progress is hidden before the error is shown; the exception's toString is used,
                // so the message includes its class name.
                view.hideProgress();
                view.showError(error.toString());
            }
        }, paramsList);
    }
    
    /**
     * Passes the stored product, which is only the loaded one after handleProductDetails has
     * succeeded.
     */
    public void openAddToCartDialog()
    {
        view.showAddToCartDialog(model.getProduct());
    }
    
    // 收藏产品。
    public void toggleCollection(Context context, String productId)
    {
        sendCollectionRequest(context, productId);
    }
    
    public void submitOrder(UProduct.Product product, UProductStandard standard,
        UProductAttributeList.SkuPath skuPath, int num, Context context)
    {
        String productId = product.getId() + "";
        String quantity = num + "";
        String channel = PrefsHelper.getString(context,
            AppConstants.channelIdKey, "");
        String enterpriseId = PrefsHelper.getString(context,
            AppConstants.enterpriseIdKey, "");
        String sku_id = skuPath.sku_id + "";
        String standard_id = standard.id + "";
        // Fields are joined with ';' as id, quantity, channel, enterprise, sku id, standard id.
        // For example, product 12, num 2, channel "c1", enterprise "e9", sku 5 and standard 7 give
        // "12;2;c1;e9;5;7," before the trim below.
        String orderList =
            productId + ";" + quantity + ";" + channel + ";" + enterpriseId + ";"
                + sku_id + ";" + standard_id + ",";
        // Drops the trailing comma added above, so the example becomes "12;2;c1;e9;5;7".
        orderList = orderList.substring(0, orderList.length() - 1);
        createOrder(orderList, context);
    }
    
    // 加载产品详情
    public void loadProductDetails(String productId, Context context)
    {
        // Progress is shown before the request; the success callback hides it.
        view.showProgress("加载中...");
        requestProductDetails(productId, context);
    }
    
    public void openBuyNowDialog()
    {
        view.showBuyNowDialog(model.getProduct());
    }
    
    public void openAttributeDialog()
    {
        view.showAttributeDialog(model.getProduct());
    }
    
}
