/*
 * Turns a JSON reply string into a success flag, an error code, a message and a call payload.
 * Missing keys or text that is not valid JSON fall back to failure defaults. checkLogin reads
 * these parsed fields, so parseResponse has to run first.
 */
package com.evtaza.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evtaza.AppManager;
import com.evtaza.activity.LoginActivity;
import com.evtaza.config.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

	private int success;
	private int errorCode;
	private String errorMsg;
	private String callInfo;
	
	public int getSuccess() {
		return success;
	}
	
	public void parseResponse(String result) {
		try {
			JSONObject retObj = new JSONObject(result);
			// Each value is read with toString and then Integer.valueOf, so both a JSON number and
			// a numeric string such as "1" are accepted; a missing key gives 0.
			this.success = retObj.has("Success")? Integer.valueOf(retObj.get("Success").toString()).intValue() : 0;
			this.errorCode = retObj.has("ErrorCode")? Integer.valueOf(retObj.get("ErrorCode").toString()).intValue() : 0;
			this.errorMsg = retObj.has("ErrorMsg")? retObj.get("ErrorMsg").toString() : "数据加载失败.";
			this.callInfo = retObj.has("CallInfo")? retObj.get("CallInfo").toString() : "";
		} catch (JSONException e) {
			e.printStackTrace();
			this.success = 0;
			this.errorCode = 0;
			this.errorMsg = "数据加载失败.";
			this.callInfo = "";
		}
	}
	
	/**
	 * Returns false only when success is -1 and the error code is 2002, and the caller should stop
	 * handling the reply in that case; the dialog cannot be cancelled, so the user must press its
	 * button.
	 */
	public boolean checkLogin(final Context context) {
		if (getSuccess() == -1 && getErrorCode() == 2002) {
			new AlertDialogBuilder(context).create()
					.setTitle("提示")
					.setMessage(getErrorMsg())
					.setCancelable(false)
					.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppConstants.autoLoginFlag = false;	// 关闭自动登录
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
							// The context must be an Activity because of this cast.
							AppManager.getInstance().finishActivity((Activity)context);
						}
					}).show();
			return false;
		}
		return true;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}
	
	public String getCallInfo() {
		// An empty JSON array text is replaced by "" and stored back, so later calls return ""
		// too.
		if ("[]".equals(callInfo)) {
			callInfo = "";
		}
		return callInfo;
	}
	
}
