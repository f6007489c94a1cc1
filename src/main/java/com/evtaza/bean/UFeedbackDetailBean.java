/*
 * Response holder for the messages of one feedback thread. CallInfo's feedback_list holds
 * FeedbackDetail entries. Each entry pairs a request and its time with a response and its time,
 * plus a list of Imageurl items. All values are strings, and the success flag and error code sit
 * beside CallInfo at the top level.
 */
package com.evtaza.bean;

import java.io.Serializable;
import java.util.List;

public class UFeedbackDetailBean {
	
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

	/**
	 * Inner, non-static class, so creating one in code needs an enclosing UFeedbackDetailBean;
	 * FeedbackDetail is static and needs none.
	 */
	public class CallInfo {
		List<FeedbackDetail> feedback_list;

		public List<FeedbackDetail> getFeedback_list() {
			return feedback_list;
		}

		public void setFeedback_list(List<FeedbackDetail> feedback_list) {
			this.feedback_list = feedback_list;
		}

	}
	public static class FeedbackDetail {

		String request;
		String request_time;
		String response;
		String response_time;
		 List<Imageurl> img_list;
		public List<Imageurl> getImg_list() {
			return img_list;
		}
		public String getRequest() {
			return request;
		}
		public String getRequest_time() {
			return request_time;
		}
		public String getResponse() {
			return response;
		}
		public String getResponse_time() {
			return response_time;
		}
		public void setImg_list(List<Imageurl> img_list) {
			this.img_list = img_list;
		}
		public void setRequest(String request) {
			this.request = request;
		}
		public void setRequest_time(String request_time) {
			this.request_time = request_time;
		}
		public void setResponse(String response) {
			this.response = response;
		}
		public void setResponse_time(String response_time) {
			this.response_time = response_time;
		}

	}
	/**
	 * Also an inner class, wrapping a single image address string in imgurl.
	 */
	public class Imageurl implements Serializable {
		String imgurl;

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
	}
}
