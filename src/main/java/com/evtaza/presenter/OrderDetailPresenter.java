/*
 * Loads one order's detail from "C_Order" and sends order actions back to it, driving an
 * OrderDetailView. loadOrderDetail and performOrderAction each show progress and then call a
 * private request method. The GET response goes to parseOrderDetail, which stores orderDetails and
 * orderHeader and fills the view, while the PUT response only produces a tip message. handleAction
 * turns action names into view calls without any network request, and startPayment reads the
 * stored header, so it depends on an earlier successful load.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.LogUtil;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.OrderDetailView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Presenter for one order, keyed by view.getOrderId(). It keeps the last parsed details and header
 * for startPayment and getOrderDetails.
 */
public class OrderDetailPresenter {

    private OrderDetailView view;
    /**
     * Set to null just before each JSON parse, so it stays null if parsing throws. A failed
     * response or an empty callInfo returns before that point and leaves the previous value in
     * place.
     */
    private UOrderDetails orderDetails;
    /**
     * Assigned only after a successful parse. startPayment reads it directly, so a load must have
     * succeeded first.
     */
    private UOrderDetails.OrderHeader orderHeader;

    public OrderDetailPresenter(OrderDetailView view) {
        this.view = view;
    }

    public void loadOrderDetail(Context context) {
        this.view.showProgress("加载中...");
        requestOrderDetail(context);
    }

    public void performOrderAction(Context context, String actionName) {
        this.view.showProgress("加载中...");
        updateOrderAction(context, actionName);
    }

    private void requestOrderDetail(Context context) {
        UrlBuilder urlBuilderSecret = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        List<NameValuePair> params = new ArrayList<>();
        // "uid" comes from the prisIdKey preference, and "is_sku" is always "1".
        params.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
        params.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        params.add(new BasicNameValuePair("is_sku", "1"));
        String orderUrl = urlBuilderSecret.buildQueryUrl("C_Order", this.view.getOrderId(), params);
        // The full request URL, including its query parameters, is written to the debug log.
        LogUtil.debug("Rest", ">>>>--OrderDetail url=" + orderUrl);
        OkHttpUtils.get(orderUrl, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                OrderDetailPresenter.this.view.hideProgress();
                OrderDetailPresenter.this.parseOrderDetail(result);
            }

            @Override
            public void onError(Exception e) {
                OrderDetailPresenter.this.view.hideProgress();
                // Transport failures show a fixed message instead of the exception text.
                OrderDetailPresenter.this.view.showError("加载订单详情失败！！！");
            }
        });
    }

    /**
     * actionType, uid and channelId go into the Base64 payload and into buildSignedPayloadUrl, and
     * only userType is a plain query parameter. No enterpriseId is sent on this path.
     */
    private void updateOrderAction(Context context, String actionType) {
        List<NameValuePair> postParams = new ArrayList<>();
        List<NameValuePair> getParams = new ArrayList<>();
        UrlBuilder urlBuilderSecret = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        getParams.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        postParams.add(new BasicNameValuePair("actionType", actionType));
        postParams.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
        postParams.add(new BasicNameValuePair("channelId", PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        String params = urlBuilderSecret.toQueryString(postParams);
        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        try {
            // The encoded text can contain line breaks.
            paramList.add(new OkHttpUtils.Param("payload", Base64.encodeToString(params.getBytes("UTF-8"), Base64.DEFAULT)));
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding throws, paramList stays empty and the PUT is still sent without a
            // payload field.
            e.printStackTrace();
        }
        OkHttpUtils.putWithParams(urlBuilderSecret.buildSignedPayloadUrl("C_Order", this.view.getOrderId(), getParams, postParams), new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                OrderDetailPresenter.this.view.hideProgress();
                ApiResponse response = new ApiResponse();
                response.parseResponse(result);
                // Both outcomes go through showOrderTip. Failure shows the server's error message,
                // and success shows a fixed text. The order detail is not reloaded here.
                if (response.getSuccess() != 1) {
                    OrderDetailPresenter.this.view.showOrderTip(response.getErrorMsg());
                } else {
                    OrderDetailPresenter.this.view.showOrderTip("更新订单成功");
                }
            }

            @Override
            public void onError(Exception e) {
                // The exception text goes to showOrderTip, and hideProgress is not called on this
                // path.
                OrderDetailPresenter.this.view.showOrderTip(e.toString());
            }
        }, paramList);
    }

    /**
     * View updates run in a fixed order: info, items, logistics, workflow, actions, settlements.
     * An empty workflow calls hideWorkFlow, and empty actions call hideOrderActions.
     */
    private void parseOrderDetail(String result) {
        // Response success and a non-empty callInfo are checked before any view call, so on those
        // failures the view keeps its earlier content.
        ApiResponse response = new ApiResponse();
        response.parseResponse(result);
        if (response.getSuccess() != 1) {
            this.view.showError(response.getErrorMsg());
            return;
        }
        String info = response.getCallInfo();
        if ("".equals(info)) {
            this.view.showError("加载订单详情失败！！！");
            return;
        }
        Gson gson = new Gson();
        this.orderDetails = null;
        try {
            this.orderDetails = gson.fromJson(info, UOrderDetails.class);
        } catch (Exception e) {
            this.view.showError("加载订单详情失败！！！");
            return;
        }
        this.orderHeader = this.orderDetails.getOrderHeader();
        // The order body goes to showOrderInfo together with the header, and again to
        // showOrderItems.
        this.view.showOrderInfo(this.orderHeader, this.orderDetails.getOrderBody());
        this.view.showOrderItems(this.orderDetails.getOrderBody());
        // The logistics query URL is taken from the header just stored, and the view keeps it for
        // later use.
        this.view.setLogisticsQueryUrl(this.orderHeader.getLogistics_query());
        List<UOrderDetails.WorkFlowList> workFlowList = this.orderDetails.workflowList;
        if (workFlowList.size() == 0) {
            this.view.hideWorkFlow();
        } else {
            this.view.showWorkFlow(workFlowList);
        }
        List<UOrderDetails.ActionList> actionList = this.orderDetails.actionList;
        if (actionList.size() == 0) {
            this.view.hideOrderActions();
        } else {
            this.view.showOrderActions(actionList);
        }
        // Only the settlement list is null-checked. When it is missing, showOrderSettlements is
        // skipped and no hide call is made.
        List<UOrderDetails.OrderSettlement> settlementList = this.orderDetails.orderSettlement;
        if (settlementList != null) {
            this.view.showOrderSettlements(settlementList);
        }
    }

    public UOrderDetails getOrderDetails() {
        return this.orderDetails;
    }

    public void startPayment() {
        // Passes the stored header's id and price to the view's payment screen.
        this.view.openPayment(this.orderHeader.getId(), this.orderHeader.getPrice());
    }

    /**
     * Four action names are recognised. Any other name, including null, does nothing because each
     * comparison calls equals on the literal.
     */
    public void handleAction(String actionName) {
        if ("promptlypay".equals(actionName)) {
            this.view.payOrder();
        } else if ("cancel".equals(actionName)) {
            this.view.cancelOrder();
        } else if ("refund".equals(actionName)) {
            this.view.openRefund();
        } else if ("receipt".equals(actionName)) {
            this.view.confirmReceipt();
        }
    }
}
