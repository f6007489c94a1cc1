/*
 * Last step of password recovery, where the user enters the new password twice. As the ProfileView
 * of ResetPasswordPresenter it provides the uid from the intent and both password fields, and
 * shows progress, toasts and inline prompts. When the presenter reports success, onPasswordReset
 * opens a dialog whose confirm button broadcasts "this.finish", closing UForgetPwdActivity, and
 * then finishes this screen. The code step has already finished itself, so no recovery screen is
 * left open.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.view.ProfileView;
import com.evtaza.presenter.ResetPasswordPresenter;
import com.evtaza.util.ViewUtil;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.widget.EditTextWithDel;

/**
 * 我的 - 注册登录 - 登录 - 忘记密码
 */
public class UForgetPwdResetActivity extends BaseActivity implements View.OnClickListener, ProfileView {
	private EditTextWithDel passwordInput;
	private EditTextWithDel confirmPasswordInput;
	private TextView promptText;
	private Context context;
	
	private ResetPasswordPresenter presenter;
	
	private void bindViews(View view) {
		ViewUtil.findView(view, R.id.back_btn).setOnClickListener(this);
		ViewUtil.findView(view, R.id.btn_save).setOnClickListener(this);
		ViewUtil.findView(view, R.id.tv_call).setOnClickListener(this);
		TextView account = (TextView) ViewUtil.findView(view, R.id.tv_account);
		// Shown only; getUid supplies the uid extra instead.
		String username = getIntent().getStringExtra("username");	
		account.setText("登录账号：" + username);
		passwordInput = (EditTextWithDel) ViewUtil.findView(view, R.id.et_pwd);
		confirmPasswordInput = (EditTextWithDel) ViewUtil.findView(view, R.id.et_pwd_again);
		promptText = (TextView) ViewUtil.findView(view, R.id.tv_prompt);
	}

	@Override
	public void showProgress(String message) {
		showLoading(message);
	}

	@Override
	public void showTip(String message) {
		showToast(message);
	}

	@Override
	public void showPrompt(String message) {
		promptText.setText(message);
	}

	@Override
	public void hideProgress() {
		dismissLoading();
	}

	@Override
	public String getUid() {
		// Uid forwarded by the code step; the presenter uses it to say whose password changes.
		return getIntent().getStringExtra("uid");
	}

	@Override
	public String getPassword() {
		// Both fields are trimmed the same way, so the presenter compares them on equal terms.
		return passwordInput.getText().toString().trim();
	}

	@Override
	public String getConfirmPassword() {
		return confirmPasswordInput.getText().toString().trim();
	}

	@Override
	public void onPasswordReset() {
		// Runs only after the presenter reports a successful reset.
		new AlertDialogBuilder(context).create().setTitle("提示").setMessage("修改成功，立即登录").setPositiveButton(
				"确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The action must match the filter UForgetPwdActivity registers, or that
						// screen stays open.
						intent.setAction("this.finish");
						sendBroadcast(intent);
						// Closing this screen after the broadcast leaves the user back where
						// recovery started.
						finish();
					}
				}).show();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_save:
			// The presenter reads the uid and both passwords through the getters.
			presenter.resetPassword(context);
			break;
		case R.id.tv_call:
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000-000-000"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_uforget_pwd_reset, null);
		setContentView(view);
		context = this;
		// Created before bindViews; nothing calls it until the save button is pressed.
		presenter = new  ResetPasswordPresenter(this);
		bindViews(view);
	}
}
