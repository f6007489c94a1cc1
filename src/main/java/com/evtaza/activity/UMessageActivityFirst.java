/*
 * Shows the list of message categories and opens UMessageActivitySecond for the one tapped. Each
 * onResume calls loadMessageTypes, which shows the overlay and requests C_MessageTypeList with the
 * session's user id and token plus the stored user type. A "Success" of "1" clears and refills
 * noticeTypes, the list given to the adapter, and notifies the adapter; a "-1" with ErrorCode
 * "2002" turns auto-login off and opens LoginActivity. Any other reply leaves the list as it was.
 */
package com.evtaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.adapter.NoticeTypeAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.TypeListBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UMessageActivityFirst extends BaseActivity implements View.OnClickListener {
    private ListView messageListView;
    private ImageView backImage;
    private NoticeTypeAdapter typeAdapter;
    /**
     * Starts empty and is refilled in place by each successful load.
     */
    private List<TypeListBean.NoticeType> noticeTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list_next);

        messageListView = (ListView) findViewById(R.id.message_list_first);
        noticeTypes = new ArrayList<>();
        typeAdapter = new NoticeTypeAdapter(this, noticeTypes);
        messageListView.setAdapter(typeAdapter);
        typeAdapter.notifyDataSetChanged();

        backImage = (ImageView) findViewById(R.id.message_image);
        backImage.setOnClickListener(this);
        Log.d("rrcc", ">>>-UMessageActivityFirst--");
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped category's message_type goes in the "message_type" extra, which
                    // UMessageActivitySecond reads in onCreate.
                    if (noticeTypes != null && noticeTypes.get(position) != null) {
                        Log.d("rrcc", ">>>-UMessageActivityFirst--position=" + position);
                        Intent intent = new Intent();
                        intent.setClass(appContext, UMessageActivitySecond.class);
                        intent.putExtra("message_type", noticeTypes.get(position).getMessage_type());
                        startActivity(intent);
                    }
               }
        });
    }

    /**
     * The overlay shown here is closed on success, on error and again in the catch.
     */
    private void loadMessageTypes () {
        showLoading("数据加载中...");
        UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // The user type comes from preferences, with "" as the default when nothing is stored.
        pairs.add(new BasicNameValuePair("userType", PrefsHelper.getString(this,AppConstants.personTypeKey,"")));
        String url = urlBuilder.buildQueryUrl("C_MessageTypeList", "", pairs);
        Log.d("rrcc", ">>>>getData 分类列表="+url);
        OkHttpUtils.get(url,new OkHttpUtils.Callback<String>() {

            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject responseMsg = new JSONObject(result);
                    // "Success" is compared as a string, so a reply without it, or with some other
                    // value, changes nothing on screen.
                    if (responseMsg != null
                            && responseMsg.has("Success")
                            && responseMsg.getString("Success")
                            .equals("1")) {
                        Log.d("rrcc", ">>>分类列表--="+responseMsg.toString());
                        TypeListBean listBean=parseTypeList(responseMsg.toString());
                        List<TypeListBean.NoticeType> typelist = listBean.getCallInfo();
                        // Clearing before adding replaces the rows instead of appending to them.
                        noticeTypes.clear();
                        noticeTypes.addAll(typelist);
                        typeAdapter.notifyDataSetChanged();
                    }else if(responseMsg != null && responseMsg.has("Success")
                            && responseMsg.getString("Success").equals("-1")&&responseMsg.getString("ErrorCode").equals("2002")) {
                        Toast.makeText(UMessageActivityFirst.this, "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
                        // Auto-login is turned off before LoginActivity starts; this activity is
                        // not finished.
                        AppConstants.autoLoginFlag=false;
                        Intent intent = new Intent(UMessageActivityFirst.this, LoginActivity.class);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    // Malformed JSON or a failed Gson mapping lands here; the overlay is dismissed
                    // again.
                    e.printStackTrace();
                    dismissLoading();
                }
            }

            @Override
            public void onError(Exception e) {
                dismissLoading();
            }
        });
    }

    /**
     * Gson maps the whole response into TypeListBean, whose getCallInfo supplies the rows.
     */
    TypeListBean parseTypeList(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, TypeListBean.class);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, the same as tapping message_image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_image:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume keeps the list current when returning from the second screen.
        super.onResume();
        loadMessageTypes ();
    }
}
