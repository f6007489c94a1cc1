/*
 * Runs the app's payment and recharge requests and turns each server reply into a callback. Every
 * public method takes the same path: build body pairs from saved preferences, join them into a
 * query string, Base64-encode it as a "payload" field, sign a C_Order or C_Recharge URL with
 * UrlBuilder, and send through OkHttpUtils.putWithParams. Replies go through ApiResponse, where
 * only success == 1 counts as accepted. Prepay replies store the trade number in the static
 * UBean.mOutTradeNo, and startPrePayOrder stores its order value in the static tradeType.
 * postPayResult and queryOnlineRecharge read those statics later, so they must run after a prepay
 * has succeeded.
 */
package com.evtaza.pay;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.evtaza.bean.UBean;
import com.evtaza.api.UrlBuilder;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    /**
     * Shared by startRecharge and startPrePayOrder and replaced on each call, so only the latest
     * caller hears about either reply.
     */
    private PayResultCallback payCallback;
    /**
     * Set only by startPrePayOrder and read by postPayResult as the order value in the signed URL.
     * Static like UBean.mOutTradeNo, so the result screen's own PayManager confirms the same order.
     */
    private static String tradeType;
    /**
     * Set by payOrder; read in its error path and in onOrderResponse.
     */
    private OrderCallback orderCallback;
    /**
     * Shared by queryOnlineRecharge and postPayResult, which both report through onRechargeResult.
     */
    private RechargeCallback rechargeCallback;
    /**
     * Set by payOffline and used only for its reply.
     */
    private OfflinePayCallback offlineCallback;

    /**
     * 用户身份参数：userType + uid
     */
    private ArrayList<NameValuePair> userParams(Context context) {
        // A missing preference gives an empty value, not a missing pair, so both keys are always
        // present.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(
                "userType",
                PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        params.add(new BasicNameValuePair(
                "uid",
                PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
        return params;
    }

    /**
     * 充值参数：userType + uid + channelId + enterpriseId + accountType
     *
     * @param tradeNo 未使用
     */
    private ArrayList<NameValuePair> rechargeParams(Context context, String tradeNo) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(
                "userType",
                PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        params.add(new BasicNameValuePair(
                "uid",
                PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
        params.add(new BasicNameValuePair(
                "channelId",
                PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        params.add(new BasicNameValuePair(
                "enterpriseId",
                PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        // Fixed at "1" whatever the caller passes.
        params.add(new BasicNameValuePair("accountType", "1"));
        return params;
    }

    /**
     * 支付通用参数：actionType + payType + uid + channelId + enterpriseId [+ outTradeNo]
     *
     * @param actionType 动作类型 postPay
     * @param tradeNo    商户订单号，空则不添加
     */
    private ArrayList<NameValuePair> payParams(Context context, String actionType, String tradeNo) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("actionType", actionType));
        // payType is always "1" here, whichever platform later confirms the payment.
        params.add(new BasicNameValuePair("payType", "1"));
        params.add(new BasicNameValuePair(
                "uid",
                PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
        params.add(new BasicNameValuePair(
                "channelId",
                PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        params.add(new BasicNameValuePair(
                "enterpriseId",
                PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        // Only an exact empty string drops the pair; a null tradeNo, such as UBean.mOutTradeNo
        // before any prepay, still adds outTradeNo with a null value.
        if (!"".equals(tradeNo)) {
            params.add(new BasicNameValuePair("outTradeNo", tradeNo));
        }
        return params;
    }

    /**
     * 预支付订单参数：actionType + platform + uid + channelId + enterpriseId + pay_type_item_id
     *
     * @param actionType 动作类型 prePay
     * @param platform   支付平台
     * @param payItemId  支付项目ID
     */
    private ArrayList<NameValuePair> payItemParams(Context context, String actionType,
                                                   String platform, int payItemId) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("actionType", actionType));
        params.add(new BasicNameValuePair("platform", platform));
        params.add(new BasicNameValuePair(
                "uid",
                PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
        params.add(new BasicNameValuePair(
                "channelId",
                PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        params.add(new BasicNameValuePair(
                "enterpriseId",
                PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        // The int becomes its decimal text, e.g. 12 gives "12".
        params.add(new BasicNameValuePair("pay_type_item_id", payItemId + ""));
        return params;
    }

    /**
     * 支付订单（含商户订单号）：actionType + platform + uid + channelId + enterpriseId [+ outTradeNo] + pay_type_item_id
     */
    private ArrayList<NameValuePair> payItemWithTradeParams(Context context, String actionType,
                                                            String platform, String tradeNo, int payItemId) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("actionType", actionType));
        params.add(new BasicNameValuePair("platform", platform));
        params.add(new BasicNameValuePair(
                "uid",
                PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
        params.add(new BasicNameValuePair(
                "channelId",
                PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        params.add(new BasicNameValuePair(
                "enterpriseId",
                PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        // startPrePayOrder passes "" so the body has no outTradeNo, while postPayResult passes the
        // stored trade number so it is included between enterpriseId and pay_type_item_id.
        if (!"".equals(tradeNo)) {
            params.add(new BasicNameValuePair("outTradeNo", tradeNo));
        }
        params.add(new BasicNameValuePair("pay_type_item_id", payItemId + ""));
        return params;
    }

    /**
     * 金额参数：actionType + amount + payType（enterPriseId 未使用）
     */
    private ArrayList<NameValuePair> amountParams(Context context, String actionType, String amount,
                                                  String payType, String enterPriseId) {
        // context is also unread, so this body has no user or channel ids; startRecharge sends
        // those in the header list from accountParams.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("actionType", actionType));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("payType", payType));
        return params;
    }

    /**
     * 余额支付回调接口
     */
    public interface OrderCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    /**
     * 支付结果回调接口
     */
    public interface PayResultCallback {
        void onAlipayInfo(String payType, String payInfo);

        void onWechatInfo(String payInfo);

        void onPayFailure(String errorMsg);
    }

    /**
     * 充值回调接口
     */
    public interface RechargeCallback {
        void onRechargeError(String errorMsg);

        void onRechargeSuccess();
    }

    /**
     * 线下支付回调接口
     */
    public interface OfflinePayCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    /**
     * 处理充值响应
     */
    private void onRechargeResult(String responseBody) {
        // A confirmed payment reaches onRechargeSuccess; a refused one, like a transport error,
        // reaches onRechargeError with the server's message.
        ApiResponse response = new ApiResponse();
        response.parseResponse(responseBody);
        if (response.getSuccess() != 1) {
            rechargeCallback.onRechargeError(response.getErrorMsg());
            return;
        }
        rechargeCallback.onRechargeSuccess();
    }

    /**
     * 处理在线充值响应
     */
    private void handlePayResult(String payType, String responseBody) {
        // Reply handler for startRecharge; payType here is the numeric code "1" or "2", not the
        // platform names used by handleOrderResult.
        ApiResponse response = new ApiResponse();
        response.parseResponse(responseBody);
        if (response.getSuccess() != 1) {
            payCallback.onPayFailure(response.getErrorMsg());
            return;
        }
        String payInfo = null;
        try {
            // callInfo must be a JSON object with "rsa" and "out_trade_no". If "rsa" is missing,
            // payInfo stays null; if only "out_trade_no" is missing, payInfo is set but
            // UBean.mOutTradeNo keeps its earlier value.
            JSONObject obj = new JSONObject(response.getCallInfo());
            payInfo = obj.getString("rsa");
            // Stored statically so a later queryOnlineRecharge or postPayResult, even on another
            // PayManager, sends this trade number.
            UBean.mOutTradeNo = obj.getString("out_trade_no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("rrcc", "onPayZFB--" + payType);
        // Any payType other than "1" or "2" fires no callback after a successful reply.
        if ("1".equals(payType)) {
            payCallback.onAlipayInfo(payType, payInfo);
        } else if ("2".equals(payType)) {
            payCallback.onWechatInfo(payInfo);
        }
    }

    /**
     * 第三方账号参数：userType + channelId + accountType + open_id + enterpriseId
     */
    private ArrayList<NameValuePair> accountParams(Context context, String accountType, String openId) {
        // startRecharge passes accountType "1" and an empty openId, so open_id goes out as an
        // empty value.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(
                "userType",
                PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        params.add(new BasicNameValuePair(
                "channelId",
                PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        params.add(new BasicNameValuePair("accountType", accountType));
        params.add(new BasicNameValuePair("open_id", openId));
        params.add(new BasicNameValuePair(
                "enterpriseId",
                PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        return params;
    }

    /**
     * 处理线下支付响应
     */
    private void handleOfflineResult(String responseBody) {
        ApiResponse response = new ApiResponse();
        response.parseResponse(responseBody);
        // Transport errors do not come here; payOffline sends them straight to
        // offlineCallback.onError.
        if (response.getSuccess() == 1) {
            offlineCallback.onSuccess();
        } else {
            offlineCallback.onError(response.getErrorMsg());
        }
    }

    /**
     * 处理预支付订单响应
     */
    private void handleOrderResult(String payType, String responseBody) {
        ApiResponse response = new ApiResponse();
        response.parseResponse(responseBody);
        if (response.getSuccess() != 1) {
            // Unlike handlePayResult, the server's error message is replaced by a fixed
            // prepay-failure text.
            payCallback.onPayFailure("预支付订单失败！！！");
            return;
        }
        String payInfo = null;
        try {
            JSONObject obj = new JSONObject(response.getCallInfo());
            payInfo = obj.getString("rsa");
            UBean.mOutTradeNo = obj.getString("out_trade_no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The platform string sent as "platform" in the request also picks the callback: "ZFB"
        // goes to onAlipayInfo, "WX" to onWechatInfo, and any other value gets no callback.
        if ("ZFB".equals(payType)) {
            payCallback.onAlipayInfo(payType, payInfo);
            Log.i("rrcc", "支付宝payInfo--" + payInfo);
        } else if ("WX".equals(payType)) {
            payCallback.onWechatInfo(payInfo);
        }
    }

    /**
     * 处理余额支付订单响应
     */
    private void onOrderResponse(String responseBody) {
        ApiResponse response = new ApiResponse();
        response.parseResponse(responseBody);
        // Exactly 1 means the balance payment was accepted; anything else forwards the server's
        // error text.
        if (response.getSuccess() == 1) {
            orderCallback.onSuccess();
        } else {
            orderCallback.onError(response.getErrorMsg());
        }
    }

    /**
     * 余额支付
     *
     * @param context    上下文
     * @param outTradeNo 商户订单号
     * @param callback   回调
     * @param payItemId  支付项目ID
     */
    public void payOrder(Context context, String outTradeNo, OrderCallback callback, int payItemId) {
        orderCallback = callback;
        UrlBuilder urlBuilder = new UrlBuilder(
                UserSession.getInstance().getUserId(),
                UserSession.getInstance().getToken());
        // The body is a "prePay" action on platform "COST" with no outTradeNo; the trade number
        // travels only as the order value of the signed URL.
        ArrayList<NameValuePair> bodyParams = payItemParams(
                context, "prePay", "COST", payItemId);
        // The query string is encoded as UTF-8 bytes, and flag 0 is Base64.DEFAULT, which wraps
        // the output with line terminators, unlike NO_WRAP.
        String payload = urlBuilder.toQueryString(bodyParams);
        List<OkHttpUtils.Param> postParams = new ArrayList<>();
        try {
            postParams.add(new OkHttpUtils.Param(
                    "payload", Base64.encodeToString(payload.getBytes("UTF-8"), 0)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // bodyParams is handed to the URL builder as well as being encoded into payload.
        String url = urlBuilder.buildSignedPayloadUrl(
                "C_Order", outTradeNo, userParams(context), bodyParams);
        Log.i("rrcc", "余额支付确认" + url + "====" + payload);
        OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                // Transport failures report the exception's toString rather than a server message.
                orderCallback.onError(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.i("rrcc", "余额支付确认" + response);
                onOrderResponse(response);
            }
        }, postParams);
    }

    /**
     * 同步在线充值结果
     *
     * @param context    上下文
     * @param outTradeNo 未使用
     * @param callback   回调
     */
    public void queryOnlineRecharge(Context context, String outTradeNo, RechargeCallback callback) {
        Log.i("rrcc", "同步在线支付结果");
        rechargeCallback = callback;
        UrlBuilder urlBuilder = new UrlBuilder(
                UserSession.getInstance().getUserId(),
                UserSession.getInstance().getToken());
        // The "1" is ignored by rechargeParams, so the header carries user, channel and enterprise
        // ids with accountType "1".
        ArrayList<NameValuePair> headerParams = rechargeParams(context, "1");
        // The trade number comes from the last prepay reply stored in UBean, not from the
        // outTradeNo argument.
        ArrayList<NameValuePair> bodyParams = payParams(
                context, "postPay", UBean.mOutTradeNo);
        String payload = urlBuilder.toQueryString(bodyParams);
        List<OkHttpUtils.Param> postParams = new ArrayList<>();
        try {
            postParams.add(new OkHttpUtils.Param(
                    "payload", Base64.encodeToString(payload.getBytes("UTF-8"), 0)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = urlBuilder.buildSignedPayloadUrl(
                "C_Recharge", "", headerParams, bodyParams);
        Log.i("rrcc", "在线充值--" + url + "---" + bodyParams);
        OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                Log.i("rrcc", "在线充值Failure--" + e.toString());
                rechargeCallback.onRechargeError(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.i("rrcc", "在线充值Success--" + response);
                onRechargeResult(response);
            }
        }, postParams);
    }

    /**
     * 确认支付（提交支付状态）
     *
     * @param context   上下文
     * @param platform  支付平台
     * @param callback  回调
     * @param payItemId 支付项目ID
     */
    public void postPayResult(Context context, String platform, RechargeCallback callback, int payItemId) {
        // The URL's order value is the static tradeType; if startPrePayOrder has not run in this
        // process, it is null here.
        rechargeCallback = callback;
        UrlBuilder urlBuilder = new UrlBuilder(
                UserSession.getInstance().getUserId(),
                UserSession.getInstance().getToken());
        ArrayList<NameValuePair> headerParams = userParams(context);
        // Same body shape as the prepay, but with actionType "postPay" and the stored trade number
        // included.
        ArrayList<NameValuePair> bodyParams = payItemWithTradeParams(
                context, "postPay", platform, UBean.mOutTradeNo, payItemId);
        String payload = urlBuilder.toQueryString(bodyParams);
        List<OkHttpUtils.Param> postParams = new ArrayList<>();
        try {
            postParams.add(new OkHttpUtils.Param(
                    "payload", Base64.encodeToString(payload.getBytes("UTF-8"), 0)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = urlBuilder.buildSignedPayloadUrl(
                "C_Order", tradeType, headerParams, bodyParams);
        Log.i("rrcc", "同步支付结果");
        OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                rechargeCallback.onRechargeError(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.i("rrcc", "同步支付结果" + response);
                onRechargeResult(response);
            }
        }, postParams);
    }

    /**
     * 线下支付
     *
     * @param context    上下文
     * @param outTradeNo 商户订单号
     * @param payItemId  支付项目ID
     * @param callback   回调
     */
    public void payOffline(Context context, String outTradeNo, String payItemId, OfflinePayCallback callback) {
        offlineCallback = callback;
        UrlBuilder urlBuilder = new UrlBuilder(
                UserSession.getInstance().getUserId(),
                UserSession.getInstance().getToken());
        // Built inline rather than through a helper, with no enterpriseId or platform; payItemId
        // arrives already as a String.
        ArrayList<NameValuePair> bodyParams = new ArrayList<>();
        bodyParams.add(new BasicNameValuePair("actionType", "OfflinePay"));
        bodyParams.add(new BasicNameValuePair(
                "uid",
                PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
        bodyParams.add(new BasicNameValuePair(
                "channelId",
                PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        bodyParams.add(new BasicNameValuePair("pay_type_item_id", payItemId));
        String payload = urlBuilder.toQueryString(bodyParams);
        List<OkHttpUtils.Param> postParams = new ArrayList<>();
        try {
            postParams.add(new OkHttpUtils.Param(
                    "payload", Base64.encodeToString(payload.getBytes("UTF-8"), 0)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The outTradeNo argument is used only as the signed URL's order value, not in the body.
        String url = urlBuilder.buildSignedPayloadUrl(
                "C_Order", outTradeNo, userParams(context), bodyParams);
        OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                offlineCallback.onError(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.i("rrcc", "线下支付确认" + response);
                handleOfflineResult(response);
            }
        }, postParams);
    }

    /**
     * 开始充值（在线充值）
     *
     * @param context    上下文
     * @param amount     金额
     * @param payType    支付类型
     * @param payCallback 支付结果回调
     */
    public void startRecharge(Context context, String amount, String payType, PayResultCallback payCallback) {
        // The parameter shadows the field, so the assignment needs this; the anonymous callback
        // below reads the field through PayManager.this.
        this.payCallback = payCallback;
        UrlBuilder urlBuilder = new UrlBuilder(
                UserSession.getInstance().getUserId(),
                UserSession.getInstance().getToken());
        ArrayList<NameValuePair> headerParams = accountParams(context, "1", "");
        ArrayList<NameValuePair> bodyParams = amountParams(
                context, "prePay", amount, payType, "");
        String payload = urlBuilder.toQueryString(bodyParams);
        List<OkHttpUtils.Param> postParams = new ArrayList<>();
        try {
            postParams.add(new OkHttpUtils.Param(
                    "payload", Base64.encodeToString(payload.getBytes("UTF-8"), 0)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // C_Recharge with an empty order value, like queryOnlineRecharge.
        String url = urlBuilder.buildSignedPayloadUrl(
                "C_Recharge", "", headerParams, bodyParams);
        Log.i("rrcc", "在线充值" + url);
        OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                PayManager.this.payCallback.onPayFailure(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.i("rrcc", "在线充值" + response);
                handlePayResult(payType, response);
            }
        }, postParams);
    }

    /**
     * 开始预支付订单
     *
     * @param context    上下文
     * @param outTradeNo 商户订单号
     * @param platform   支付平台
     * @param payCallback 支付结果回调
     * @param payItemId  支付项目ID
     */
    public void startPrePayOrder(Context context, String outTradeNo, String platform,
                                 PayResultCallback payCallback, int payItemId) {
        // Assigned before the request is built, so a failed prepay still leaves tradeType set for
        // a later postPayResult.
        tradeType = outTradeNo;
        this.payCallback = payCallback;
        UrlBuilder urlBuilder = new UrlBuilder(
                UserSession.getInstance().getUserId(),
                UserSession.getInstance().getToken());
        ArrayList<NameValuePair> headerParams = userParams(context);
        ArrayList<NameValuePair> bodyParams = payItemWithTradeParams(
                context, "prePay", platform, "", payItemId);
        String payload = urlBuilder.toQueryString(bodyParams);
        List<OkHttpUtils.Param> postParams = new ArrayList<>();
        try {
            postParams.add(new OkHttpUtils.Param(
                    "payload", Base64.encodeToString(payload.getBytes("UTF-8"), 0)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = urlBuilder.buildSignedPayloadUrl(
                "C_Order", tradeType, headerParams, bodyParams);
        Log.i("rrcc", "预支付" + url);
        OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                PayManager.this.payCallback.onPayFailure(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.i("rrcc", "预支付" + response);
                // The platform argument, e.g. "ZFB", decides which PayResultCallback method
                // receives the signed payInfo.
                handleOrderResult(platform, response);
            }
        }, postParams);
    }

}
