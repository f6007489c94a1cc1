package com.evtaza.wxapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付辅助类
 * 把服务器预支付返回的支付参数（JSON）交给微信发起支付，结果由 WXPayEntryActivity 接收
 */
public class WxPayHelper {

	/**
	 * The app id of the last payment, which WXPayEntryActivity needs to read WeChat's answer.
	 */
	static String appId;

	private Context context;

	public WxPayHelper(Context context) {
		this.context = context;
	}

	/**
	 * payInfo is the "rsa" value of the prepay answer: a JSON object with appid, partnerid,
	 * prepayid, noncestr, timestamp, package and sign.
	 */
	public void pay(String payInfo) {
		try {
			JSONObject json = new JSONObject(payInfo);
			appId = json.getString("appid");
			IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
			api.registerApp(appId);

			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign = json.getString("sign");
			api.sendReq(req);
		} catch (JSONException e) {
			Log.i("rrcc", "微信支付参数错误--" + payInfo);
			e.printStackTrace();
		}
	}
}
