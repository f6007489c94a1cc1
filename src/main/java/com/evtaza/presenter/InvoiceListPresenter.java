/*
 * Pages through the invoice list from "C_InvoiceList" and keeps the accumulated list that an
 * InvoiceView displays. refreshInvoices and loadMoreInvoices set the loadMore flag and then call
 * requestInvoices. parseInvoices reads that flag when the response arrives and uses it to decide
 * whether the new page replaces or extends invoices, and which empty-state message to show. The
 * same list instance is passed to showInvoices every time.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UInvoice;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.InvoiceView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InvoiceListPresenter {

    private InvoiceView view;
    /**
     * Set before each request and read only in parseInvoices. If a refresh and a load-more
     * overlap, both responses are read with whichever value was set last.
     */
    private boolean loadMore = false;
    /**
     * Never reassigned. A refresh clears and refills it, and a load-more appends to it.
     */
    private List<UInvoice.Invoice> invoices = new ArrayList<>();

    public InvoiceListPresenter(InvoiceView view) {
        this.view = view;
    }

    /**
     * A refresh always starts at offset 0. The loading dialog opens only when show is false.
     */
    public void refreshInvoices(Context context, int limit, boolean show) {
        this.loadMore = false;
        if(!show)
            this.view.showProgress("加载中...");
        requestInvoices(context, limit, 0);
    }

    /**
     * The caller supplies the offset. No progress dialog is opened on this path.
     */
    public void loadMoreInvoices(Context context, int limit, int offset) {
        this.loadMore = true;
        requestInvoices(context, limit, offset);
    }

    private void requestInvoices(Context context, int limit, int offset) {
        UrlBuilder urlBuilderSecret = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        params.add(new BasicNameValuePair("channelId", PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        params.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        // "l" and "o" carry the page size and start. For example, limit 10 and offset 20 send l=10
        // and o=20.
        params.add(new BasicNameValuePair("l", "" + limit));
        params.add(new BasicNameValuePair("o", "" + offset));
        String invoiceUrl = urlBuilderSecret.buildQueryUrl("C_InvoiceList", "", params);
        Log.w("Rest", "C_InvoiceList>>>url>>>" + invoiceUrl);
        OkHttpUtils.get(invoiceUrl, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                InvoiceListPresenter.this.view.hideProgress();
                InvoiceListPresenter.this.parseInvoices(result);
            }

            @Override
            public void onError(Exception e) {
                // Only showError is called here. hideProgress is not called, unlike in onSuccess.
                InvoiceListPresenter.this.view.showError(e.getMessage());
            }
        });
    }

    private void parseInvoices(String result) {
        ApiResponse response = new ApiResponse();
        response.parseResponse(result);
        if (response.getSuccess() != 1) {
            this.view.showError(response.getErrorMsg());
            return;
        }
        String info = response.getCallInfo();
        if ("".equals(info)) {
            // An empty callInfo leaves invoices unchanged. A refresh shows the "no invoices" tip,
            // and a load-more shows the "no more" message.
            if (!this.loadMore)
                this.view.showInvoiceTip("没有发票");
            else
                this.view.showNoMore("没有更多发票信息了");
        } else {
            Gson gson = new Gson();
            UInvoice uInvoice = null;
            try {
                uInvoice = gson.fromJson(info, UInvoice.class);
            } catch (Exception e) {
                this.view.showError("网络异常！！！");
                return;
            }
            List<UInvoice.Invoice> list = uInvoice.list;
            if (!this.loadMore) {
                // On refresh, only a null list is an error. An empty non-null list clears invoices
                // and still calls showInvoices with an empty list.
                if (list != null) {
                    this.invoices.clear();
                    this.invoices.addAll(list);
                } else {
                    this.view.showError("没有发票。");
                    return;
                }
            } else if (list != null && list.size() != 0) {
                for (UInvoice.Invoice invoice : list) {
                    this.invoices.add(invoice);
                }
            } else {
                // For load-more, null and empty pages both count as the end of the data, and
                // invoices is left as it was.
                this.view.showNoMore("没有更多发票信息了");
                return;
            }
            // The view gets the flag and the whole accumulated list, not only the new page.
            this.view.showInvoices(this.loadMore, this.invoices);
        }
    }
}
