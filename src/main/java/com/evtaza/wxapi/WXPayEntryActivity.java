package com.evtaza.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.activity.BaseActivity;
import com.evtaza.bean.UBean;
import com.evtaza.pay.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付结果页
 * Opened by the app after an Alipay payment succeeds, with the "platform" extra: "ZFB" for an
 * order, "PayZFB" for a recharge. Opened by WeChat after a WeChat payment, with WeChat's answer and
 * no "platform" extra. A successful payment is confirmed with the server before it is shown: a
 * recharge through C_Recharge, an order through C_Order.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, PayManager.RechargeCallback {

	private IWXAPI api;
	private PayManager payManager;
	private TextView resultText;

	/** The trade of the last WeChat recharge; WeChat's paid answer for it is a recharge's. */
	public static String rechargeTradeNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		resultText = (TextView) findViewById(R.id.tv_pay_result);
		findViewById(R.id.btn_pay_finish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		payManager = new PayManager();
		api = WXAPIFactory.createWXAPI(this, WxPayHelper.appId);
		handlePayIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handlePayIntent(intent);
	}

	private void handlePayIntent(Intent intent) {
		String platform = intent.getStringExtra("platform");
		if (platform != null) {
			confirmPayment(platform);
		} else {
			api.handleIntent(intent, this);
		}
	}

	/**
	 * A recharge ("PayZFB") is confirmed through C_Recharge, an order through C_Order.
	 */
	private void confirmPayment(String platform) {
		resultText.setText("支付结果确认中");
		showLoading("支付结果确认中...");
		if ("PayZFB".equals(platform)) {
			payManager.queryOnlineRecharge(this, UBean.mOutTradeNo, this);
		} else {
			// The pay item chosen on the order screen does not reach this screen, so 0 is sent.
			payManager.postPayResult(this, platform, this, 0);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				confirmPayment(UBean.mOutTradeNo != null && UBean.mOutTradeNo.equals(rechargeTradeNo) ? "PayZFB" : "WX");
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				resultText.setText("取消支付");
			} else {
				resultText.setText("支付失败");
			}
		}
	}

	/**
	 * Called when the server has answered the confirmation.
	 */
	@Override
	public void onRechargeSuccess() {
		dismissLoading();
		resultText.setText("支付成功");
	}

	@Override
	public void onRechargeError(String errorMsg) {
		dismissLoading();
		resultText.setText("支付结果确认失败：" + errorMsg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen only.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
