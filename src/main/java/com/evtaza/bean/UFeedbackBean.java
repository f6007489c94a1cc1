/*
 * Response holder for a feedback list. It has a success flag and an error code as strings, plus a
 * CallInfo whose feedback_list holds Feedback entries. Each Feedback carries the request text and
 * time, the user, user name and phone, and response and read flags, all as strings. Feedback is a
 * static nested class, while CallInfo is an inner class tied to an enclosing UFeedbackBean
 * instance.
 */
package com.evtaza.bean;

import java.util.List;

/**
 * 反馈消息列表
 */
public class UFeedbackBean {
	
	public String Success;
	public String ErrorCode;
	public CallInfo CallInfo;
	
	public CallInfo getCallInfo() {
		return CallInfo;
	}
	public String getErrorCode() {
		return ErrorCode;
	}

	public String getSuccess() {
		return Success;
	}
	public void setCallInfo(CallInfo callInfo) {
		CallInfo = callInfo;
	}
	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}
	public void setSuccess(String success) {
		Success = success;
	}

	public class CallInfo {
		List<Feedback> feedback_list;

		public List<Feedback> getFeedback_list() {
			return feedback_list;
		}

		public void setFeedback_list(List<Feedback> feedback_list) {
			this.feedback_list = feedback_list;
		}

	}
	public static class Feedback {

		/**
		 * These fields have package access, so code outside this package reads and writes them
		 * only through the accessors below.
		 */
		String id;
		String user;
		String user_name;
		String tel;
		String request;
		String request_time;
		String is_response;
		String is_read;

		public String getId() {
			return id;
		}
		public String getIs_read() {
			return is_read;
		}
		public String getIs_response() {
			return is_response;
		}
		public String getRequest() {
			return request;
		}
		public String getRequest_time() {
			return request_time;
		}
		public String getTel() {
			return tel;
		}
		public String getUser() {
			return user;
		}
		public String getUser_name() {
			return user_name;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setIs_read(String is_read) {
			this.is_read = is_read;
		}
		public void setIs_response(String is_response) {
			this.is_response = is_response;
		}
		public void setRequest(String request) {
			this.request = request;
		}
		public void setRequest_time(String request_time) {
			this.request_time = request_time;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
		public void setUser(String user) {
			this.user = user;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

	}

}
