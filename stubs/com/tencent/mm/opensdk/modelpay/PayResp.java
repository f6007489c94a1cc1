/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), used by the app for WeChat pay; the
 * WeChat app and its pay service cannot be had here. Written from the app's calls in
 * com.evtaza.wxapi (WxPayHelper, WXPayEntryActivity).
 * The answer to a pay request.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
