/*
 * Response holder for a list of notice types. Besides the error code, message and success flag,
 * CallInfo carries NoticeType entries, each with a message type, an unread flag and a name. Every
 * field is public and also has a plain getter and setter, and every value, the success flag
 * included, is a string.
 */
package com.evtaza.bean;

import java.util.List;

/**
 * 获取类型列表
 * 
 */
public class TypeListBean {

	public String ErrorCode;
	public String ErrorMsg;
	public String Success;
	public List<NoticeType> CallInfo;

	public List<NoticeType> getCallInfo() {
		return CallInfo;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public String getSuccess() {
		return Success;
	}

	public void setCallInfo(List<NoticeType> callInfo) {
		CallInfo = callInfo;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

	public void setSuccess(String success) {
		Success = success;
	}

	/**
	 * Non-static inner class, so building one in code needs an enclosing TypeListBean instance.
	 */
	public class NoticeType {

		public String message_type;
		public String have_unread;
		public String name;

		public String getHave_unread() {
			return have_unread;
		}

		public String getMessage_type() {
			return message_type;
		}

		public String getName() {
			return name;
		}

		public void setHave_unread(String have_unread) {
			this.have_unread = have_unread;
		}

		public void setMessage_type(String message_type) {
			this.message_type = message_type;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

}
