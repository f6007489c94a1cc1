/*
 * Response holder whose CallInfo carries four string fields flagging new messages, styles,
 * versions and feedback.
 */
package com.evtaza.bean;

public class UMyself {

	/**
	 * These three fields have package access and no accessors, so code outside this package cannot
	 * read them.
	 */
	String Success;
	String ErrorMsg;
	String ErrorCode;
	CallInfo CallInfo;

	public CallInfo getCallInfo() {
		return CallInfo;
	}

	public void setCallInfo(CallInfo callInfo) {
		CallInfo = callInfo;
	}

	/**
	 * Inner class, so instances created in code need an enclosing UMyself.
	 */
	public class CallInfo {
		String new_message;
		String new_style;
		String new_version;
		String new_feedback;
		public String getNew_feedback() {
			return new_feedback;
		}
		public String getNew_message() {
			return new_message;
		}
		public String getNew_style() {
			return new_style;
		}
		public String getNew_version() {
			return new_version;
		}
		public void setNew_feedback(String new_feedback) {
			this.new_feedback = new_feedback;
		}
		public void setNew_message(String new_message) {
			this.new_message = new_message;
		}
		public void setNew_style(String new_style) {
			this.new_style = new_style;
		}
		public void setNew_version(String new_version) {
			this.new_version = new_version;
		}

	}
}
