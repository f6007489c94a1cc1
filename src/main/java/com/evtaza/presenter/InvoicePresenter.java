/*
 * Collects invoice details from a SettingsView, validates them by the chosen receipt and invoice
 * type, and posts them as an authenticated request. The two setters record the types as strings
 * and switch the form layout. submit then reads the fields, applies the rules for those types and
 * passes the values to submitInvoice, which Base64-encodes them into the POST body and reports the
 * reply through handleInvoiceResult. The types should be set before submit, since its checks
 * compare against them.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.evtaza.api.UrlBuilder;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.SettingsView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 申请发票
 */
public class InvoicePresenter {

    private SettingsView view;
    /**
     * Each holds the decimal string of the last value passed to its setter, e.g. 2 becomes "2",
     * and is null until that setter runs; submit and the payload read both directly.
     */
    private String receiptType, invoiceType;

    public InvoicePresenter(SettingsView view) {
        this.view = view;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType + "";
        // Only 1 selects the personal layout; any other value shows the enterprise layout.
        if (receiptType == 1)
            view.showPersonalReceipt();
        else view.showEnterpriseReceipt();
        // Changing the receipt type always resets the invoice type to 1 and the ordinary layout,
        // so any other invoice type must be set after this call.
        setInvoiceType(1);
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType + "";
        // Only 1 is ordinary and any other number shows the special layout, but submit checks the
        // extra fields only for "2".
        if (invoiceType == 1)
            view.showOrdinaryInvoice();
        else view.showSpecialInvoice();
    }

    /**
     * 申请发票
     */
    public void submit(Context context) {
        String price = view.getAmount();//发票金额
        // The amount is required for every type and checked first; it is sent as typed, with no
        // numeric check here.
        if ("".equals(price)) {
            view.showTip("发票金额不能为空");
            return;
        }
        String title = view.getInvoiceTitle();//发票抬头
        // For receipt type "1" the typed title is replaced by the fixed personal title, so no
        // title check applies. For "2" the typed title is required, and any other value sends it
        // unchecked.
        if ("1".equals(receiptType))
            title = "个人";
        if ("2".equals(receiptType)) {
            if ("".equals(title)) {
                view.showTip("发票抬头不能为空");
                return;
            }
        }
        String socialCreditCode = view.getCreditCode();//信用代码
        String accountName = view.getAccountName();//开户名称
        String depositBank = view.getDepositBank();//开户银行
        String bankAccount = view.getBankAccount();//银行账号
        String currentAddress = view.getRegisteredAddress();//注册地址
        String telephone = view.getTelephone();//电话号码
        // The six company fields are required only for invoice type "2" and are checked in this
        // order, with the first empty one reported; for other types they are sent as read.
        if ("2".equals(invoiceType)) {
            if ("".equals(socialCreditCode)) {
                view.showTip("信用代码不能为空");
                return;
            }
            if ("".equals(accountName)) {
                view.showTip("开户名称不能为空");
                return;
            }
            if ("".equals(depositBank)) {
                view.showTip("开户银行不能为空");
                return;
            }
            if ("".equals(bankAccount)) {
                view.showTip("银行账号不能为空");
                return;
            }
            if ("".equals(currentAddress)) {
                view.showTip("注册地址不能为空");
                return;
            }
            if ("".equals(telephone)) {
                view.showTip("固定电话不能为空");
                return;
            }
        }
        submitInvoice(context, title, price, socialCreditCode, accountName, depositBank, bankAccount, currentAddress, telephone);
    }

    private void submitInvoice(Context context, String title, String price, String socialCreditCode,
                               String accountName, String depositBank, String bankAccount, String currentAddress, String telephone) {
        view.showProgress("申请提交中...");
        List<BasicNameValuePair> queryParams = new ArrayList<>();
        UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        queryParams.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        queryParams.add(new BasicNameValuePair("channelId", PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        queryParams.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        List<BasicNameValuePair> payloadParams = new ArrayList<>();
        // The payload carries all ten fields whatever the types are, so fields the form does not
        // use are sent with whatever value the view returned.
        payloadParams.add(new BasicNameValuePair("receipt_type", receiptType));
        payloadParams.add(new BasicNameValuePair("invoice_type", invoiceType));
        payloadParams.add(new BasicNameValuePair("title", title));
        payloadParams.add(new BasicNameValuePair("price", price));
        payloadParams.add(new BasicNameValuePair("social_credit_code", socialCreditCode));
        payloadParams.add(new BasicNameValuePair("account_name", accountName));
        payloadParams.add(new BasicNameValuePair("deposit_bank", depositBank));
        payloadParams.add(new BasicNameValuePair("bank_account", bankAccount));
        payloadParams.add(new BasicNameValuePair("current_address", currentAddress));
        payloadParams.add(new BasicNameValuePair("telephone", telephone));
        // The encoding matches the other payload requests here: query string, UTF-8 bytes, Base64
        // DEFAULT, sent as the single form field named payload.
        String payload = urlBuilder.toQueryString(payloadParams);
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();

        try {
            params.add(new OkHttpUtils.Param("payload", android.util.Base64.encodeToString(payload.getBytes("UTF-8"), Base64.DEFAULT)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String updateUrl = urlBuilder.buildPayloadUrl("C_Invoice", "", queryParams, payloadParams);
        Log.d("rrcc", "C_Invoice request");
        OkHttpUtils.post(updateUrl, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.w("TAG", "C_Invoice>>>>>" + response);
                view.hideProgress();
                handleInvoiceResult(response);
            }

            @Override
            public void onError(Exception e) {
                view.hideProgress();
                view.showTip(e.getMessage());
            }
        }, params);
    }

    private void handleInvoiceResult(String result) {
        ApiResponse response = new ApiResponse();
        response.parseResponse(result);
        if (response.getSuccess() != 1)
            view.showTip(response.getErrorMsg());
        else {
            // Only a success value of 1 reaches onSaved; server errors and transport errors both
            // appear as a tip.
            view.onSaved("保存成功");
        }
    }

}
