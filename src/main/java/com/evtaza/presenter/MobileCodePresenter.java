package com.evtaza.presenter;

import android.content.Context;

import com.evtaza.api.UrlBuilder;
import com.evtaza.common.Md5Util;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.VerifyView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 验证码
 */
public class MobileCodePresenter {

    private VerifyView view;

    public MobileCodePresenter(VerifyView view) {
        this.view = view;
    }

    /**
     * 验证信息
     */
    public void verifyMobileCode(Context context) {
        if ("".equals(view.getCode())) {
            view.showCodeError("验证码不能为空");
        } else {
            view.showPhoneError("验证中...");
            UrlBuilder builder = new UrlBuilder();
            List<BasicNameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("token", Md5Util.md5(view.getPhone() + "YOUR_TOKEN_SALT")));
            parameters.add(new BasicNameValuePair("mobile_code", view.getCode()));
            parameters.add(new BasicNameValuePair("uid", view.getPhone()));
            parameters.add(new BasicNameValuePair("userType", "1"));
            String url = builder.buildQueryUrl("C_CaptchaMobileCode", "", parameters);
            OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    view.startTimer();
                    ApiResponse response = new ApiResponse();
                    response.parseResponse(result);
                    if (response.getSuccess() != 1)
                        view.showCountdown(response.getErrorMsg());
                    else view.stopTimer();
                }

                @Override
                public void onError(Exception e) {
                    view.startTimer();
                    view.showCodeError(e.getMessage());
                }
            });
        }
    }
}
