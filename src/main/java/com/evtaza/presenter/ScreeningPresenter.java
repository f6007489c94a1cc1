/*
 * Filters products by selected tags and a price range for a TagView. requestTags fetches
 * C_ProductTags, stores the groups in the TagHolder, and shows the first group's children plus the
 * group list. It then records the fetch time in AppConstants.lastMessage. searchProducts reads tag
 * ids from the SelectedIdCache singleton and, unless both the tags and the prices are empty, sends
 * a GET to C_ProductList with those filters. handleProductList then shows the products or the
 * no-results state.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UProduct.Product;
import com.evtaza.bean.UTag;
import com.evtaza.bean.UTag.GroupTags;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.model.UScreeningModel;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.OkHttpUtils.Callback;
import com.evtaza.util.SelectedIdCache;
import com.evtaza.view.TagHolder;
import com.evtaza.view.TagView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ScreeningPresenter
{
    
    /**
     * Receives the tag groups in handleTags and answers the child-tag and group-list queries used
     * for display.
     */
    private TagHolder model;
    
    private TagView view;
    
    public ScreeningPresenter(TagView v)
    {
        view = v;
        model = new UScreeningModel();
    }
    
    // 处理标签，并显示。
    private void handleTags(String response)
    {
        ApiResponse msg = new ApiResponse();
        msg.parseResponse(response);
        if (msg.getSuccess() != 1)
        {
            view.showTip(msg.getErrorMsg());
            return;
        }
        String callInfo = msg.getCallInfo();
        if ("".equals(callInfo))
        {
            // An empty body is treated like an empty tag list: the view is refreshed instead of
            // being shown an error.
            view.refreshTags();
            return;
        }
        Gson gson =
            new Gson();
        UTag tags = null;
        try
        {
            tags = gson.fromJson(callInfo, UTag.class);
            
        }
        catch (Exception e)
        {
            view.showTip(msg.getErrorMsg());
            return;
        }
        
        List<GroupTags> groupTags = tags.getTags();
        if (groupTags != null && groupTags.size() > 0)
        {
            // Groups are stored first because getChildTagList(0) and getTagsListNoDefault read
            // them back from the model.
            model.setTagsList(groupTags);
            // 默认显示0级
            if (model.getChildTagList(0) != null)
            {
                // Children at index 0 are shown together with the id of the first group in the
                // response.
                view.showChildTags(model.getChildTagList(0),
                    groupTags.get(0).getId());
            }
            view.showGroupTags(model.getTagsListNoDefault());
        }
        else
        {
            view.refreshTags();
        }
    }
    
    // 请求产品清单。
    private void requestProductList(Context context, String minPrice,
        String maxPrice)
    {
        // Loading is shown here. handleProductList reports an empty body or list through
        // showNoResults.
        view.showLoading();
        UrlBuilder urlBuilder =
            new UrlBuilder(UserSession.getInstance().getUserId(), UserSession
                .getInstance().getToken());
        List<BasicNameValuePair> params =
            new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("uid", PrefsHelper.getString(context,
            AppConstants.prisIdKey, "")));
        params.add(new BasicNameValuePair("enterpriseId", PrefsHelper
            .getString(context, AppConstants.enterpriseIdKey, "")));
        params.add(new BasicNameValuePair("channelId", PrefsHelper.getString(
            context, AppConstants.channelIdKey, "")));
        
        params.add(new BasicNameValuePair("l", "99999"));
        // 用户类型
        params.add(new BasicNameValuePair("userType", PrefsHelper.getString(
            context, AppConstants.personTypeKey, "")));
        // tags is the serialized SelectedIdCache; searchProducts uses an empty serialization to
        // skip searches with no filters.
        params.add(new BasicNameValuePair("tags", SelectedIdCache.getInstance()
            .serialize()));
        // Both prices are sent as given, so an unset bound goes out as an empty string, for
        // example min "" with max "100".
        params.add(new BasicNameValuePair("minPrice", minPrice));
        params.add(new BasicNameValuePair("maxPrice", maxPrice));
        String url =
            urlBuilder.buildQueryUrl("C_ProductList", "", params);
        Log.w("Rest", "C_ProductList>>>url>>>tags>>>>" + url);
        OkHttpUtils.get(url, new Callback<String>()
        {
            @Override
            public void onError(Exception e)
            {
                view.showTip(e.getMessage());
            }
            
            @Override
            public void onSuccess(String response)
            {
                // No hideLoading call is made here; the outcome is reported only through
                // handleProductList's view calls.
                handleProductList(response);
            }
        });
    }
    
    /**
     * An error code or a Gson failure shows the server message as a tip. An empty body or an empty
     * list is reported through showNoResults.
     */
    private void handleProductList(String response)
    {
        ApiResponse msg = new ApiResponse();
        msg.parseResponse(response);
        if (msg.getSuccess() != 1)
        {
            view.showTip(msg.getErrorMsg());
            return;
        }
        String callInfo = msg.getCallInfo();
        if ("".equals(callInfo))
        {
            view.showNoResults();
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
            view.showTip(msg.getErrorMsg());
            return;
        }
        // A Gson exception has already returned with a tip; a null or empty product list shows no
        // results.
        List<Product> products = productData.getProductLists();
        if (products != null && products.size() > 0)
        {
            view.showProducts(products);
        }
        else
        {
            view.showNoResults();
        }
    }
    
    // 拉取产品标签。
    public void requestTags(Context context)
    {
        UrlBuilder urlBuilder =
            new UrlBuilder(UserSession.getInstance().getUserId(), UserSession
                .getInstance().getToken());
        List<BasicNameValuePair> params =
            new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("enterpriseId", PrefsHelper
            .getString(context, AppConstants.enterpriseIdKey, "")));
        params.add(new BasicNameValuePair("channelId", PrefsHelper.getString(
            context, AppConstants.channelIdKey, "")));
        params.add(new BasicNameValuePair("userType", PrefsHelper.getString(
            context, AppConstants.personTypeKey, "")));
        String url =
            urlBuilder.buildQueryUrl("C_ProductTags", "", params);
        Log.w("Rest", "C_ProductTags>>>url>>>" + url);
        OkHttpUtils.get(url, new Callback<String>()
        {
            
            @Override
            public void onSuccess(String response)
            {
                // lastMessage is set to epoch seconds as text after handleTags returns, even when
                // the reply carried an error code.
                handleTags(response);
                // 并记录上次的时间。
                AppConstants.lastMessage =
                    System.currentTimeMillis() / 1000 + "";
                
            }
            
            @Override
            public void onError(Exception error)
            {
                view.showTip(error.getMessage());
            }
        });
    }
    
    // 按标签和价格筛选产品。
    public void searchProducts(Context context, String minPrice, String maxPrice)
    {
        // The search is skipped only when no tag is selected and both prices are empty; for
        // example, no tags with min "" and max "100" still searches.
        if ("".equals(SelectedIdCache.getInstance().serialize()))
        {
            if ("".equals(minPrice) && "".equals(maxPrice))
            {
                return;
            }
        }
        requestProductList(context, minPrice, maxPrice);
    }
}
