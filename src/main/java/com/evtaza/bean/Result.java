/*
 * Generic response holder with an error code, an error message, an int success flag and an untyped
 * payload in CallInfo, which callers must cast to the type they expect.
 */
package com.evtaza.bean;

public class Result {
	
	private String ErrorCode;
	private String ErrorMsg;
	private int Success;
	private Object CallInfo;
	
	public Object getCallInfo() {
		return CallInfo;
	}
	public String getErrorCode() {
		return ErrorCode;
	}
	public String getErrorMsg() {
		return ErrorMsg;
	}
	public int getSuccess() {
		return Success;
	}
	public void setCallInfo(Object callInfo) {
		CallInfo = callInfo;
	}
	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}
	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}
	public void setSuccess(int success) {
		Success = success;
	}

}
