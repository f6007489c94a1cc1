/*
 * Second step of password recovery, where the user types the SMS code sent to the phone. It reads
 * the username, mobile and uid extras put by UForgetPwdActivity and shows the account and number.
 * As the VerifyView of MobileCodePresenter it supplies the uid and code, and shows progress,
 * toasts and inline prompts on the presenter's behalf. On success the presenter calls
 * openResetStep, which passes username and uid on to the reset screen and closes this one.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.view.VerifyView;
import com.evtaza.presenter.MobileCodePresenter;
import com.evtaza.util.ViewUtil;
import com.evtaza.widget.EditTextWithDel;

/**
 * 我的 - 注册登录 - 登录 - 忘记密码 - 验证手机验证码
 */
public class UForgetPwdCodeActivity extends BaseActivity implements View.OnClickListener, VerifyView {
	/**
	 * Device id read in onCreate; the calls made here do not pass it to the presenter.
	 */
	public static String deviceId = ""; // 设备号
	private EditTextWithDel codeInput;
	private TextView promptText;
	private Context context;
	private MobileCodePresenter presenter;
	
	
	private void bindViews(View view) {
		ViewUtil.findView(view, R.id.back_btn).setOnClickListener(this);
		ViewUtil.findView(view, R.id.btn_next).setOnClickListener(this);
		ViewUtil.findView(view, R.id.tv_call).setOnClickListener(this);
		TextView account = (TextView) ViewUtil.findView(view, R.id.tv_account);
		// Username as entered on the previous screen, shown only for the user to check.
		String username = getIntent().getStringExtra("username");	
		account.setText("登录账号：" + username);
		TextView mobile = (TextView) ViewUtil.findView(view, R.id.tv_mobile);
		mobile.setText("我们已经发送验证码至您的手机" + getIntent().getStringExtra("mobile") +"，请完成身份验证。");
		codeInput = (EditTextWithDel) ViewUtil.findView(view, R.id.et_code);
		promptText = (TextView) ViewUtil.findView(view, R.id.tv_prompt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_next:
			// The presenter reads the uid and code through getUid and getCode.
			presenter.verifyMobileCode(context);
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
		View view = View.inflate(this, R.layout.activity_uforget_pwd_code, null);
		setContentView(view);
		context = this;
		// Created before bindViews; no presenter call runs until a click.
		presenter = new  MobileCodePresenter(this);
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = manager.getDeviceId();
		bindViews(view);
	}

	@Override
	public void showProgress(String s) {
		// Shows a loading indicator with the message; hideProgress dismisses it.
		showLoading(s);
	}

	@Override
	public void showTip(String s) {
		showToast(s);
	}

	@Override
	public void showPrompt(String s) {
		// Inline message under the form, unlike showTip which shows a toast.
		promptText.setText(s);
	}

	@Override
	public void hideProgress() {
		dismissLoading();
		
	}

	/**
	 * Returns the "uid" extra; the presenter reads it through this method.
	 */
	@Override
	public String getUid() {
		return getIntent().getStringExtra("uid");
	}

	@Override
	public String getCode() {
		// Trimmed so pasted spaces around the code are dropped.
		return codeInput.getText().toString().trim();
	}

	@Override
	public void openResetStep() {
		Intent intent = new Intent(context, UForgetPwdResetActivity.class);
		intent.putExtra("username", getIntent().getStringExtra("username"));
		intent.putExtra("uid", getUid());
		startActivity(intent);
		// Finishing removes this step from the back stack, so leaving the reset screen does not
		// return to an already used code.
		finish();
		
	}
}
