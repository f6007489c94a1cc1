/*
 * Loads this user's recharge options with a "C_Recharge" request, fills the account label, a grid
 * of preset amount tags and a list of payment types, and then starts a recharge through PayManager
 * when the recharge button is pressed. PayManager reports back through this activity's callbacks:
 * Alipay info goes to AlipayHelper, and WeChat info goes to WxPayHelper after the trade number is
 * stored on WXPayEntryActivity. A typed amount takes precedence over a selected tag, and typing
 * unchecks all tags. Failures end the loading indicator and show a toast.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.adapter.AmountTagAdapter;
import com.evtaza.adapter.PaymentAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UBean;
import com.evtaza.bean.URecharge;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.pay.AlipayHelper;
import com.evtaza.pay.PayManager;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.ClickFilter;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.ViewUtil;
import com.evtaza.widget.MyGridView;
import com.evtaza.wxapi.WXPayEntryActivity;
import com.evtaza.wxapi.WxPayHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UStatementRechargeActivity extends BaseActivity implements View.OnClickListener, PayManager.RechargeCallback, PayManager.PayResultCallback {

	/**
	 * Stays null until a response parses without error, so the recharge button does nothing before
	 * loading finishes or after a failed parse.
	 */
	URecharge recharge;
	TextView accountTextView;
	private ListView payTypeListView;
	private Context context;
	private PayManager payManager;
	private EditText amountEdit;
	private MyGridView tagsGridView;
	private AmountTagAdapter amountAdapter;
	private PaymentAdapter payTypeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_ustatementrecharge, null);
		setContentView(view);
		context = this;
		initViews(view);
		loadRechargeData();
		payManager = new PayManager();
	}

	private void initViews(View view) {
		accountTextView = (TextView) ViewUtil.findView(view, R.id.tv_account);
		payTypeListView = (ListView) ViewUtil.findView(view, R.id.lv_paytype);
		amountEdit = (EditText) ViewUtil.findView(view, R.id.et_search);
		ViewUtil.findView(view, R.id.bnt_recharge).setOnClickListener(this);
		ViewUtil.findView(view, R.id.btn_other).setOnClickListener(this);
		ViewUtil.findView(view, R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// amountAdapter is null until recharge data has been parsed, so typing before then
				// leaves the tags alone.
				if (s.length() > 0 && amountAdapter != null) {
					amountAdapter.setAllChecked(false);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				// keep at most two digits after the decimal point
				String d = s.toString();
				int posDot = d.indexOf(".");
				// With no dot (-1) or a leading dot (0) the text is left as it is.
				if (posDot <= 0)
					return;
				// For "12.345", posDot is 2 and 6-2-1 = 3 digits follow it, so the character at
				// index 5 is deleted, giving "12.34"; the deletion notifies the watcher again, so
				// longer tails are cut one digit per pass.
				if (d.length() - posDot - 1 > 2) {
					s.delete(posDot + 3, posDot + 4);
				}
			}
		});
	}

	private void parseRechargeData(String response) {
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseResponse(response);
		// Any result other than success 1, or an empty payload, returns silently and keeps the
		// previous data and views.
		if (apiResponse.getSuccess() != 1)
			return;
		String callInfo = apiResponse.getCallInfo();
		if ("".equals(callInfo))
			return;
		Gson gson = new Gson();
		// Cleared before parsing so that any exception in parsing or view filling leaves it null.
		recharge = null;
		try {
			recharge = gson.fromJson(callInfo, URecharge.class);
			fillViews();
			setupPayTypeList();
		} catch (Exception e) {
			Log.w("Rest", "C_Recharge parse failed", e);
			recharge = null;
			Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadRechargeData() {
		showLoading("加载中...");
		String method = "C_Recharge";
		UrlBuilder builder = new UrlBuilder( UserSession.getInstance().getUserId(), UserSession.getInstance().getToken() );
		List<NameValuePair> ps = new ArrayList<NameValuePair>();
		// Each preference falls back to an empty string when it is unset.
		ps.add(new BasicNameValuePair("userType", PrefsHelper.getString(this, AppConstants.personTypeKey, "")));
		ps.add(new BasicNameValuePair("channelId", PrefsHelper.getString(this, AppConstants.channelIdKey, "")));
		ps.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(this, AppConstants.enterpriseIdKey, "")));
		String url = builder.buildQueryUrl(method, "", ps);
		Log.w("Rest", "C_RechargeGet>>>url>>>" + url);
		OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
			@Override public void onError(Exception exception) {
				// A failed request only hides the loading indicator, with no message to the user.
				dismissLoading();
			}

			@Override public void onSuccess(String s) {
				dismissLoading();
				parseRechargeData(s);
				Log.w("TAG", "response>>>>>>>>" + s);
			}
		});
	}

	private void fillViews() {
		accountTextView.setText(recharge.getAccount());
		// Each successful load builds a new adapter, so any earlier tag selection is lost.
		tagsGridView = (MyGridView) findViewById(R.id.gv_recharge_tags);
		amountAdapter = new AmountTagAdapter(context, recharge.getAmountList(), 0, this);
		tagsGridView.setAdapter(amountAdapter);
	}

	private void setupPayTypeList() {
		payTypeAdapter = new PaymentAdapter(context, recharge.getPaymentList());
		payTypeListView.setAdapter(payTypeAdapter);
	}

	@Override public void onAlipayInfo(String payType, String payInfo) {
		dismissLoading();
		AlipayHelper ah = new AlipayHelper(context);
		ah.pay(payInfo, new AlipayHelper.AlipayCallback() {

			@Override
			public void onSuccess() {
				// A completed Alipay payment opens WXPayEntryActivity with platform "PayZFB" and
				// closes this screen.
				Intent wxPayIntent = new Intent(context, WXPayEntryActivity.class);
				wxPayIntent.putExtra("platform", "PayZFB");
				startActivity(wxPayIntent);
				finish();
			}

			@Override
			public void onError(String error) {
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
				// On a cancelled payment the recharge data is reloaded, rebuilding both lists and
				// their selections.
				if (error.equals("取消支付")) {
					loadRechargeData();
				}
			}
		});

	}

	/**
	 * Returns early when the field is already empty, so no text change fires needlessly.
	 */
	public void clearAmountInput() {
		if (amountEdit.getText().toString().equals("")) {
			return;
		}
		amountEdit.setText("");
	}

	@Override
	public void onRechargeSuccess() {
		Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
		dismissLoading();
	}

	@Override
	public void onPayFailure(String errorMsg) {
		dismissLoading();
		Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWechatInfo(String payInfo) {
		dismissLoading();
		// WeChat's answer for this trade is confirmed as a recharge.
		WXPayEntryActivity.rechargeTradeNo = UBean.mOutTradeNo;
		WxPayHelper wx = new WxPayHelper(context);
		wx.pay(payInfo);
	}

	@Override
	public void onRechargeError(String error) {
		dismissLoading();
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_other:
			startActivity(new Intent(this, UOtherRechargeActivity.class));
			break;
		case R.id.bnt_recharge:
			// An open order-submission screen is closed on every press, even when validation below
			// then fails.
			USubmitOrderActivity ac = USubmitOrderActivity.instance;
			if (ac != null)
				ac.finish();
			if (recharge == null) {
				return;
			}
			List<URecharge.Payment> payments = recharge.getPaymentList();
			if (payments == null) {
				Toast.makeText(context, "请联系平台开通支付方式！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The payment code comes from whatever row the payment adapter reports as selected.
			String payCode = payments.get(payTypeAdapter.getSelectedIndex()).getPayment_code();
			int amountIndex = amountAdapter.getSelectedIndex();
			String amount = "";
			// Typed text wins: with "50" typed and a tag selected, amount is "50"; with neither,
			// amount stays "".
			if (!amountEdit.getText().toString().trim().equals("")) {
				amount = amountEdit.getText().toString().trim();
			} else if (amountIndex != -1) {
				amount = recharge.getAmountList().get(amountIndex).getPrice();
			}
			double amountValue;
			try {
				// Empty or non-numeric text such as "abc" throws here and becomes 0.0.
				amountValue = Double.valueOf(amount);
			} catch (NumberFormatException e) {
				amountValue = 0.0;
			}
			// Rejects empty, unparsable, zero and negative amounts; the negated test also rejects
			// NaN, e.g. "0.00" gives 0.0 and is refused.
			if (amount.equals("") || !(amountValue > 0.0)) {
				Toast.makeText(context, "充值金额应大于0", Toast.LENGTH_SHORT).show();
				return;
			}
			// Runs only after validation, so only valid taps are throttled; a tap that ClickFilter
			// counts as rapid within its 1500 ms window returns before loading is shown.
			if (ClickFilter.isRapidClick(R.id.submit_text, 1500l)) { return; }
			showLoading("提交中...");
			// This activity is passed as the callback, so every result path below calls
			// dismissLoading.
			payManager.startRecharge(context, amount, payCode, this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly instead of using the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
