/*
 * Shows one customer's details, fetched by the account passed in the launching Intent, and lets
 * the user disable or enable that customer. onResume calls loadCustomer. Its GET reply is parsed
 * by Gson, and the first CallInfo entry becomes the shared detail field and fills the views. The
 * two buttons send the same signed POST with is_del set to 1 or 0, but only once a load has set
 * detail; a successful POST calls loadCustomer again, so the status label updates.
 */
package com.evtaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.BCustomerDetailBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.LogUtil;
import com.evtaza.util.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BCustomerDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView customerNameView;
	private TextView statusView;
	private TextView channelView;
	private TextView provinceView;
	private TextView accountView;
	private TextView telView;
	private TextView areaView;
	private TextView remarkView;
	private Button disableBtn;
	private Button updateBtn;
	private ImageView backImg;
	private TextView customerCodeView;
	String account;
	BCustomerDetailBean.CustomerDetail detail;

	/*
	 * 启用或停用客户
	 */
	private void updateCustomerStatus(String id, String mmob, String mis_del, String twx,
			String twx_name, String card, String card_name, String tqq, String rem) {
		// dat carries the identity fields from saved preferences, each defaulting to an empty
		// string, plus the customer id. payloadParams carries only is_del, which is both passed to
		// the URL builder and sent Base64-encoded as the payload form field.
		List<NameValuePair> dat = new ArrayList<NameValuePair>();
		List<NameValuePair> payloadParams = new ArrayList<NameValuePair>();
		UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance()
				.getUserId(), UserSession.getInstance().getToken());
		dat.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(
				this, AppConstants.enterpriseIdKey, "")));
		dat.add(new BasicNameValuePair("uid", PrefsHelper.getString(this, AppConstants.prisIdKey,
				"")));
		dat.add(new BasicNameValuePair("userType", PrefsHelper.getString(this,
				AppConstants.personTypeKey, "")));
		dat.add(new BasicNameValuePair("customerid",id));
		payloadParams.add(new BasicNameValuePair("is_del", mis_del));
		String payload = urlBuilder.toQueryString(payloadParams);
		List<OkHttpUtils.Param> data = new ArrayList<OkHttpUtils.Param>();
		try {
			// Base64.DEFAULT wraps lines and ends the output with a newline, since NO_WRAP is not
			// set. The catch is there for the checked exception of getBytes; if it ran, data would
			// stay empty and the post would still be sent.
			data.add(new OkHttpUtils.Param("payload", Base64.encodeToString(payload.getBytes("UTF-8"), Base64.DEFAULT)));
			LogUtil.debug("rrcc", ">>>>--updateE_Customer--payload="+Base64.encodeToString(payload.getBytes("UTF-8"),Base64.DEFAULT));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = urlBuilder.buildSignedPayloadUrl("E_Customer", "", dat, payloadParams);
		LogUtil.debug("rrcc", ">>>>--updateE_Customer--url="+url);
		OkHttpUtils.post(url, new OkHttpUtils.Callback<String>() {
			@Override
			public void onSuccess(String response) {
				LogUtil.debug("rrcc", ">>>>--cancelOrder--response="+response);
				ApiResponse apiResponse = new ApiResponse();
				apiResponse.parseResponse(response);
				// Any reply other than Success 1 shows a failure message. On success the
				// detail is fetched again so the new status is shown.
				if (apiResponse.getSuccess() != 1) {
					Toast.makeText(BCustomerDetailActivity.this,
							"操作失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// detail is non-null here, because onClick only calls this method once detail is
				// set. The reload uses the account from the loaded detail, not the intent extra.
				loadCustomer(detail.getAccount());
				
			}

			@Override
			public void onError(Exception e) {
				Toast.makeText(BCustomerDetailActivity.this,
						"操作失败", Toast.LENGTH_SHORT).show();
			}
		},data);

	}
	
	/**
	 * Gson maps the whole reply onto BCustomerDetailBean, so the bean's field names must match the
	 * JSON keys.
	 */
	private BCustomerDetailBean parseDetail(String response) {
		Gson g = new Gson();
		return g.fromJson(
				response, BCustomerDetailBean.class);
	}
	
	void showDetail(BCustomerDetailBean.CustomerDetail detail) {
		customerNameView.setText(detail.getCompany());
		// getIs_del() must not be null, or this call throws. "0" gives the enabled label with
		// color_0D; any other value, such as "1", gives the disabled label with color_EA.
		if(detail.getIs_del().equals("0")) {
			statusView.setText("开启");
			statusView.setBackgroundResource(R.color.color_0D);
		} else {
			statusView.setText("停用");
			statusView.setBackgroundResource(R.color.color_EA);
		}
		channelView.setText(detail.getChannelname());
		provinceView.setText(detail.getProvincename());
		accountView.setText(detail.getContact());
		telView.setText(detail.getTel());
		areaView.setText(detail.getAddress());
		remarkView.setText(detail.getRemark());
		customerCodeView.setText(detail.getCustomer_code());
	}
	
	
	void loadCustomer(String account) {
		// showLoading is paired with dismissLoading at the start of onSuccess and in onError, so
		// the indicator closes on every reply.
		showLoading("数据加载中...");
		UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance()
				.getUserId(), UserSession.getInstance().getToken());
		List<NameValuePair> dat = new ArrayList<NameValuePair>();
		dat.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(
				this, AppConstants.enterpriseIdKey, "")));
		dat.add(new BasicNameValuePair("uid", PrefsHelper.getString(this, AppConstants.prisIdKey,
				"")));
		dat.add(new BasicNameValuePair("userType", PrefsHelper.getString(this,
				AppConstants.personTypeKey, "")));
		dat.add(new BasicNameValuePair("account", account));

		String url = urlBuilder.buildQueryUrl("E_Customer", "", dat);

		OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
			@Override
			public void onSuccess(String response) {
				dismissLoading();

				try {
					JSONObject json = new JSONObject(response);
					// getString turns a numeric Success of 1 into "1", so string and number
					// replies both match. A reply with Success -1 and ErrorCode 2002 sends the
					// user to login; any other reply is dropped without a message.
					if (json != null && json.has("Success")
							&& json.getString("Success").equals("1")) {
						BCustomerDetailActivity.this.onCustomerLoaded(response);
					} else if (json != null && json.has("Success")
							&& json.getString("Success").equals("-1")
							&& json.getString("ErrorCode").equals("2002")) {
						Toast.makeText(BCustomerDetailActivity.this,
								"登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
						AppConstants.autoLoginFlag = false;
						Intent intent = new Intent(BCustomerDetailActivity.this,
								LoginActivity.class);
						// This activity is not finished, so it stays beneath the login screen.
						startActivity(intent);
					}

				} catch (Exception e) {
					e.printStackTrace();
					dismissLoading();
				}

			}

			@Override
			public void onError(Exception e) {
				dismissLoading();
			}
		});

	}

	void onCustomerLoaded(String response) {
		BCustomerDetailBean bean = parseDetail(response);
		// Only the first CallInfo entry is used, and an empty list throws. The buttons and the
		// reload after a status change both read this field.
		detail = bean.CallInfo.get(0);
		showDetail(detail);

	}

	// Initialize views
	void findViews() {
		customerNameView = (TextView) findViewById(R.id.customer_name);
		statusView = (TextView) findViewById(R.id.customer_status);
		channelView = (TextView) findViewById(R.id.channelname);
		provinceView = (TextView) findViewById(R.id.provincename);
		accountView = (TextView) findViewById(R.id.account);
		telView = (TextView) findViewById(R.id.tel);
		areaView = (TextView) findViewById(R.id.areaname);
		remarkView = (TextView) findViewById(R.id.remark);
		disableBtn = (Button) findViewById(R.id.disable_btn);
		updateBtn = (Button) findViewById(R.id.update_btn);
		customerCodeView = (TextView) findViewById(R.id.customer_code);
		disableBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.disable_btn:
			// Clicks are ignored until the first load has set detail, since the request needs its
			// id.
			if (detail == null) {
				break;
			}
			// The disable button sends is_del 1 and the update button below sends 0, matching
			// showDetail, where 0 shows as enabled.
			updateCustomerStatus(detail.getId(), "", "1", "", "", "", "",
					"", "");
			break;

		case R.id.update_btn:
			if (detail == null) {
				break;
			}
			updateCustomerStatus(detail.getId(), "", "0", "", "", "", "",
					"", "");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bcustomer_detail);

		findViews();

		// Only stored here. The load runs in onResume, so it happens on first display and again
		// each time the user returns to this screen.
		account = getIntent().getStringExtra("account");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按的是后退键并且是down的时候
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 销毁该Activity
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadCustomer(account);
	}
}
