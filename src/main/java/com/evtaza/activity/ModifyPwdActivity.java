/*
 * Collects a new password and its confirmation and hands them to ChangePasswordPresenter, which
 * calls back showProgress, showFailure, clearForm or onPasswordChanged. On success the stored
 * session is wiped: auto-login is switched off, the saved password and several identity keys are
 * blanked in preferences, the cart and notices are reset, and the cached welcome image is deleted.
 * LoginActivity is then started. The saved account key is not cleared, so LoginActivity prefills
 * the account with an empty password.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.config.AppConstants;
import com.evtaza.config.NoticeManager;
import com.evtaza.config.PrefsHelper;
import com.evtaza.presenter.ChangePasswordPresenter;
import com.evtaza.util.ClickFilter;
import com.evtaza.util.ImageDownloader;
import com.evtaza.util.ProductCart;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.LoginView;

/**
 * Password change screen. On success it clears the stored session and returns to login.
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener, LoginView {

    private Context context;
    private TextView newPwdText;
    private TextView againPwdText;
    private Button saveButton;

    private ChangePasswordPresenter presenter;

    private void logoutAndRestart() {
        Intent intent = new Intent(context, LoginActivity.class);
        // Both the in-memory flag and the stored preference are turned off, so neither this
        // process nor a fresh start logs in automatically.
        AppConstants.autoLoginFlag = false;
        PrefsHelper.putBoolean(context, AppConstants.autoLoginKey, false);
        // Blanking the password means the password field in LoginActivity's prefill comes up
        // empty.
        PrefsHelper.putString(context, AppConstants.passwordKey, "");
        ProductCart.getInstance().clear();
        NoticeManager.getInstance().reset();
        ImageDownloader.deleteCachedWelcomeImage();
        PrefsHelper.putString(context, AppConstants.privateKeyKey, "");
        PrefsHelper.putString(context, AppConstants.uidKey, "");
        PrefsHelper.putString(context, AppConstants.personTypeKey, "");
        PrefsHelper.putString(context, AppConstants.personTypeKey, "");
        PrefsHelper.putString(context, AppConstants.enterpriseIdKey, "");
        PrefsHelper.putString(context, AppConstants.prisIdKey, "");
        PrefsHelper.putString(context, AppConstants.channelNameKey, "");
        PrefsHelper.putString(context, AppConstants.roleNameKey, "");
        startActivity(intent);
        // Finishing removes this screen, so going back from the login page does not return here.
        finish();
    }

    void initViews(View contentView) {
        ViewUtil.findView(contentView, R.id.back_btn).setOnClickListener(this);
        // ViewUtil.findView searches the content view inflated in onCreate rather than the window.
        newPwdText = (TextView) ViewUtil.findView(contentView, R.id.et_new_pwd);
        againPwdText = (TextView) ViewUtil.findView(contentView, R.id.et_again_pwd);
        saveButton = (Button) ViewUtil.findView(contentView, R.id.btn_save);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void showProgress(String str) {
        showLoading(str);
    }

    @Override
    public void showFailure(String str) {
        // 显示修改错误
        dismissLoading();
        // The presenter's message is appended to the failure text.
        Toast.makeText(context, "修改失败" + str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getNewPassword() {
        // Both getters trim input, so leading or trailing spaces never reach the presenter.
        return newPwdText.getText().toString().trim();
    }

    @Override
    public String getConfirmPassword() {
        return againPwdText.getText().toString().trim();
    }

    @Override
    public void onPasswordChanged() {
        // Closes the loading indicator opened by showProgress before the success toast and the
        // logout.
        dismissLoading();
        Toast.makeText(context, "修改成功，请重新登录！", Toast.LENGTH_SHORT).show();
        logoutAndRestart();
    }

    @Override
    public void clearForm() {
        // 清空
        newPwdText.setText("");
        againPwdText.setText("");
        // Focus returns to the first field so the user can type both entries again.
        newPwdText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Repeated taps within ClickFilter's window are ignored, so only one change
                // request is sent.
                if (ClickFilter.isRapidClick(R.id.btn_save))
                    return;
                // 修改密码
                presenter.changePassword(this);
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is kept so that initViews can look up children in it directly.
        View contentView = View.inflate(this, R.layout.activity_modify_pwd, null);
        setContentView(contentView);
        context = this;
        // The presenter receives this activity as its view. context is set just before, so
        // callbacks that use it find it assigned.
        presenter = new ChangePasswordPresenter(this);
        initViews(contentView);
    }

    // 监听返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes without clearing anything; the session is wiped only in
                // logoutAndRestart.
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
