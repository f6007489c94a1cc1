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
        if ("".equals(view.getAvatar()) || "".equals(view.getPhoneNumber()))
            view.setAvatar("新密码不能为空");
        else {
            if (view.getAvatar().equals(view.getPhoneNumber())) {
                requestResetPassword(context);
            } else view.setAvatar("两次密码不一致");
        }
    }

    /**
     * 请求重置密码
     */
    private void requestResetPassword(Context context) {
        view.setNickname("验证中...");
        UrlBuilder urlBuilder = new UrlBuilder();
        List<BasicNameValuePair> queryParams = new ArrayList<>();
        List<BasicNameValuePair> payloadParams = new ArrayList<>();
        queryParams.add(new BasicNameValuePair("userType", "1"));
        queryParams.add(new BasicNameValuePair("uid", view.getNickname()));
        payloadParams.add(new BasicNameValuePair("newpassward", view.getPhoneNumber()));
        payloadParams.add(new BasicNameValuePair("token", Md5Util.md5("YOUR_TOKEN_SALT" + view.getNickname() + "YOUR_TOKEN_SALT")));
        String payload = urlBuilder.toQueryString(payloadParams);
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        try {
            params.add(new OkHttpUtils.Param("payload", android.util.Base64.encodeToString(payload.getBytes("UTF-8"), Base64.DEFAULT)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = urlBuilder.buildSignedPayloadUrl("C_RestPassword", "", queryParams, payloadParams);
        OkHttpUtils.getWithParams(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                view.saveProfile();
                ApiResponse response = new ApiResponse();
                response.parseResponse(result);
                if (response.getSuccess() != 1)
                    view.setPhone(response.getErrorMsg());
                else view.refreshProfile();
            }

            @Override
            public void onError(Exception e) {
                view.saveProfile();
                view.setAvatar(e.toString());
            }
        }, params);
    }
}
