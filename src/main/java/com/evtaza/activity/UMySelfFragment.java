/*
 * Builds the user-centre tab: it shows the saved account, channel name and service hotline from
 * preferences, and a grid of function entries. Grid clicks, along with the hotline and exit views,
 * are handed as indexes to an OrderActionPresenter that is given this fragment as its view; the
 * fragment supplies the open…, callPhone, confirmLogout and promptUpdate methods that view
 * exposes. A UserCenterPresenter reloads user-centre data on resume and whenever the tab becomes
 * visible, and its feedback listener highlights grid item 7 when there is new feedback. The hidden
 * flag tracks tab visibility so that code messages trigger a reload only while the tab is shown.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.adapter.UserMenuAdapter;
import com.evtaza.config.AppConstants;
import com.evtaza.config.NoticeManager;
import com.evtaza.config.PrefsHelper;
import com.evtaza.presenter.TabStatusPresenter;
import com.evtaza.presenter.OrderActionPresenter;
import com.evtaza.presenter.UserCenterPresenter;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.ImageDownloader;
import com.evtaza.util.ProductCart;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.FragmentCallback;
import com.evtaza.view.MessageView;
import com.evtaza.widget.MyGridView;

public class UMySelfFragment extends Fragment implements OnClickListener, MessageView, FragmentCallback {

    /**
     * Set from getActivity in onCreateView before the init methods run, because they read
     * preferences through it.
     */
    private Context hostActivity;

    private UserMenuAdapter functionAdapter;
    private MyGridView functionGrid;

    /**
     * Starts true and is changed only by onHiddenChanged, so until the first visibility change
     * showCodeMessage never reloads.
     */
    private boolean hidden = true;
    private UserCenterPresenter statusChecker;
    private OrderActionPresenter actionDispatcher;

    /**
     * Turns off auto-login both in memory and in preferences, then clears the saved password, the
     * cart, the notice state, the cached welcome image and the stored identity and role keys.
     * After that it opens LoginActivity and finishes the host activity, so the back key cannot
     * return to this tab.
     */
    private void logout() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        AppConstants.autoLoginFlag = false;
        PrefsHelper.putBoolean(getActivity(), AppConstants.autoLoginKey, false);
        PrefsHelper.putString(getActivity(), AppConstants.passwordKey, "");
        ProductCart.getInstance().clear();
        NoticeManager.getInstance().reset();
        ImageDownloader.deleteCachedWelcomeImage();

        PrefsHelper.putString(getActivity(), AppConstants.privateKeyKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.prisIdKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.personTypeKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.personTypeKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.enterpriseIdKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.uidKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.channelNameKey, "");
        PrefsHelper.putString(getActivity(), AppConstants.roleNameKey, "");
        startActivity(intent);
        getActivity().finish();

    }

    // 添加用户个人信息布局
    private void initUserViews(View rootView) {

        // A missing preference just leaves the matching label blank.
        TextView tv_account = (TextView) ViewUtil.findView(rootView, R.id.username_text);
        tv_account.setText(PrefsHelper.getString(hostActivity, AppConstants.accountKey, ""));

        TextView tv_distributor = (TextView) ViewUtil.findView(rootView, R.id.userlevel_text);
        tv_distributor.setText(PrefsHelper.getString(hostActivity, AppConstants.channelNameKey, ""));

        // The exit button and phone row both go through onClick, which turns them into presenter
        // indexes -1 and 9.
        ViewUtil.findView(rootView, R.id.exit_btn).setOnClickListener(this);
        ViewUtil.findView(rootView, R.id.ll_phone).setOnClickListener(this);

        TextView telphone = (TextView) ViewUtil.findView(rootView, R.id.tv_tel);
        telphone.setText(PrefsHelper.getString(hostActivity, AppConstants.serviceHotlineKey, ""));
    }

    private void initFunctionGrid(View rootView) {
        functionGrid = (MyGridView) ViewUtil.findView(rootView, R.id.gv_function);
        functionAdapter = new UserMenuAdapter(hostActivity);
        functionGrid.setAdapter(functionAdapter);
        // The grid position is passed straight through as the action index, so the adapter's item
        // order decides which action each cell runs.
        functionAdapter.setOnItemClickListener(new UserMenuAdapter.OnMenuClickListener() {

            @Override
            public void onItemClick(View item, int index) {
                actionDispatcher.dispatchAction(index);
            }
        });
    }

    @Override
    public void callPhone() {
        // ACTION_CALL places the call directly instead of opening the dialer, which requires the
        // CALL_PHONE permission. The number is the saved hotline appended to tel:.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PrefsHelper.getString(hostActivity, AppConstants.serviceHotlineKey, ""))));
    }

    @Override
    public void confirmLogout() {
        // Only the positive button acts, by calling logout; the negative button's listener does
        // nothing.
        new AlertDialogBuilder(hostActivity).create().setTitle("提示").setMessage("是否退出登录？？？")
                .setPositiveButton("是", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        logout();
                    }
                }).setNegativeButton("否", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    }
                }).show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle arg2) {
        // Order matters: hostActivity must be set before initUserViews and initFunctionGrid read
        // through it. actionDispatcher and statusChecker are created here, before onResume and
        // onHiddenChanged use them.
        View rootView = layoutInflater.inflate(R.layout.fragment_umyself, viewGroup, false);
        hostActivity = getActivity();

        initUserViews(rootView);

        initFunctionGrid(rootView);

        actionDispatcher = new OrderActionPresenter(this);

        statusChecker = new UserCenterPresenter();
        statusChecker.setFeedbackListener(new UserCenterPresenter.FeedbackListener() {

            @Override
            public void onFeedbackChanged(boolean hasNewFeedback) {
                // Index 7 marks that grid cell when new feedback exists; otherwise -1 selects no
                // index.
                functionAdapter.setSelectedIndex(hasNewFeedback ? 7 : -1);
            }
        });

        return rootView;
    }

    @Override
    public void openEnterprise() {
        Intent intent = new Intent(hostActivity, UEnterpriseActivity.class);
        intent.putExtra("title", "企业风采");
        intent.putExtra("orderUrl", "");
        startActivity(intent);

    }

    @Override
    public void openFeedback() {
        startActivity(new Intent(hostActivity, UFeedbackActivity.class));
    }

    @Override
    public void openInvoiceList() {
        startActivity(new Intent(hostActivity, UInvoiceListActivity.class));

    }

    @Override
    public void openMessageList() {
        startActivity(new Intent(hostActivity, UMessageActivityFirst.class));

    }

    @Override
    public void openModifyPassword() {

        startActivity(new Intent(hostActivity, ModifyPwdActivity.class));
    }

    @Override
    public void openOrderList() {
        startActivity(new Intent(hostActivity, UOrderListActivity.class));

    }

    @Override
    public void openRefundList() {

        startActivity(new Intent(hostActivity, UOrderRefundListActivity.class));

    }

    @Override
    public void openStatementList() {
        startActivity(new Intent(hostActivity, UStatementListActivity.class));

    }

    @Override
    public void openVersion() {
        startActivity(new Intent(hostActivity, BVersionActivity.class));

    }

    @Override
    public void showCodeMessage(int code, String tab) {

        // Only messages for the "user" tab are handled. Code 0 reloads the user centre only while
        // hidden is false.
        if (!"user".equals(tab))
            return;
        if (code == 0) {

            if (!hidden) {

                statusChecker.loadUserCenter(getActivity());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored before the reload so a code message arriving afterwards sees the current
        // visibility.
        this.hidden = hidden;
        if (!hidden) {

            statusChecker.loadUserCenter(getActivity());
            // Passes this fragment to the TabStatusPresenter singleton; its showCodeMessage
            // ignores every tab other than user.
            TabStatusPresenter.getInstance(this).requestTabStatus("user",
                    AppConstants.lastMessage, getActivity());

        }
    }

    /**
     * Requires the host activity to be a BaseActivity, whose update dialog is shown with the given
     * URL.
     */
    @Override
    public void promptUpdate(String updateUrl) {
        ((BaseActivity) hostActivity).showUpdateDialog(updateUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreateView, so the data is
        // refreshed when returning from the screens opened here.
        statusChecker.loadUserCenter(getActivity());

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.ll_phone:
                // Index 9 stands for the hotline row and -1 for the exit button; grid cells pass
                // their own positions instead.
                actionDispatcher.dispatchAction(9);
                break;
            case R.id.exit_btn:
                actionDispatcher.dispatchAction(-1);
                break;

            default:
                break;
        }
    }

}
