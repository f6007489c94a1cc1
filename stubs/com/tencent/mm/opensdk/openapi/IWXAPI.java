/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), used by the app for WeChat pay; the
 * WeChat app and its pay service cannot be had here. Written from the app's calls in
 * com.evtaza.wxapi (WxPayHelper, WXPayEntryActivity).
 * The app's handle on WeChat: register the app id, send a request, read WeChat's answer from the
 * Intent that WeChat starts the app's entry activity with.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
