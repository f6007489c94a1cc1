/*
 * Shows the app's description, contact phone, QQ and email from the "Config" query, together with
 * the installed version name. Each time the activity resumes, the version name, a device string,
 * the platform and the installation id are posted to that query. A Success of "1" is parsed by
 * Gson into BVersionBean and shown, while the expired-session code sends the user to
 * LoginActivity. The update button only shows a toast, and both the back image and the back key
 * close the activity.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtaza.BaseApp;
import com.evtaza.R;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.BVersionBean;
import com.evtaza.common.InstallationId;
import com.evtaza.config.AppConstants;
import com.evtaza.util.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BVersionActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	public TextView description;// 描述
	public TextView qqText;// qq
	public TextView telText;// 电话

	public TextView emailText;// 邮箱
	private TextView versionText;
	private Button updateBtn;

	/**
	 * getPackageInfo returns null when the lookup fails, so in that case this call throws a
	 * NullPointerException.
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * Looks up this app's own package. versionName is filled in whatever flag is passed.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bversion);
		initViews();
	}

	void initViews() {
		backImage = (ImageView) findViewById(R.id.back_img);
		backImage.setOnClickListener(this);
		description = (TextView) findViewById(R.id.description);
		qqText = (TextView) findViewById(R.id.qq);
		telText = (TextView) findViewById(R.id.tel);
		emailText = (TextView) findViewById(R.id.email);
		description = (TextView) findViewById(R.id.description);
		versionText = (TextView) findViewById(R.id.tv_version);
		updateBtn = (Button) findViewById(R.id.btn_update);
		updateBtn.setOnClickListener(this);
	}

	/**
	 * Reads the nested about_us contact fields. A null anywhere along that chain throws, the catch
	 * in onSuccess absorbs it, and the remaining views are left unset.
	 */
	void showVersionInfo(BVersionBean.VersionCallinfo callinfo) {

		description.setText(callinfo.getDescription());
		telText.setText("电话：" + callinfo.about_us.联系方式.电话);
		qqText.setText("QQ：" + callinfo.about_us.联系方式.QQ);
		emailText.setText("邮箱：" + callinfo.about_us.联系方式.邮箱);
		// 版本号
		versionText.setText("版本：v" + getVersionName(appContext));
	}

	/**
	 * Shows the loading dialog, builds a URL with no query parameters, and sends the values as
	 * POST form parameters.
	 */
	public void checkUpdate(String version) {
		showLoading("数据加载中...");
		UrlBuilder urlBuilder = new UrlBuilder();
		String url = urlBuilder.buildQueryUrl("Config", "",
				null);
		// Gives a string such as "Android:<brand>-<model>(OS:<release>)".
		String deviceInfo = "Android:" + Build.BRAND + "-" + Build.MODEL + "(OS:"
				+ Build.VERSION.RELEASE + ")";
		List<OkHttpUtils.Param> postParams = new ArrayList<OkHttpUtils.Param>();
		postParams.add(new OkHttpUtils.Param("version", version));
		postParams.add(new OkHttpUtils.Param("device", deviceInfo));
		postParams.add(new OkHttpUtils.Param("platform", "android"));
		postParams.add(new OkHttpUtils.Param("uuid", InstallationId
				.getInstallationId(BaseApp.getInstance())));

		OkHttpUtils.post(url, new OkHttpUtils.Callback<String>() {
			@Override
			public void onError(Exception e) {
				dismissLoading();
			}

			@Override
			public void onSuccess(String response) {
				// The dialog is closed first, so it is gone whatever the response turns out to be.
				dismissLoading();
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.i("rrcc", "客户版本" + response);
					if (jsonObject != null && jsonObject.has("Success")
							&& jsonObject.getString("Success").equals("1")) {
						handleResponse(response);
						return;
					} else if (jsonObject != null && jsonObject.has("Success")
							&& jsonObject.getString("Success").equals("-1")
							&& jsonObject.getString("ErrorCode").equals("2002")) {// 信息过期的错误码
						Toast.makeText(BVersionActivity.this, "登陆失效，重新登陆",
								Toast.LENGTH_SHORT).show();
						AppConstants.autoLoginFlag = false;
						Intent intent = new Intent(BVersionActivity.this,
								LoginActivity.class);
						startActivity(intent);
						return;
					}
				} catch (Exception e) {
					dismissLoading();
					e.printStackTrace();
				}
			}
		}, postParams);
	}

	private BVersionBean parseVersionInfo(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, BVersionBean.class);
	}

	void handleResponse(String response) {
		showVersionInfo(parseVersionInfo(response).CallInfo);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_img:
			try {
				finish();
			} catch (Exception e) {
				
			}
			break;
		case R.id.btn_update:
			// Only shows a "no update" toast; the response from checkUpdate is not consulted.
			Toast.makeText(this, "暂无更新", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posts again on every resume, so the shown details are refreshed each time.
		checkUpdate(getVersionName(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Replaces BaseActivity's press-twice-to-exit: back closes just this screen through
		// BaseActivity.finish, which goes to AppManager.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
