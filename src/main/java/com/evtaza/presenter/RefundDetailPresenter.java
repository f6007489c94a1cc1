/*
 * Loads one refund order's details and fills a RefundDetailView with them. loadRefundDetail shows
 * progress and sends a GET for the order id. handleDetailResponse parses the reply into a
 * RefundDetails object and passes the header, line items, workflow steps and images to the view in
 * that order. showImage only forwards an image URL to the view's dialog.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.bean.URefundDetail;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.LogUtil;
import com.evtaza.util.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RefundDetailPresenter {
    private com.evtaza.view.RefundDetailView view;

    public RefundDetailPresenter(com.evtaza.view.RefundDetailView view) {
        this.view = view;
    }

    public void loadRefundDetail(String orderId,Context mContext) {
        view.showProgress("加载中...");
        requestRefundDetail(orderId,mContext);
    }

    /**
     * The order id goes into buildQueryUrl as its second argument rather than as a query
     * parameter. is_sku is always sent as "1".
     */
    private void requestRefundDetail(String orderId,Context mContext) {
        String userId = UserSession.getInstance().getUserId();
        String token = UserSession.getInstance().getToken();
        UrlBuilder urlBuilder = new UrlBuilder(userId, token);
        List<NameValuePair> params = new ArrayList<>();

        String prisId = PrefsHelper.getString(mContext, AppConstants.prisIdKey, "");
        String uType = PrefsHelper.getString(mContext, AppConstants.personTypeKey, "");
        params.add(new BasicNameValuePair("uid", prisId));
        params.add(new BasicNameValuePair("userType", uType));
        params.add(new BasicNameValuePair("is_sku", "1"));

        String url = urlBuilder.buildQueryUrl("C_RefundOrderDetail", orderId, params);
        LogUtil.debug("Rest",">>>>--C_RefundOrderDetail url="+url);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(String s) {
                view.hideProgress();
                handleDetailResponse(s);
            }
        });
    }

    /**
     * Any of a failed success flag, an empty callInfo or a parse error ends with an error on the
     * view, and no detail sections are drawn.
     */
    private void handleDetailResponse(String s) {
        Log.w("TAG","C_RefundOrderDetail>>>>>>>>>"+s);
        ApiResponse resp = new ApiResponse();
        resp.parseResponse(s);
        if (resp.getSuccess() != 1) {
            view.showError(resp.getErrorMsg());
        } else {
            String callInfo = resp.getCallInfo();
            if (!"".equals(callInfo)) {
                Gson gson = new Gson();
                URefundDetail.RefundDetails detail = null;
                try {
                    detail = gson.fromJson(callInfo, URefundDetail.RefundDetails.class);
                } catch (Exception e) {
                    view.showError("退单详情失败！！！");
                    return;
                }
                // The header is shown before the item list, flow and images, and each of these
                // later steps reads a field of the same parsed detail object.
                view.showRefundDetail(detail);
                List<URefundDetail.Detail> items = detail.order_detail_list;
                view.showRefundItems(items);

                List<UOrderDetails.WorkFlowList> list = detail.workflowList;
                // With no workflow entries the flow strip is hidden instead of drawn.
                if(list.size()==0) view.hideRefundFlow();
                else  view.showRefundFlow(list);

                List<String> images = detail.img_list;
                // A null or empty image list shows the no-images tip instead of images.
                if(images==null||images.size()==0){
                    view.showNoRefundImages();
                }else {
                    view.showRefundImages(images);
                }

            } else {
                view.showError("退单详情失败！！！");
            }
        }
    }

    public void showImage(String imageUrl) {
        view.showImageDialog(imageUrl);
    }
}
