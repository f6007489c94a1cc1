/*
 * Validates a new password and its confirmation from a LoginView and posts the password for the
 * logged-in user. changePassword checks the two fields, requestUpdatePassword builds a
 * session-authenticated request with the password inside a Base64 form field, and
 * handleUpdateResult parses the reply with Gson and reports either onPasswordChanged or the
 * server's error message.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.bean.Result;
import com.evtaza.api.UrlBuilder;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.LoginView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码
 */
public class ChangePasswordPresenter {

    private LoginView view;

    public ChangePasswordPresenter(LoginView view) {
        this.view = view;
    }

    /**
     * 修改密码
     */
    public void changePassword(Context context) {
        // New then confirm are checked in turn and only the first empty one is reported; the match
        // check runs only when both are filled.
        if ("".equals(view.getNewPassword()) || view.getNewPassword().isEmpty()) {
            view.showFailure("新密码不能为空");
        } else if ("".equals(view.getConfirmPassword()) || view.getConfirmPassword().isEmpty()) {
            view.showFailure("确认密码不能为空");
        } else {
            if (!view.getNewPassword().equals(view.getConfirmPassword())) {
                view.showFailure("两次输入不一致，请重新输入！！！");
                // On a mismatch the form is cleared after the message, so the user retypes both
                // fields.
                view.clearForm();
            } else {
                requestUpdatePassword(view.getNewPassword(), context);
            }
        }
    }

    /**
     * 提交新密码
     */
    private void requestUpdatePassword(String password, Context context) {
        view.showProgress("提交中...");
        List<BasicNameValuePair> queryParams = new ArrayList<>();
        List<BasicNameValuePair> payloadParams = new ArrayList<>();
        // Unlike the captcha flows, the builder is created with the current session's user id and
        // token.
        UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        queryParams.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        payloadParams.add(new BasicNameValuePair("newpassward", password));
        // The payload list becomes a query string, then UTF-8 bytes, then Base64 with the DEFAULT
        // flag, which inserts line breaks in long output; the result is sent as the single form
        // field named payload.
        String payload = urlBuilder.toQueryString(payloadParams);
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();

        try {
            params.add(new OkHttpUtils.Param("payload", android.util.Base64.encodeToString(payload.getBytes("UTF-8"), Base64.DEFAULT)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // buildPayloadUrl receives the raw payload list as well as the query list, besides the
        // encoded copy posted in the body.
        String updateUrl = urlBuilder.buildPayloadUrl("UserPassward", "", queryParams, payloadParams);
        OkHttpUtils.post(updateUrl, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("Login", ">>>>>updatePassward----" + response);
                handleUpdateResult(response);
            }

            @Override
            public void onError(Exception e) {
                Log.e("Login", "updatePassward failed", e);
                view.showFailure("，请检查网络后重试");
            }
        }, params);
    }

    /**
     * 处理结果
     */
    private void handleUpdateResult(String results) {
        Gson gson = new Gson();
        Result result = null;
        try {
            // Any Gson exception leaves result null, and Gson also returns null for an empty body,
            // so both reach the generic failure branch below.
            result = gson.fromJson(results, Result.class);
        } catch (Exception e) {
            Log.e("Login", "updatePassward parse failed", e);
        }
        if (result == null) {
            view.showFailure("，请稍后重试");
            return;
        }
        // Only a success value of 1 counts as changed; any other value shows the server's
        // errorMsg.
        if (result.getSuccess() == 1) {
            view.onPasswordChanged();
        } else {
            view.showFailure(result.getErrorMsg());
        }
    }
}
