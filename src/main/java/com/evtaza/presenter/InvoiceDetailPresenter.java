/*
 * Loads one invoice's detail and changes its status through the "C_Invoice" resource, and reports
 * progress, errors and results to an OrderLogisticsView. loadInvoiceDetail sends a GET whose body
 * goes to parseInvoiceDetail, which checks the response and then fills the view's head, body and
 * action sections in that order. updateInvoiceStatus sends a PUT whose only form field is a Base64
 * "payload" holding the status, and its URL is built from the same status list plus the query
 * parameters. Both requests read user type, channel id and enterprise id from preferences, and
 * each defaults to an empty string.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UInvoiceDetails;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.OrderLogisticsView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Presenter for one invoice, keyed by the view's invoice id. Each request builds its own
 * UrlBuilder from the session user id and token current at call time.
 */
public class InvoiceDetailPresenter {

    /**
     * The presenter's only state. Every progress, error and result call goes here, and it is set
     * once in the constructor.
     */
    private OrderLogisticsView view;

    public InvoiceDetailPresenter(OrderLogisticsView view) {
        this.view = view;
    }

    /**
     * Progress is shown before the request goes out, and both callbacks hide it first, so the
     * dialog closes on success and on failure. The invoice id is read from the view when this
     * method is called.
     */
    public void loadInvoiceDetail(Context context) {
        this.view.showProgress("加载中...");
        UrlBuilder urlBuilderSecret = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        List<NameValuePair> getParams = new ArrayList<>();
        getParams.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        getParams.add(new BasicNameValuePair("channelId", PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        getParams.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        OkHttpUtils.get(urlBuilderSecret.buildQueryUrl("C_Invoice", this.view.getInvoiceId(), getParams), new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                InvoiceDetailPresenter.this.view.hideProgress();
                InvoiceDetailPresenter.this.parseInvoiceDetail(result);
            }

            @Override
            public void onError(Exception e) {
                InvoiceDetailPresenter.this.view.hideProgress();
                // Transport failures show the exception's toString(), which is the class name
                // followed by the message, rather than a fixed text.
                InvoiceDetailPresenter.this.view.showError(e.toString());
            }
        });
    }

    /**
     * The status is sent as decimal text, so a status of 2 is sent as "2".
     */
    public void updateInvoiceStatus(Context context, int status) {
        this.view.showProgress("加载中...");
        List<NameValuePair> getParams = new ArrayList<>();
        UrlBuilder urlBuilderSecret = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        getParams.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        getParams.add(new BasicNameValuePair("channelId", PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        getParams.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("status", "" + status));
        // The same postParams list feeds this query string, which becomes the Base64 payload, and
        // also feeds buildSignedPayloadUrl below, so the URL and the body come from one list.
        String params = urlBuilderSecret.toQueryString(postParams);
        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        try {
            // With Base64.DEFAULT the encoded text can contain line breaks, including a trailing
            // newline.
            paramList.add(new OkHttpUtils.Param("payload", Base64.encodeToString(params.getBytes("UTF-8"), Base64.DEFAULT)));
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding throws, only the stack trace is printed, paramList stays empty and
            // the PUT is still sent.
            e.printStackTrace();
        }
        OkHttpUtils.putWithParams(urlBuilderSecret.buildSignedPayloadUrl("C_Invoice", this.view.getInvoiceId(), getParams, postParams), new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                InvoiceDetailPresenter.this.view.hideProgress();
                ApiResponse response = new ApiResponse();
                response.parseResponse(result);
                // Only success == 1 leads to onConfirmed. Any other value, and a transport error,
                // both lead to onConfirmFailed.
                if (response.getSuccess() == 1) {
                    InvoiceDetailPresenter.this.view.onConfirmed();
                } else {
                    InvoiceDetailPresenter.this.view.onConfirmFailed();
                }
            }

            @Override
            public void onError(Exception e) {
                InvoiceDetailPresenter.this.view.hideProgress();
                InvoiceDetailPresenter.this.view.onConfirmFailed();
            }
        }, paramList);
    }

    /**
     * Checks run in order: response success, non-empty callInfo, JSON parse, head, body. Each
     * failure shows an error and returns, so later sections are not shown.
     */
    private void parseInvoiceDetail(String result) {
        ApiResponse response = new ApiResponse();
        response.parseResponse(result);
        if (response.getSuccess() != 1) {
            this.view.showError(response.getErrorMsg());
            return;
        }
        String info = response.getCallInfo();
        if ("".equals(info)) {
            this.view.showError("加载发票详情失败！！！");
            return;
        }
        Gson gson = new Gson();
        UInvoiceDetails invoiceDetails = null;
        try {
            invoiceDetails = gson.fromJson(info, UInvoiceDetails.class);
        } catch (Exception e) {
            this.view.showError("加载发票详情失败！！！");
            return;
        }
        // A missing or empty head stops before anything is shown.
        List<UInvoiceDetails.Item> items = invoiceDetails.head;
        if (items == null || items.size() == 0) {
            this.view.showError("加载发票详情失败！！！");
            return;
        }
        this.view.showHead(items);
        // The body is checked only after showHead has run, so an empty body leaves the head on
        // screen together with the error.
        List<UInvoiceDetails.Item> bodyItems = invoiceDetails.body;
        if (bodyItems == null || bodyItems.size() == 0) {
            this.view.showError("加载发票详情失败！！！");
            return;
        }
        this.view.showBody(bodyItems);
        // foot holds the same ActionList type that order details use. An empty or missing foot
        // hides the action bar instead of showing actions.
        List<UOrderDetails.ActionList> actions = invoiceDetails.foot;
        if (actions == null || actions.size() == 0) {
            this.view.hideActions();
        } else {
            this.view.showActions(actions);
        }
    }
}
