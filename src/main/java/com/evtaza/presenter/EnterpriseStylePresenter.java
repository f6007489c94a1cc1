/*
 * Fetches a page URL for the enterprise stored in preferences and asks the ActionView to load it.
 * fetchEnterpriseStyle only delegates to requestEnterpriseStyle, which sends an authenticated GET
 * with the user type and enterprise id. handleEnterpriseStyleResult then runs through the
 * empty-body, server-failure, empty-callInfo and missing-url checks, each ending in showError,
 * before calling loadPage.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Log;

import com.evtaza.api.UrlBuilder;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.ActionView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseStylePresenter {

    private ActionView view;

    public EnterpriseStylePresenter(ActionView view) {
        this.view = view;
    }

    /**
     * 获取企业风采
     */
    public void fetchEnterpriseStyle(Context context) {
        requestEnterpriseStyle(context);
    }

    /**
     * 请求企业风采
     */
    private void requestEnterpriseStyle(Context context) {
        view.showProgress("加载中...");
        UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        List<BasicNameValuePair> params = new ArrayList<>();
        // Both values come from preferences with an empty-string default, so an unset key is sent
        // as an empty parameter rather than left out.
        params.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        params.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        String url = urlBuilder.buildQueryUrl("C_Enterprisestyle", "", params);
        Log.w("Rest", "C_Enterprisestyle>>>url>>>" + url);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // Progress is hidden before the body is inspected, so it is already gone whichever
                // branch follows.
                view.hideProgress();
                handleEnterpriseStyleResult(result);
            }

            @Override
            public void onError(Exception e) {
                view.showError(e.getMessage());
            }
        });
    }

    /**
     * 处理结果
     */
    private void handleEnterpriseStyleResult(String result) {
        Log.w("TAG", "C_Enterprisestyle>>>>>>>>>>>" + result);
        // An empty body is reported as a network problem, separate from a reply in which the
        // server reports failure.
        if (result.isEmpty()) {
            view.showError("网络异常");
        } else {
            ApiResponse response = new ApiResponse();
            response.parseResponse(result);
            if (response.getSuccess() != 1)
                view.showError(response.getErrorMsg());
            else {
                String value = response.getCallInfo();
                if ("".equals(value)) {
                    view.showError("数据异常");
                } else {
                    // url starts empty so that a JSON parse failure or a missing url key, both
                    // caught here, falls into the same error branch as an empty url. For example,
                    // callInfo {"url":""} shows the error, while a non-empty url goes to loadPage.
                    String url = "";
                    try {
                        JSONObject object = new JSONObject(value);
                        url = object.getString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (url.isEmpty()) {
                        view.showError("企业风采不正常...");
                    } else {
                        view.loadPage(url);
                    }
                }
            }
        }
    }
}
