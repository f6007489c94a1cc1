/*
 * First step of password recovery, where the user enters an account name and an image captcha. The
 * activity is the ImageUploadView of CaptchaPresenter: the presenter reads the inputs through
 * getAccount and getCaptcha and answers through showImage, the progress and failure callbacks,
 * showRetryPrompt and openCodeStep. Every onResume asks for a fresh captcha and registers
 * finishReceiver for the "this.finish" action, which UForgetPwdResetActivity broadcasts after a
 * successful reset so this screen closes too. The device id read in onCreate goes with each
 * captcha request and submission.
 */
package com.evtaza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.view.ImageUploadView;
import com.evtaza.presenter.CaptchaPresenter;
import com.evtaza.util.ViewUtil;
import com.evtaza.util.ClickFilter;
import com.evtaza.widget.EditTextWithDel;

/**
 * 我的 - 注册登录 - 登录 - 忘记密码
 */
public class UForgetPwdActivity extends BaseActivity implements View.OnClickListener, ImageUploadView{
	/**
	 * Device id from TelephonyManager, set in onCreate and passed to every presenter call here.
	 */
	public static String deviceId = ""; // 设备号
	private EditTextWithDel usernameInput;
	private EditTextWithDel captchaInput;
	private ImageView captchaImage;
	private TextView promptText;
	private Context context;
	
	private CaptchaPresenter presenter;
	
	/**
	 * 广播接收者，关闭此界面
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	/**
	 * All four clickable views route to onClick, which switches on the view id.
	 */
	private void bindViews(View view) {
		ViewUtil.findView(view, R.id.back_btn).setOnClickListener(this);
		ViewUtil.findView(view, R.id.tv_refresh).setOnClickListener(this);
		ViewUtil.findView(view, R.id.btn_next).setOnClickListener(this);
		ViewUtil.findView(view, R.id.tv_call).setOnClickListener(this);
		
		usernameInput = (EditTextWithDel) ViewUtil.findView(view, R.id.et_name);
		captchaInput = (EditTextWithDel) ViewUtil.findView(view, R.id.et_img_code);
		captchaImage = (ImageView) ViewUtil.findView(view, R.id.iv_img_code);
		promptText = (TextView) ViewUtil.findView(view, R.id.tv_prompt);
	}

	
	@Override
	public void showImage(Bitmap bitmap) {
		captchaImage.setImageBitmap(bitmap);
	}

	@Override
	public void openCodeStep(String mobile, String uid) {
		// Opens the SMS code step once the presenter accepts the captcha.
		Intent intent = new Intent(context, UForgetPwdCodeActivity.class);
		// The code screen reads these three extras; username comes from getAccount, mobile and
		// uid from the presenter.
		intent.putExtra("username", getAccount());
		intent.putExtra("mobile", mobile);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}

	@Override
	public void showRetryPrompt(String message) {
		// A new captcha is requested before the message is shown, so the retry is made against a
		// new image.
		presenter.requestCaptcha(context, deviceId);
		promptText.setText(message);
	}

	@Override
	public void showProgress(String message) {
		showLoading(message);
	}

	@Override
	public void showFailure(String s) {
		showToast(s);
	}

	@Override
	public String getAccount() {
		// Trimmed, so leading or trailing spaces never reach the presenter.
		return usernameInput.getText().toString().trim();
	}

	@Override
	public String getCaptcha() {
		return captchaInput.getText().toString().trim();
	}

	@Override
	public void hideProgress() {
		dismissLoading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_refresh:
			// Refresh is dropped when ClickFilter.isRapidClick reports true for this view id with
			// a 3000 ms window.
			if (ClickFilter.isRapidClick(R.id.tv_refresh, 3000L))
				return;
			presenter.requestCaptcha(context, deviceId);
			break;
		case R.id.btn_next:
			// The presenter pulls the account and captcha text through the getters above.
			presenter.submitCaptcha(context, deviceId);
			break;
		case R.id.tv_call:
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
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
		View view = View.inflate(this, R.layout.activity_uforget_pwd, null);
		setContentView(view);
		context = this;
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission.
		deviceId = manager.getDeviceId();
		bindViews(view);
		// Created here, so it exists before onResume makes its first captcha request.
		presenter = new CaptchaPresenter(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to this screen, such as coming back from the code step, so the shown
		// captcha is always a fresh one.
		presenter.requestCaptcha(context, deviceId);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("this.finish");
		registerReceiver(finishReceiver, intentFilter);
	}
}
