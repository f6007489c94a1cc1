/*
 * A generic reply envelope that keeps CallInfo as an untyped Object, so readers cast it to the
 * type they expect. Success is an int here, unlike the string Success in the other beans, and
 * reads as 0 until it is set.
 */
package com.evtaza.bean;

public class BResult {

	private int Success;
    private String ErrorCode;
    private String ErrorMsg;
    private Object CallInfo;
    
    
	/**
	 * 接口返回结果
	 * @return
	 */
	public Object getCallInfo() {
		return CallInfo;
	}
	/**
	 * 错误编号
	 * @return
	 */
	public String getErrorCode() {
		return ErrorCode;
	}
	/**
	 * 错误信息
	 * @return
	 */
	public String getErrorMsg() {
		return ErrorMsg;
	}
	/**
	 * 是否成功
	 * @return
	 */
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
