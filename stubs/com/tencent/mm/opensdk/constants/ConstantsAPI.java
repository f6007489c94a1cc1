/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), used by the app for WeChat pay; the
 * WeChat app and its pay service cannot be had here. Written from the app's calls in
 * com.evtaza.wxapi (WxPayHelper, WXPayEntryActivity).
 * The command type of a WeChat pay request and response.
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}
