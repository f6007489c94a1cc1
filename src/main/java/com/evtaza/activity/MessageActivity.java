/*
 * Lists stored notices from NoticeManager and opens a full-screen popup with the time and content
 * of a tapped notice, marking it read. The list is rebuilt from storage in onResume, when a popup
 * is dismissed, and whenever the app's message-received broadcast arrives, so read state and new
 * notices show without restarting the screen. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, which ties the registration to the activity's lifetime.
 */
package com.evtaza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.adapter.NoticeAdapter;
import com.evtaza.bean.Notice;
import com.evtaza.config.NoticeManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    public static boolean visible;
    private ListView noticeList;
    private NoticeAdapter noticeAdapter;
    private ImageView backButton;
    /**
     * Replaced as a whole by loadNotices, so the item click handler always indexes the same list
     * the current adapter shows.
     */
    private List<Notice> notices = new ArrayList<Notice>();
    private MessageReceiver receiver;

    private void loadNotices() {
        // A new adapter is built on every reload instead of changing the data of the old one.
        notices = NoticeManager.getInstance().queryAll();
        noticeAdapter = new NoticeAdapter(MessageActivity.this, notices);
        noticeList.setAdapter(noticeAdapter);
        noticeAdapter.notifyDataSetChanged();
    }

    /**
     * @param parent 父布局
     * @param notice 要显示的消息
     */
    public void showNoticeDetail(View parent, Notice notice) {
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_message_item_detail, null);
        // The last argument makes the popup focusable, so it takes key input while it is shown.
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The id is looked up inside the popup's own layout, so this is the popup's close icon,
        // not the activity's back button with the same id.
        ImageView closeImage = (ImageView) layout.findViewById(R.id.message_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 响应点击事件之前必须得调用一下此方法;
        popupWindow.setTouchable(true);
        // The notice is marked read and saved before the popup appears; the list reload in the
        // dismiss listener then picks up that change.
        notice.setIsread("1");
        NoticeManager.getInstance().update(notice);
        TextView time = (TextView) layout.findViewById(R.id.detail_message_time);
        TextView detail = (TextView) layout.findViewById(R.id.detail_message_detail);
        TextView title = (TextView) layout.findViewById(R.id.detail_message_name);
        title.setText("通知");
        // An empty time or content leaves the layout's default text in place.
        if (notice != null && !"".equals(notice.getTime())) {
            time.setText(notice.getTime());
        }
        if (notice != null && !"".equals(notice.getContent())) {
            detail.setText(notice.getContent());
        }
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the popup's views handle every touch as usual.
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                loadNotices();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
        popupWindow.setClippingEnabled(false);
        // The popup is drawn without clipping and shifted down by the status bar height, so it
        // starts just below the bar.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, getStatusBarHeight());
    }

    void initViews() {
        noticeList = (ListView) findViewById(R.id.message_list);
        backButton = (ImageView) findViewById(R.id.message_image);
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (notices != null && notices.get(position) != null) {
                    showNoticeDetail(view, notices.get(position));
                }
            }
        });
        backButton.setOnClickListener(this);
    }

    /**
     * 获得状态栏的高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name. getIdentifier returns 0 when it does not exist,
        // and the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 注册消息广播接收器
     */
    public void registerMessageReceiver() {
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // A high priority places this receiver early among the receivers of an ordered broadcast
        // with this action.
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
        setContentView(R.layout.activity_message_list);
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
        // Reloading here makes notices stored while the activity was in the background appear when
        // it returns.
        loadNotices();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, which also assigns receiver.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("rrcc", ">>>>--MessageReceiver-MessageActivity-" + intent.getAction());
            if ("com.evtaza.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                // Defaults to 0 when the extra is absent. A value of 0 is left out of the logged
                // summary below.
                int extras = intent.getIntExtra("extras", 0);
                // Runs on the main thread, because the receiver was registered without a handler,
                // so touching the list here is allowed.
                loadNotices();
                Log.d("rrcc", ">>>>--MessageReceiver-MessageActivity-" + messge + "-extras=" + extras);
                // The summary is only written to the log.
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
