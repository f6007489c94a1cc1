/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), used by the app for WeChat pay; the
 * WeChat app and its pay service cannot be had here. Written from the app's calls in
 * com.evtaza.wxapi (WxPayHelper, WXPayEntryActivity).
 * Makes the IWXAPI. No payment is made: a pay request is answered the way WeChat answers, by
 * starting the app's <package>.wxapi.WXPayEntryActivity with the result, and by default that result
 * is errCode -2, the user cancelled. Only test code may call setAnswerPaid(true) to make it answer
 * errCode 0, paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

	/** Extras of the answer Intent; names of this stand-in's own. */
	private static final String EXTRA_COMMAND = "standin.wxapi.command";
	private static final String EXTRA_ERR_CODE = "standin.wxapi.errCode";

	private static volatile boolean answerPaid = false;

	/**
	 * For tests only: true makes every later pay request answer paid (errCode 0); false, the
	 * default, makes it answer cancelled (errCode -2). Main code never calls this.
	 */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context.getApplicationContext());
	}

	private static class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			Intent answer = new Intent();
			answer.setComponent(new ComponentName(context.getPackageName(),
					context.getPackageName() + ".wxapi.WXPayEntryActivity"));
			answer.putExtra(EXTRA_COMMAND, req.getType());
			answer.putExtra(EXTRA_ERR_CODE, answerPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)
					|| intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
