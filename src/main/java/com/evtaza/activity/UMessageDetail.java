/*
 * Shows one message passed in through the launching intent's extras. When the message's status
 * extra is "0", it also sends a PUT that carries the message type for that message id. onCreate
 * binds the three text views, copies the extras into fields and then calls markMessageRead. The
 * request's result does not change the screen, and both the back image and the hardware back key
 * close the activity.
 */
package com.evtaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.api.UrlBuilder;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UMessageDetail extends BaseActivity implements OnClickListener {

    private ImageView backImage;
    private TextView nameText;
    private TextView timeText;
    private TextView detailText;

    private String messageStatus;
    private String messageName;
    private String messageTime;
    private String messageDetail;
    private String messageType;
    private String messageId;

    /**
     * Builds a PUT for resource C_Message with msgId as its id. userType from preferences goes
     * into the query list and message_type into the body list. The body list is rendered by
     * UrlBuilder as a query string, Base64-encoded and sent as the single form field payload. A
     * loading indicator is shown first and dismissed in both callbacks.
     */
    private void markMessageRead(String msgId, String msgType) {
        Log.d("rrcc", ">>>>>-7788--update----");
        showLoading("数据更新中...");

        List<BasicNameValuePair> queryParams = new ArrayList<BasicNameValuePair>();
        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance()
                .getToken());
        queryParams.add(new BasicNameValuePair("userType", PrefsHelper.getString(UMessageDetail.this,
                AppConstants.personTypeKey, "")));
        bodyParams.add(new BasicNameValuePair("message_type", msgType));

        String bodyPayload = builder.toQueryString(bodyParams);
        List<OkHttpUtils.Param> paramList = new ArrayList<OkHttpUtils.Param>();
        try {
            // UTF-8 is always supported on Java, so the catch is not expected to run; if it did,
            // paramList would stay empty and the request would go out without payload.
            // Base64.DEFAULT inserts line breaks, so the field can span several lines.
            String encodedPayload = Base64.encodeToString(bodyPayload.getBytes("UTF-8"), Base64.DEFAULT);
            paramList.add(new OkHttpUtils.Param("payload", encodedPayload));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Both parameter lists go to buildPayloadUrl, so the body values appear there as well as
        // inside payload.
        String url = builder.buildPayloadUrl("C_Message", msgId, queryParams, bodyParams);
        OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                Log.d("Login", ">>>>>update --Failure-=" + e.toString());
                dismissLoading();
            }

            @Override
            public void onSuccess(String body) {
                dismissLoading();
                try {
                    // A reply that is not a JSON object lands in the catch and is only printed;
                    // the screen is unaffected either way.
                    JSONObject json = new JSONObject(body);
                    if (json != null && json.has("Success")) {
                        String flag = json.getString("Success");
                        if (flag.equals("1")) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, paramList);
    }

    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener in onCreate, so no other view id
        // reaches this switch.
        switch (view.getId()) {
            case R.id.message_image_second_detail:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_content_item_detail);

        backImage = (ImageView) findViewById(R.id.message_image_second_detail);
        nameText = (TextView) findViewById(R.id.message_name_content_detail);
        timeText = (TextView) findViewById(R.id.message_time_content_detail);
        detailText = (TextView) findViewById(R.id.message_detail_content_detail);

        backImage.setOnClickListener(this);

        // Expects the launching intent to carry an extras bundle with these six string keys; a
        // missing key leaves the matching field null.
        Intent it = getIntent();
        Bundle b = it.getExtras();
        messageStatus = b.getString("message_status");
        messageName = b.getString("message_name");
        messageTime = b.getString("message_time");
        messageDetail = b.getString("message_detail");
        messageType = b.getString("message_type");
        messageId = b.getString("id");

        nameText.setText(messageName);
        timeText.setText(messageTime);
        detailText.setText(messageDetail);

        Log.d("rrcc", ">>>>-message_status=" + messageStatus);
        // Checking null first keeps a missing status extra away from equals; any other status,
        // such as "1", skips the request.
        if (messageStatus != null && messageStatus.equals("0")) {
            markMessageRead(messageId, messageType);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 点击返回键的处理
        switch (keyCode) {
            // Returning true consumes the back key after finish, so the default back handling does
            // not run as well.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
