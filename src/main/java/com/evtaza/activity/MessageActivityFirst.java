/*
 * Shows a list of notice types through NoticeTypeAdapter, bound to a list that this code creates
 * empty and does not fill. Like MessageActivity, it registers a receiver for the app's
 * message-received broadcast in onCreate and unregisters it in onDestroy. On each matching
 * broadcast the receiver calls refreshNotices and logs the message and any nonzero extras. The
 * back key finishes the screen.
 */
package com.evtaza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtaza.R;
import com.evtaza.adapter.NoticeTypeAdapter;
import com.evtaza.bean.Notice;
import com.evtaza.bean.TypeListBean;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 */
public class MessageActivityFirst extends BaseActivity implements View.OnClickListener {

    public static boolean visible;
    private ListView typeList;
    private NoticeTypeAdapter typeAdapter;
    /**
     * The adapter holds this list, so items added to it later need notifyDataSetChanged on
     * typeAdapter before they show.
     */
    private List<TypeListBean.NoticeType> noticeTypes = new ArrayList<TypeListBean.NoticeType>();

    private ImageView backButton;
    private List<Notice> notices = new ArrayList<Notice>();
    private MessageReceiver receiver;

    private void refreshNotices() {
    }

    void initViews() {
        typeList = (ListView) findViewById(R.id.message_list_first);
        backButton = (ImageView) findViewById(R.id.message_image);
        typeAdapter = new NoticeTypeAdapter(MessageActivityFirst.this, noticeTypes);
        typeList.setAdapter(typeAdapter);
    }

    /**
     * 注册消息广播接收器
     */
    public void registerMessageReceiver() {
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Same action and priority as in MessageActivity, so both receivers get the broadcast when
        // both are registered.
        filter.setPriority(1000);
        filter.addAction("com.evtaza.MESSAGE_RECEIVED_ACTION");
        registerReceiver(receiver, filter);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list_next);
        initViews();
        registerMessageReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; unregistering keeps the receiver from outliving
        // the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("rrcc", ">>>>--MessageReceiver-MessageActivity-" + intent.getAction());
            if ("com.evtaza.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                // Defaults to 0 when the extra is missing. Only nonzero values are added to the
                // logged text.
                int extras = intent.getIntExtra("extras", 0);
                // Called on the main thread, as the receiver was registered without a handler.
                refreshNotices();
                Log.d("rrcc", ">>>>--MessageReceiver-MessageActivity-" + messge + "-extras=" + extras);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!TextUtils.isEmpty(extras + "") && extras != 0) {
                    showMsg.append("extras : " + extras + "\n");
                    Log.d("rrcc", ">>>>-bb1-MessageReceiver-BBaseActivity-" + showMsg.toString());
                }
            }
        }
    }
}
