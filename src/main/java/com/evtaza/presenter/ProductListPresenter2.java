/*
 * Fetches one product list and reports it to a ProductListView. loadProductList builds a GET with
 * the user's ids read from preferences and shows progress. handleProductList turns the reply into
 * one of three outcomes: an error message, the products, or the no-products state.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UProduct.Product;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.OkHttpUtils.Callback;
import com.evtaza.view.ProductListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Presenter for a product list. The endpoint name comes from view.getApiName(), so one class
 * serves several lists.
 */
public class ProductListPresenter2
{
    
    private ProductListView view;
    
    public ProductListPresenter2(ProductListView v)
    {
        view = v;
    }
    
    /**
     * An error code or a Gson failure shows an error. An empty body or an empty product list shows
     * the no-products message.
     */
    private void handleProductList(String response)
    {
        ApiResponse msg = new ApiResponse();
        msg.parseResponse(response);
        if (msg.getSuccess() != 1)
        {
            view.showError(msg.getErrorMsg());
            return;
        }
        String callInfo = msg.getCallInfo();
        if ("".equals(callInfo))
        {
            view.showNoProducts();
            return;
        }
        Gson gson =
            new Gson();
        UProduct productData = null;
        try
        {
            productData = gson.fromJson(callInfo, UProduct.class);
            
        }
        catch (Exception e)
        {
        }
        // A Gson exception is swallowed above, so it lands here together with a JSON null body and
        // shows the same data error.
        if (productData == null)
        {
            view.showError("数据异常！！！");
            return;
        }
        
        List<Product> products = productData.getProductLists();
        if (products != null && products.size() > 0)
        {
            view.showProducts(products);
        }
        else
        {
            view.showNoProducts();
        }
    }
    
    // 去加载产品清单
    private void requestProductList(Context context)
    {
        // Progress is shown per request; onSuccess hides it before parsing, while onError only
        // shows the message.
        view.showProgress("加载中...");
        UrlBuilder urlBuilder =
            new UrlBuilder(UserSession.getInstance().getUserId(), UserSession
                .getInstance().getToken());
        List<BasicNameValuePair> params =
            new ArrayList<BasicNameValuePair>();
        // uid, userType, enterpriseId and channelId come from preferences, each defaulting to an
        // empty string.
        params.add(new BasicNameValuePair("uid", PrefsHelper.getString(context,
            AppConstants.prisIdKey, "")));
        params.add(new BasicNameValuePair("userType", PrefsHelper.getString(
            context, AppConstants.personTypeKey, "")));
        params.add(new BasicNameValuePair("enterpriseId", PrefsHelper
            .getString(context, AppConstants.enterpriseIdKey, "")));
        params.add(new BasicNameValuePair("channelId", PrefsHelper.getString(
            context, AppConstants.channelIdKey, "")));
        // The API name is used as the resource name, with an empty id. It is read again for the log
        // line below.
        String url =
            urlBuilder.buildQueryUrl(view.getApiName(), "", params);
        Log.w("Rest", view.getApiName() + ">>>url>>>" + url);
        OkHttpUtils.get(url, new Callback<String>()
        {
            
            @Override
            public void onSuccess(String response)
            {
                // Hiding progress first means every parsed outcome, including an error code,
                // leaves no spinner.
                view.hideProgress();
                handleProductList(response);
            }
            
            @Override
            public void onError(Exception error)
            {
                view.showError(error.getMessage());
            }
        });
    }
    
    public void loadProductList(Context context)
    {
        requestProductList(context);
    }
}
