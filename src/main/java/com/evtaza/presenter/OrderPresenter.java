/*
 * Fetches, pages, filters and cancels the user's orders for an order-list screen, passing results
 * to an OrderListView and keeping the loaded orders in a UOrderModel. refreshOrders and
 * loadMoreOrders set loadMoreFlag and then send a GET whose response goes to handleOrderList. That
 * method either replaces the stored list or appends to it, then hands the whole stored list to the
 * view. cancelOrder sends a PUT carrying a Base64 payload and reports success or failure.
 * searchOrders works only on orders already loaded, and handleAction routes a tapped action to the
 * view.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UOrderBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.model.UOrderModel;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderPresenter {
    /**
     * Holds every order loaded so far. A refresh replaces its contents and load-more appends to
     * them, so searchOrders only sees pages that have already arrived.
     */
    private com.evtaza.view.OrderListHolder model;
    private com.evtaza.view.OrderListView view;
    /**
     * Set by refreshOrders or loadMoreOrders before each request and read later in
     * handleOrderList. The response is therefore treated according to whichever of the two was
     * called most recently.
     */
    private boolean loadMoreFlag = false;

    public OrderPresenter(com.evtaza.view.OrderListView view) {
        this.view = view;
        this.model = new UOrderModel();
    }

    public void cancelOrder(Context context,String orderId) {
        view.showProgress("取消中...");
        requestCancelOrder(context,orderId);
    }

    /**
     * Sends userType as a plain parameter, while actionType, uid and channelId go into the payload
     * list. Both lists are passed to buildSignedPayloadUrl, and the payload is also sent encoded
     * as a form parameter.
     */
    private void requestCancelOrder(Context mContext,String orderId) {
        List<OkHttpUtils.Param> paramList;
        String userId = UserSession.getInstance().getUserId();
        String token = UserSession.getInstance().getToken();
        UrlBuilder urlBuilder = new UrlBuilder(userId, token);
        List<NameValuePair> params = new ArrayList<>();
        List<NameValuePair> payload = new ArrayList<>();

        String uType = PrefsHelper.getString(mContext, AppConstants.personTypeKey, "");
        String uId = PrefsHelper.getString(mContext, AppConstants.prisIdKey, "");
        String chanId = PrefsHelper.getString(mContext, AppConstants.channelIdKey, "");
        params.add(new BasicNameValuePair("userType", uType));
        payload.add(new BasicNameValuePair("actionType", "cancel"));
        payload.add(new BasicNameValuePair("uid", uId));
        payload.add(new BasicNameValuePair("channelId", chanId));

        // The cancel parameters are also sent Base64-encoded as "payload"
        String query = urlBuilder.toQueryString(payload);
        paramList = new ArrayList<>();
        // If UTF-8 is unavailable, the exception is only printed and paramList stays empty, so the
        // PUT is still sent without the payload parameter.
        try {
            paramList.add(new OkHttpUtils.Param("payload",
                    Base64.encodeToString(query.getBytes("UTF-8"), Base64.DEFAULT)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = urlBuilder.buildSignedPayloadUrl("C_Order", orderId, params, payload);

        OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                // A transport error on cancel shows the cancel-failure dialog, not an error
                // message.
                view.showCancelFailure();
            }

            @Override
            public void onSuccess(String s) {
                view.hideProgress();
                ApiResponse resp = new ApiResponse();
                resp.parseResponse(s);
                // Any success value other than 1 counts as a failed cancel, including a reply that
                // parses to no success field.
                if(resp.getSuccess() != 1){
                    view.showCancelFailure();
                }else{
                    view.showCancelSuccess();
                }
            }
        }, paramList);
    }

    /**
     * A refresh always asks for offset 0. holdTip set to true skips the progress dialog, for
     * example when a pull-to-refresh indicator is already showing.
     */
    public void refreshOrders(int limit,boolean holdTip,Context mContext) {
        loadMoreFlag = false;
        if(!holdTip)view.showProgress("加载中...");
        requestOrderList(limit,0,mContext);
    }

    public void loadMoreOrders(int limit,int last,Context mContext) {
        loadMoreFlag = true;
        requestOrderList(limit,last,mContext);
    }

    /**
     * Paging uses "l" for the page size and "o" for the offset. For example, limit 10 and last 20
     * produce l=10 and o=20.
     */
    private void requestOrderList(int limit,int last,Context mContext) {
        String userId = UserSession.getInstance().getUserId();
        String token = UserSession.getInstance().getToken();
        UrlBuilder urlBuilder = new UrlBuilder(userId, token);
        List<NameValuePair> params = new ArrayList<>();

        String prisId = PrefsHelper.getString(mContext, AppConstants.prisIdKey, "");
        String uType = PrefsHelper.getString(mContext, AppConstants.personTypeKey, "");
        String chanId = PrefsHelper.getString(mContext, AppConstants.channelIdKey, "");
        params.add(new BasicNameValuePair("uid", prisId));
        params.add(new BasicNameValuePair("userType", uType));
        params.add(new BasicNameValuePair("channelId", chanId));
        params.add(new BasicNameValuePair("l", limit + ""));
        params.add(new BasicNameValuePair("o", last + ""));

        String url = urlBuilder.buildQueryUrl("C_OrderList", "", params);
        Log.w("Rest","C_OrderList>>>url>>>"+url);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(String s) {
                view.hideProgress();
                handleOrderList(s);
            }
        });
    }

    /**
     * Runs on every successful response. It checks the success flag, then the callInfo body, then
     * the parsed list, and only reaches showOrdersPaged when there is at least one order to show.
     */
    private void handleOrderList(String s) {
        ApiResponse resp = new ApiResponse();
        resp.parseResponse(s);
        if (resp.getSuccess() != 1) {
            view.showError(resp.getErrorMsg());
        } else {
            String callInfo = resp.getCallInfo();
            // An empty callInfo means no data. A refresh shows the empty view, while load-more
            // shows the no-more-orders tip.
            if ("".equals(callInfo)) {
                if (!loadMoreFlag) {
                    view.showEmpty();
                }else {
                    view.showOrderTipText("没有更多订单信息了");
                }
                return;
            }
            Gson gson = new Gson();
            UOrderBean.CallInfoOrder call = null;
            try {
                // A malformed callInfo shows the parser's message and returns, so call is never
                // null past this point.
                call = gson.fromJson(callInfo, UOrderBean.CallInfoOrder.class);
            } catch (Exception e) {
                view.showError(e.getMessage());
                return;
            }
            List<UOrderBean.Order> orders = call.getLists();
            // A refresh replaces the model list only when the page is non-empty. An empty first
            // page leaves the previous list in place and only shows the empty view.
            if (!loadMoreFlag) {
                if (orders != null && orders.size() >0) {
                    model.setOrderList(orders);
                }else {
                    view.showEmpty();
                    return;
                }
            } else {
                if (orders == null || orders.size() <= 0) {
                    view.showOrderTipText("没有更多订单信息了");
                    return;
                }
                // Orders are appended one by one in server order. Duplicates are not checked, so a
                // repeated page adds the same orders again.
                for (UOrderBean.Order o : orders) {
                    model.addOrder(o);
                }
            }
           view.showOrdersPaged(loadMoreFlag, model.getOrderList());
        }
    }

    /**
     * Chooses by the action string. Only "promptlypay", "cancel" and "refund" do anything, and any
     * other action is ignored.
     */
    public void handleAction(UOrderBean.Order orderBean, UOrderBean.actionList actionList) {
        if ("promptlypay".equals(actionList.action)) {
            view.openPayment(orderBean.getId(), orderBean.getPrice());
        } else if ("cancel".equals(actionList.action)) {
            view.cancelOrder(orderBean.getId());
        } else if ("refund".equals(actionList.action)) {
            view.showRefundNotice();
        }
    }

    /**
     * Treats the key as a regular expression and keeps orders whose order code contains a match
     * anywhere, because find is used rather than matches. For example, key "12" keeps "A1203" and
     * drops "B34". An invalid pattern such as "(" shows the not-found tip. An empty key skips the
     * loop and shows every loaded order.
     */
    public void searchOrders(String key) {
        List<UOrderBean.Order> filterList = new ArrayList<>();
        Pattern p;
        try {
            p  = Pattern.compile(key);
        } catch (PatternSyntaxException e) {
            view.showOrderTipText("未搜索到" + key + "订单记录");
            return;
        }
        if (key.length() != 0) {
            for (UOrderBean.Order o : model.getOrderList()) {
                Matcher m = p.matcher(o.getOrdercode());
                boolean isMatch = m.find();
                if (isMatch) {
                    filterList.add(o);
                }
            }
        }
        if (key.isEmpty()) {
            filterList = model.getOrderList();
        }
        // The null check covers an empty key when the model has never had a list set.
        if (filterList == null || filterList.size() == 0) {
            view.showOrderTipText("未搜索到" + key + "订单记录");
        } else {
            view.showOrders(filterList);
        }
    }
}
