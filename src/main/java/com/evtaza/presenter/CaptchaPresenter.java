/*
 * Drives a two-step account check: requestCaptcha fetches a captcha image for a channel id and
 * gives the decoded bitmap to the view, and submitCaptcha validates the typed account and captcha
 * before verifyCaptchaAccount sends both with that channel id. On success, the server's callInfo
 * JSON supplies a mobile number and uid, which are passed to view.openCodeStep. Every outcome goes
 * back through the one ImageUploadView held from construction.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.evtaza.api.UrlBuilder;
import com.evtaza.common.Md5Util;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.ImageUploadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码
 */
public class CaptchaPresenter {

    /**
     * The view both supplies the form values and receives every progress, error and result
     * callback; it is fixed for the presenter's lifetime.
     */
    private ImageUploadView view;

    public CaptchaPresenter(ImageUploadView view) {
        this.view = view;
    }

    /**
     * 请求登录账户
     */
    public void submitCaptcha(Context context, String channelId) {
        // Only an empty account or captcha string is rejected here. The account is checked first,
        // so with both empty only the account message appears, and in either case no request is
        // sent.
        if ("".equals(view.getAccount()))
            view.showFailure("登录账户不能为空！");
        else if ("".equals(view.getCaptcha()))
            view.showFailure("验证码不能为空！");
        else {
            verifyCaptchaAccount(context, channelId);
        }
    }

    /**
     * 验证登录账户
     */
    private void verifyCaptchaAccount(Context context, String channelId) {
        // Progress is shown before the request and hidden first in both callbacks, so every
        // outcome closes it.
        view.showProgress("验证中...");
        UrlBuilder urlBuilder = new UrlBuilder();
        List<BasicNameValuePair> parameters = new ArrayList<>();
        // regid carries the caller's channel id, and the same id also feeds the token below.
        parameters.add(new BasicNameValuePair("regid", channelId));
        parameters.add(new BasicNameValuePair("captcha_code", view.getCaptcha()));
        parameters.add(new BasicNameValuePair("account", view.getAccount()));
        // The token is the channel id with a fixed suffix appended, passed through Md5Util.md5; it
        // is recomputed on each call rather than stored.
        parameters.add(new BasicNameValuePair("token", Md5Util.md5(channelId + "YOUR_TOKEN_SALT")));
        String url = urlBuilder.buildQueryUrl("C_CaptchaAccount", "", parameters);
        Log.w("Rest", "C_CaptchaAccount>>>url>>>" + url);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                view.hideProgress();
                Log.w("TAG", "C_CaptchaAccount>>>response>>>" + result);
                ApiResponse response = new ApiResponse();
                response.parseResponse(result);
                // Any success flag other than 1 is a server rejection and goes to showRetryPrompt,
                // which keeps it apart from transport and parse errors that use showFailure.
                if (response.getSuccess() != 1)
                    view.showRetryPrompt(response.getErrorMsg());
                else {
                    try {
                        // callInfo must be a JSON object with mobile and uid keys; getString
                        // throws when either is missing, which lands in the catch and shows the
                        // exception message.
                        JSONObject object = new JSONObject(response.getCallInfo());
                        String mobile = object.getString("mobile").toString();
                        String uid = object.getString("uid").toString();
                        view.openCodeStep(mobile, uid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                view.hideProgress();
                view.showFailure(e.getMessage());
            }
        });
    }

    /**
     * 把字符串转为Bitmap
     */
    public static Bitmap decodeBase64Bitmap(String value) {
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input throws and is caught here, and
            // BitmapFactory returns null for bytes that are not an image, so callers get null in
            // both cases and must handle it.
            byte[] url = Base64.decode(value, 0);
            return BitmapFactory.decodeByteArray(url, 0, url.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 请求验证码
     */
    public void requestCaptcha(Context context, String channelId) {
        UrlBuilder builder = new UrlBuilder();
        List<BasicNameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("regid", channelId));
        // The captcha request carries only regid, with no token, and shows no progress indicator.
        String url = builder.buildQueryUrl("CaptchaCode", "", parameters);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                ApiResponse response = new ApiResponse();
                response.parseResponse(result);
                if (response.getSuccess() != 1) {
                    view.showFailure(response.getErrorMsg());
                } else {
                    try {
                        JSONObject object = new JSONObject(response.getCallInfo());
                        String captcha_code_base64 = object.getString("captcha_code_base64").toString();
                        // showImage can receive null here when the Base64 field does not decode to
                        // an image.
                        view.showImage(decodeBase64Bitmap(captcha_code_base64));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                view.showFailure(e.getMessage());
            }
        });
    }
}
