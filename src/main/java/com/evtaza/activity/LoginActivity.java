/*
 * Shows the login form prefilled with the account and password saved in preferences, and hands the
 * login work to LoginPresenter. The presenter reads the fields and reports progress and errors
 * back through the TitleView methods here. Unless AppConstants.cancelledFlag is set, onCreate also
 * starts an automatic login at once. The activity registers itself with AppManager and logs the
 * JPush registration ID.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.evtaza.AppManager;
import com.evtaza.R;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.presenter.LoginPresenter;
import com.evtaza.util.ClickFilter;
import com.evtaza.view.TitleView;

/**
 * 登录页面,用户输入用户名和密码,点击登录会完成登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TitleView {

    private Context context;
    private LoginPresenter loginPresenter;
    private EditText usernameEdit;
    private EditText passwordEdit;

    public static boolean loginAttempted;

    @Override
    public void hideProgress() {
        // Called by the presenter to close the loading indicator that showProgress opened.
        dismissLoading();
    }

    @Override
    public void dismissLoadingDialog() {
    }

    @Override
    public void showProgress(String msg) {
        showLoading(msg);
    }

    @Override
    public void showError(String msg) {
        super.showToast(msg);
    }

    /**
     * 输入账号密码初始化XML文件
     */
    void initViews() {
        usernameEdit = (EditText) findViewById(R.id.username_edit);
        passwordEdit = (EditText) findViewById(R.id.userpwd_edit);
        // 记住密码
        String savedAccount = PrefsHelper.getString(context, AppConstants.accountKey, "");
        String savedPwd = PrefsHelper.getString(context, AppConstants.passwordKey, "");
        usernameEdit.setText(savedAccount);
        passwordEdit.setText(savedPwd);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public String getUserName() {
        // Trimmed, so surrounding spaces never reach the presenter. The same holds for
        // getPassword.
        return usernameEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.login_btn:
                // Clicks on the login button within 1500 ms of the previous one are dropped, so
                // the presenter is not asked to start overlapping logins.
                if (ClickFilter.isRapidClick(R.id.login_btn, 1500))
                    return;
                loginPresenter.login(context);
                break;
            case R.id.tv_forget://忘记密码
                intent = new Intent(context, UForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_register:
                //注册账号
                intent = new Intent("android.intent.action.CALL", Uri.parse("tel:000-000-0000"));
                // 启动
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_login);
        // context is assigned before the presenter and initViews are set up, because initViews
        // reads preferences through it.
        context = this;
        loginPresenter = new LoginPresenter(this);
        initViews();
        if (!AppConstants.cancelledFlag) {
            loginPresenter.autoLogin(context);// 开启自动登录
        }
        AppManager.getInstance().addActivity(this);
        // Logged for diagnostics only; the value is not used further here.
        String registrationID = JPushInterface.getRegistrationID(this);
        Log.d("Login", ">>>>--pushId=" + registrationID);
    }

}
