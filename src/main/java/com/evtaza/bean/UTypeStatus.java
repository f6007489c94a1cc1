/*
 * Status response holding success and error strings plus a CallInfo with update and section status
 * fields. The success, code and message fields are package-private with no accessors in this
 * class; only CallInfo has a getter and setter.
 */
package com.evtaza.bean;

public class UTypeStatus {
	String Success;
	String ErrorCode;
	String ErrorMsg;
	/**
	 * The field uses the same name as its type; setCallInfo assigns it without this because the
	 * parameter is lowercase.
	 */
	CallInfo CallInfo;

	public CallInfo getCallInfo() {
		return CallInfo;
	}

	public void setCallInfo(CallInfo callInfo) {
		CallInfo = callInfo;
	}

	public class CallInfo {
		String need_update;
		String index_status;
		String isvalid;
		String mine_status;
		String shop_status;
		String order_status;
		String tab;
		String update_url;

		public String getIndex_status() {
			return index_status;
		}

		public String getIsvalid() {
			return isvalid;
		}

		public String getMine_status() {
			return mine_status;
		}

		public boolean getNeed_update() {
			// Only the exact string "1" gives true; null, "0" or any other text gives false. The
			// getter returns a boolean even though setNeed_update takes a String.
			if ("1".equals(need_update)) {
				return true;
			}
			return false;
		}

		public String getOrder_status() {
			return order_status;
		}

		public String getShop_status() {
			return shop_status;
		}

		public String getTab() {
			return tab;
		}

		public String getUpdate_url() {
			return update_url;
		}

		public void setIndex_status(String index_status) {
			this.index_status = index_status;
		}

		public void setIsvalid(String isvalid) {
			this.isvalid = isvalid;
		}

		public void setMine_status(String mine_status) {
			this.mine_status = mine_status;
		}

		public void setNeed_update(String need_update) {
			this.need_update = need_update;
		}

		public void setOrder_status(String order_status) {
			this.order_status = order_status;
		}

		public void setShop_status(String shop_status) {
			this.shop_status = shop_status;
		}

		public void setTab(String tab) {
			this.tab = tab;
		}

		public void setUpdate_url(String update_url) {
			this.update_url = update_url;
		}

	}
}
