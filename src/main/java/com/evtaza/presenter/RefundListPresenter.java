/*
 * Loads pages of the user's refund orders, keeps them in a URefundModel and lets the user filter
 * them by order code through a RefundListView. The Context given to the constructor is kept and
 * read for the user type on every request. refreshRefunds and loadMoreRefunds set loadMoreFlag,
 * then send a GET. handleRefundList replaces the stored list on refresh or appends to it on
 * load-more, then shows the whole stored list. searchRefunds filters only refunds already held in
 * the model.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.URefundOrder;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.model.URefundModel;
import com.evtaza.view.RefundListHolder;
import com.evtaza.view.RefundListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RefundListPresenter {
    private RefundListHolder model;
    private RefundListView view;
    /**
     * Set before each request and read when its response arrives, so it reflects the most recent
     * refresh or load-more call.
     */
    private boolean loadMoreFlag = false;
    private Context mContex;

    public RefundListPresenter(RefundListView view, Context mContex) {
        this.view = view;
        model = new URefundModel();
        this.mContex = mContex;
    }

    /**
     * A refresh always requests offset 0. holdTip set to true suppresses the progress dialog.
     */
    public void refreshRefunds(int limit, boolean holdTip) {
        loadMoreFlag = false;
        if (!holdTip) view.showProgress("加载中...");
        requestRefundList(limit, 0);
    }

    public void loadMoreRefunds(int limit, int last) {
        loadMoreFlag = true;
        requestRefundList(limit, last);
    }

    /**
     * Sends only userType, "l" for the page size and "o" for the offset. For example, limit 20 and
     * last 40 ask for the third page of 20.
     */
    private void requestRefundList(int limit, int last) {
        String userId = UserSession.getInstance().getUserId();
        String token = UserSession.getInstance().getToken();
        UrlBuilder urlBuilder = new UrlBuilder(userId, token);
        List<NameValuePair> params = new ArrayList<>();

        String uType = PrefsHelper.getString(mContex, AppConstants.personTypeKey, "");
        params.add(new BasicNameValuePair("userType", uType));
        params.add(new BasicNameValuePair("l", limit + ""));
        params.add(new BasicNameValuePair("o", last + ""));

        String url = urlBuilder.buildQueryUrl("C_RefundOrderList", "", params);
        Log.w("Rest", "C_RefundOrderList>>>url>>>" + url);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(String s) {
                view.hideProgress();
                handleRefundList(s);
            }
        });
    }

    private void handleRefundList(String s) {
        ApiResponse resp = new ApiResponse();
        resp.parseResponse(s);
        if (resp.getSuccess() != 1) {
            view.showError(resp.getErrorMsg());
        } else {
            String callInfo = resp.getCallInfo();
            // An empty callInfo shows the no-refunds tip on refresh, or the no-more tip during
            // load-more.
            if ("".equals(callInfo)) {
                if (!loadMoreFlag) {
                    view.showNoRefunds();
                } else {
                    view.showNotice("没有更多退单信息了");
                }
                return;
            }
            Gson gson = new Gson();
            URefundOrder.CallInfoRefund call = null;
            try {
                call = gson.fromJson(callInfo, URefundOrder.CallInfoRefund.class);
            } catch (Exception e) {
                view.showError(e.getMessage());
                return;
            }
            List<URefundOrder.Refund> refunds = call.getLists();
            // A refresh replaces the stored list only when the page is non-empty. An empty page
            // keeps the old list and shows the no-refunds tip.
            if (!loadMoreFlag) {
                if (refunds != null && refunds.size() > 0) {
                    model.setRefundList(refunds);
                } else {
                    view.showNoRefunds();
                    return;
                }
            } else {
                if (refunds == null || refunds.size() <= 0) {
                    view.showNotice("没有更多订单信息了");
                    return;
                }
                // Refunds are appended in server order without a duplicate check.
                for (URefundOrder.Refund r : refunds) {
                    model.addRefund(r);
                }
            }
            view.showRefundsPaged(loadMoreFlag, model.getRefundList());
        }
    }

    /**
     * The key is compiled as a regular expression and matched with find against each refund's
     * order code. For example, "^R1" keeps codes that start with "R1". An invalid pattern shows
     * the not-found notice. An empty key returns the full stored list.
     */
    public void searchRefunds(String key) {
        List<URefundOrder.Refund> filterList = new ArrayList<>();
        Pattern p;
        try {
            p = Pattern.compile(key);
        } catch (PatternSyntaxException e) {
            view.showNotice("未搜索到" + key + "订单记录");
            return;
        }
        if (key.length() != 0) {
            for (URefundOrder.Refund o : model.getRefundList()) {
                Matcher m = p.matcher(o.ordercode);
                boolean isMatch = m.find();
                if (isMatch) {
                    filterList.add(o);
                }
            }
        }
        if (key.isEmpty()) {
            filterList = model.getRefundList();
        }
        // The null check covers an empty key before any refresh has set a list in the model.
        if (filterList == null || filterList.size() == 0) {
            view.showNotice("未搜索到" + key + "订单记录");
        } else {
            view.showRefunds(filterList);
        }
    }
}
