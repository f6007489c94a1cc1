/*
 * Validates a new password and its confirmation from a ProfileView and sends it for the view's uid
 * in a Base64 payload with a PUT. The reply is reported through showPrompt, onPasswordReset or
 * showTip.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Base64;

import com.evtaza.api.UrlBuilder;
import com.evtaza.common.Md5Util;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.ProfileView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码
 */
public class ResetPasswordPresenter {

    private ProfileView view;

    public ResetPasswordPresenter(ProfileView view) {
        this.view = view;
    }

    /**
     * 重置密码
     */
    public void resetPassword(Context context) {
        // Either field empty gives the same message; equality is checked only when both are
        // filled.
        if ("".equals(view.getPassword()) || "".equals(view.getConfirmPassword()))
            view.showTip("新密码不能为空");
        else {
            if (view.getPassword().equals(view.getConfirmPassword())) {
                requestResetPassword(context);
            } else view.showTip("两次密码不一致");
        }
    }

    /**
     * 请求重置密码
     */
    private void requestResetPassword(Context context) {
        view.showProgress("验证中...");
        UrlBuilder urlBuilder = new UrlBuilder();
        List<BasicNameValuePair> queryParams = new ArrayList<>();
        List<BasicNameValuePair> payloadParams = new ArrayList<>();
        queryParams.add(new BasicNameValuePair("userType", "1"));
        queryParams.add(new BasicNameValuePair("uid", view.getUid()));
        // The confirmation is the value sent, and at this point it equals the password.
        payloadParams.add(new BasicNameValuePair("newpassward", view.getConfirmPassword()));
        // Here the token wraps the uid with the fixed string on both sides, unlike
        // MobileCodePresenter, which only appends it; it travels in the encoded payload, not the
        // query.
        payloadParams.add(new BasicNameValuePair("token", Md5Util.md5("YOUR_TOKEN_SALT" + view.getUid() + "YOUR_TOKEN_SALT")));
        String payload = urlBuilder.toQueryString(payloadParams);
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        try {
            params.add(new OkHttpUtils.Param("payload", android.util.Base64.encodeToString(payload.getBytes("UTF-8"), Base64.DEFAULT)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The URL comes from buildSignedPayloadUrl and is sent with putWithParams, the only PUT in
        // these presenters.
        String url = urlBuilder.buildSignedPayloadUrl("C_RestPassword", "", queryParams, payloadParams);
        OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                view.hideProgress();
                ApiResponse response = new ApiResponse();
                response.parseResponse(result);
                if (response.getSuccess() != 1)
                    view.showPrompt(response.getErrorMsg());
                else view.onPasswordReset();
            }

            @Override
            public void onError(Exception e) {
                view.hideProgress();
                // toString includes the exception class name, unlike the getMessage used in the
                // other presenters' error callbacks.
                view.showTip(e.toString());
            }
        }, params);
    }
}
