/*
 * Checks a mobile code typed into a VerifyView for the uid that view holds, using one GET built
 * without session credentials, and on success calls openResetStep.
 */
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
            view.showTip("验证码不能为空");
        } else {
            view.showProgress("验证中...");
            UrlBuilder builder = new UrlBuilder();
            List<BasicNameValuePair> parameters = new ArrayList<>();
            // The token is the uid with a fixed suffix appended, passed through Md5Util.md5;
            // userType is always "1" in this flow.
            parameters.add(new BasicNameValuePair("token", Md5Util.md5(view.getUid() + "YOUR_TOKEN_SALT")));
            parameters.add(new BasicNameValuePair("mobile_code", view.getCode()));
            parameters.add(new BasicNameValuePair("uid", view.getUid()));
            parameters.add(new BasicNameValuePair("userType", "1"));
            String url = builder.buildQueryUrl("C_CaptchaMobileCode", "", parameters);
            OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    view.hideProgress();
                    ApiResponse response = new ApiResponse();
                    response.parseResponse(result);
                    // A server rejection goes to showPrompt, while a transport error goes to
                    // showTip with the exception message; progress is hidden first in both cases.
                    if (response.getSuccess() != 1)
                        view.showPrompt(response.getErrorMsg());
                    else view.openResetStep();
                }

                @Override
                public void onError(Exception e) {
                    view.hideProgress();
                    view.showTip(e.getMessage());
                }
            });
        }
    }
}
