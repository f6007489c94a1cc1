/*
 * Sends the feedback text a user types to the "UserFeedback" endpoint as a POST. submitFeedback
 * puts uid and userType into the URL, turns the content into a query string, encodes it as UTF-8
 * Base64 in a "payload" form field, and builds the URL from both parameter lists. onClick shows
 * the loader before submitting, and both callbacks dismiss it. A successful reply closes the
 * screen, an expired session opens the login screen, and any other reply shows a failure toast.
 */
package com.evtaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.api.UrlBuilder;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.LogUtil;
import com.evtaza.util.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private EditText inputEdit;
    private Button submitButton;

    private void submitFeedback(String msg) {
        // param_list carries identity fields for the URL, and param_content carries the feedback
        // itself.
        List<BasicNameValuePair> param_list = new ArrayList<>();
        List<BasicNameValuePair> param_content = new ArrayList<>();
        // One builder signs both the URL and the payload, using the session user id and token.
        UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getUserId(),
                UserSession.getInstance().getToken());
        param_list.add(new BasicNameValuePair("uid", PrefsHelper.getString(this, AppConstants.prisIdKey, "")));
        param_list.add(new BasicNameValuePair("userType",
                PrefsHelper.getString(this, AppConstants.personTypeKey, "")));
        param_content.add(new BasicNameValuePair("content", msg));

        String payload = builder.toQueryString(param_content);
        List<OkHttpUtils.Param> params = new ArrayList<>();
        try {
            params.add(new OkHttpUtils.Param("payload",
                    Base64.encodeToString(payload.getBytes("UTF-8"), Base64.DEFAULT)));

            LogUtil.debug("rrcc", ">>>>--UserFeedback--payload="+Base64.encodeToString(payload.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The content list is passed here as well as in the payload field.
        final String url = builder.buildPayloadUrl("UserFeedback", "", param_list, param_content);
        LogUtil.debug("rrcc", ">>>>--UserFeedback--url="+url);

        OkHttpUtils.post(url, new OkHttpUtils.Callback<String>() {
            @Override public void onError(Exception e) {
                // On a network error only the loader is dismissed; the activity stays open with
                // the text intact, so the user can submit again.
                dismissLoading();
            }

            @Override public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject ob = new JSONObject(result);
                    if (ob != null
                            && ob.has("Success")
                            && ob.getString("Success").equals("1")) {
                        Toast.makeText(BFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        // The screen closes only on success.
                        finish();
                    } else if (ob != null
                            && ob.has("Success")
                            && ob.getString("Success").equals("-1")
                            && ob.getString("ErrorCode").equals("2002")) {
                        Toast.makeText(BFeedbackActivity.this, "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
                        AppConstants.autoLoginFlag = false;
                        Intent intent = new Intent(BFeedbackActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(BFeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON is reported the same way as a server-side
                    // failure.
                    Toast.makeText(BFeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }
        },params);
    }
    void bindViews() {
        inputEdit = (EditText) findViewById(R.id.inputedt);
        submitButton = (Button) findViewById(R.id.tijao_btn);
        backImage = (ImageView) findViewById(R.id.backimg);
        submitButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfeedback);
        bindViews();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tijao_btn:
                String feedback = inputEdit.getText().toString();
                if (feedback != null) {
                    // The loader shown here is dismissed in both request callbacks.
                    showLoading("数据加载中...");
                    submitFeedback(feedback);
                }
                break;
            case R.id.backimg:
                finish();
                break;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity and consumes the key event, so the default handling does
            // not run.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
