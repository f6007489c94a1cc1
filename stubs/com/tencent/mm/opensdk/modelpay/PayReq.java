/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), used by the app for WeChat pay; the
 * WeChat app and its pay service cannot be had here. Written from the app's calls in
 * com.evtaza.wxapi (WxPayHelper, WXPayEntryActivity).
 * A pay request, filled from the server's prepay answer.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
