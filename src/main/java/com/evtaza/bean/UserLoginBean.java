/*
 * Shape of a login reply: an error code, a success flag and a message, all kept as strings, plus
 * the caller's details in CallInfo.
 */
package com.evtaza.bean;

import com.google.gson.annotations.SerializedName;

public class UserLoginBean {
	public Person CallInfo;
	public String ErrorCode;
	public String Success;
	public String ErrorMsg;

	public static class Person {
		public String id;
		public String type;
		public String channelId;
		public String service_hotline;
		/**
		 * Gson fills each of these four fields from either the camelCase key or the snake_case
		 * one, so both spellings of a reply parse to the same values.
		 */
		@SerializedName(value = "enterpriseId", alternate = {"enterprise_id"})
		private String enterpriseId;
		@SerializedName(value = "channelName", alternate = {"channel_name"})
		private String channelName;
		@SerializedName(value = "roleName", alternate = {"role_name"})
		private String roleName;
		@SerializedName(value = "startPage", alternate = {"start_page"})
		private String startPage;

		public String getId() {
			return id;
		}
		public String getType() {
			return type;
		}
		public String getEnterpriseId() {
			return enterpriseId;
		}
		public String getChannelName() {
			return channelName;
		}
		public String getRoleName() {
			return roleName;
		}
		public String getStartPage() {
			return startPage;
		}
	}
}
