/*
 * Personal centre screen: shows the stored channel and role names and an unread-message badge, and
 * has rows that open the message, password, feedback and version screens. initViews reads the
 * names from preferences once and attaches the listeners, and onResume refreshes the badge from
 * NoticeManager. Logout clears auto-login, the stored password, the notice store, the cached
 * welcome image and the stored identity values, then starts LoginActivity and finishes the host
 * activity.
 */
package com.evtaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.config.AppConstants;
import com.evtaza.config.NoticeManager;
import com.evtaza.config.PrefsHelper;
import com.evtaza.jpush.BadgeView;
import com.evtaza.util.ImageDownloader;
import com.evtaza.util.ViewUtil;

/**
 * 个人中心
 */
public class BMyselfFragment extends Fragment implements View.OnClickListener {
    private ImageView avatarView;
    private TextView phoneView;
    private TextView identityView;
    private RelativeLayout messageListLayout;// 消息列表
    private RelativeLayout modifyPwdLayout;// 修改密码
    private RelativeLayout feedbackLayout;// 意见反馈
    private RelativeLayout versionLayout;
    private Button cancelLoginButton;// 取消登录

    private BadgeView badgeView;
    private ImageView messageImage;

    /**
     * 取消登录
     */
    private void logout() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // 取消自动登录
        AppConstants.autoLoginFlag = false;
        // Both the in-memory flag and the persisted key are cleared: the flag affects the running
        // process, and the preference lasts across restarts.
        PrefsHelper.putBoolean(getActivity(), AppConstants.autoLoginKey, false);
        PrefsHelper.putString(getActivity(), AppConstants.passwordKey, "");
        NoticeManager.getInstance().reset();
        ImageDownloader.deleteCachedWelcomeImage();
        // Identity values are reset to empty strings, which is the same default BMainFragment uses
        // when one of these keys is missing.
        PrefsHelper.putString(getActivity(), AppConstants.privateKeyKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.uidKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.personTypeKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.personTypeKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.enterpriseIdKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.prisIdKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.channelNameKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.roleNameKey, "");

        startActivity(intent);
        getActivity().finish();
    }

    //清除通知消息数目
    public void clearMsgNum() {
        Log.d("rrcc", ">>>>--BMyselfFragment--clearMsgNum--");
        if (badgeView != null) {
            badgeView.clearCount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bmyself, container, false);
        initViews(view);
        return view;
    }

    void initViews(View view) {
        avatarView = ViewUtil.findView(view, R.id.user_img);
        phoneView = ViewUtil.findView(view, R.id.user_phon);
        identityView = ViewUtil.findView(view, R.id.user_identity);

        messageListLayout = ViewUtil.findView(view, R.id.rl_message_list);
        modifyPwdLayout = ViewUtil.findView(view, R.id.rl_modify_password);
        feedbackLayout = ViewUtil.findView(view, R.id.rl_feedback);
        versionLayout = ViewUtil.findView(view, R.id.rl_version);
        cancelLoginButton = ViewUtil.findView(view, R.id.btn_cancel_login);

        messageListLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);

        // The names are read only when the view is created, so later changes show up only when the
        // view is built again.
        String channelName = PrefsHelper.getString(getActivity(), AppConstants.channelNameKey, "");
        String roleName = PrefsHelper.getString(getActivity(), AppConstants.roleNameKey, "");
        phoneView.setText(channelName);
        identityView.setText(roleName);

        cancelLoginButton.setOnClickListener(this);

        messageImage = ViewUtil.findView(view, R.id.message_image);
        messageImage.setOnClickListener(this);
        badgeView = new BadgeView(getActivity(), messageImage);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
    }

    //显示消息提醒数量
    public void showMsgNum() {
        // Counts notices whose read state is "0", the same query BMainFragment uses.
        int num = NoticeManager.getInstance().queryByReadState("0").size();
        Log.d("rrcc", ">>>-BMainFragment-showNum-num=" + num);
        badgeView.setTextSize(10);
        // A count of zero hides the badge; otherwise the count is shown as text.
        if (num == 0 && badgeView != null) {
            badgeView.hide();
        } else {
            badgeView.setText(num + "");
            badgeView.show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only recounts the badge; unlike BMainFragment, this fragment does not clear it first.
        showMsgNum();//更新消息的个数--

        Log.d("rrcc", ">>>>BMyselfFragment-onResume()-");

    }

    @Override
    public void onClick(View v) {
        // Each navigation case sets the intent. Logout returns early because it starts its own
        // activity, and unknown ids return without starting anything.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.message_image:
            // The icon and the message row fall through to the same MessageActivity destination.
            case R.id.rl_message_list:// 消息列表
                intent = new Intent(getActivity(), MessageActivity.class);
                break;
            case R.id.rl_modify_password:// 修改密码
                intent = new Intent(getActivity(), ModifyPwdActivity.class);
                break;
            case R.id.rl_feedback:// 意见反馈
                intent = new Intent(getActivity(), BFeedbackActivity.class);
                break;
            case R.id.rl_version:
                intent = new Intent(getActivity(), BVersionActivity.class);
                break;
            case R.id.btn_cancel_login:// 取消登录
                logout();
                return;
            default:
                return;
        }

        startActivity(intent);
    }

}
