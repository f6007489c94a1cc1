package com.evtaza.bean;

import java.io.Serializable;
import java.util.List;

public class BCustomerBean {
	public String Success;
	public CallInfoDetails CallInfo;
	public String ErrorCode;
	public String ErrorMsg;

	/**
	 * @return the callInfo
	 */
	public CallInfoDetails getCallInfo() {
		return CallInfo;
	}
	
	/**
	 * @param callInfo the callInfo to set
	 */
	public void setCallInfo(CallInfoDetails callInfo) {
		this.CallInfo = callInfo;
	}

	public class CallInfoDetails {
		public List<Customer> lists;
		public String total;

		/**
		 * @return the lists
		 */
		public List<Customer> getLists() {
			return lists;
		}
		
		/**
		 * @return the total
		 */
		public String getTotal() {
			return total;
		}
		
		/**
		 * @param lists the lists to set
		 */
		public void setLists(List<Customer> lists) {
			this.lists = lists;
		}

		/**
		 * @param total the total to set
		 */
		public void setTotal(String total) {
			this.total = total;
		}
	}

	public class Customer  implements Serializable{
		private static final long serialVersionUID = -5165394299360060527L;
		public String account ;
		public String channelname;
		public String company;
		public String contact ;
		public String enterprise_id ; 
		public String id ;
		public String is_del ;
		public String pwd ;
		public String tel;
		
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null)
				return false;
			if (o != null && o instanceof Customer) {
				Customer c = (Customer) o;
				if (!c.enterprise_id.equals(this.enterprise_id)) {
					return false;
				} 
				
				if (!c.id.equals(this.id)) {
					return false;
				} 
				return true;
			}
			return false;
		}
		
		
		@Override
		public int hashCode() {
			return enterprise_id.hashCode();
		}

		/**
		 * @return the account
		 */
		public String getAccount() {
			return account;
		}
		
		/**
		 * @return the channelname
		 */
		public String getChannelname() {
			return channelname;
		}
		
		/**
		 * @return the company
		 */
		public String getCompany() {
			return company;
		}
		
		/**
		 * @return the contact
		 */
		public String getContact() {
			return contact;
		}
		
		/**
		 * @return the enterprise_id
		 */
		public String getEnterprise_id() {
			return enterprise_id;
		}
		
		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}
		
		/**
		 * @return the is_del
		 */
		public String getIs_del() {
			return is_del;
		}
		
		/**
		 * @return the pwd
		 */
		public String getPwd() {
			return pwd;
		}
		
		/**
		 * @return the tel
		 */
		public String getTel() {
			return tel;
		}
		
		/**
		 * @param account the account to set
		 */
		public void setAccount(String account) {
			this.account = account;
		}
		
		/**
		 * @param channelname the channelname to set
		 */
		public void setChannelname(String channelname) {
			this.channelname = channelname;
		}
		
		/**
		 * @param company the company to set
		 */
		public void setCompany(String company) {
			this.company = company;
		}
		
		/**
		 * @param contact the contact to set
		 */
		public void setContact(String contact) {
			this.contact = contact;
		}
		
		/**
		 * @param enterprise_id the enterprise_id to set
		 */
		public void setEnterprise_id(String enterprise_id) {
			this.enterprise_id = enterprise_id;
		}
		
		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}
		
		/**
		 * @param is_del the is_del to set
		 */
		public void setIs_del(String is_del) {
			this.is_del = is_del;
		}
		
		/**
		 * @param pwd the pwd to set
		 */
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		
		/**
		 * @param tel the tel to set
		 */
		public void setTel(String tel) {
			this.tel = tel;
		}
	}
}
