package com.evtaza.bean;

import java.util.List;

public class BCustomerDetailBean {
	public String Success;
	public List<CustomerDetail> CallInfo;
	public String ErrorCode;
	public String ErrorMsg;

	/**
	 * @return the callInfo
	 */
	public List<CustomerDetail> getCallInfo() {
		return CallInfo;
	}
	
	/**
	 * @param callInfo the callInfo to set
	 */
	public void setCallInfo(List<CustomerDetail> callInfo) {
		this.CallInfo = callInfo;
	}

	public class CustomerDetail {
		public String account;
		public String address;
		public String area;
		public String areaname;
		public String channelname;
		public String city;
		public String cityname;
		public String company;
		public String contact;
		public String country;
		public String countryname;
		public String customer_code;
		public String enterprise_id;
		public String id ;
		public String is_del ;
		public String province;
		public String provincename ;
		public String pwd ;
		public String remark;
		public String tel;
		
		/**
		 * @return the account
		 */
		public String getAccount() {
			return account;
		}
		
		/**
		 * @return the address
		 */
		public String getAddress() {
			return address;
		}
		
		/**
		 * @return the area
		 */
		public String getArea() {
			return area;
		}
		
		/**
		 * @return the areaname
		 */
		public String getAreaname() {
			return areaname;
		}
		
		/**
		 * @return the channelname
		 */
		public String getChannelname() {
			return channelname;
		}
		
		/**
		 * @return the city
		 */
		public String getCity() {
			return city;
		}
		
		/**
		 * @return the cityname
		 */
		public String getCityname() {
			return cityname;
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
		 * @return the country
		 */
		public String getCountry() {
			return country;
		}
		
		/**
		 * @return the countryname
		 */
		public String getCountryname() {
			return countryname;
		}
		
		/**
		 * @return the customer_code
		 */
		public String getCustomer_code() {
			return customer_code;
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
		 * @return the province
		 */
		public String getProvince() {
			return province;
		}
		
		/**
		 * @return the provincename
		 */
		public String getProvincename() {
			return provincename;
		}
		
		/**
		 * @return the pwd
		 */
		public String getPwd() {
			return pwd;
		}
		
		/**
		 * @return the remark
		 */
		public String getRemark() {
			return remark;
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
		 * @param address the address to set
		 */
		public void setAddress(String address) {
			this.address = address;
		}
		
		/**
		 * @param area the area to set
		 */
		public void setArea(String area) {
			this.area = area;
		}
		
		/**
		 * @param areaname the areaname to set
		 */
		public void setAreaname(String areaname) {
			this.areaname = areaname;
		}
		
		/**
		 * @param channelname the channelname to set
		 */
		public void setChannelname(String channelname) {
			this.channelname = channelname;
		}
		
		/**
		 * @param city the city to set
		 */
		public void setCity(String city) {
			this.city = city;
		}
		
		/**
		 * @param cityname the cityname to set
		 */
		public void setCityname(String cityname) {
			this.cityname = cityname;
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
		 * @param country the country to set
		 */
		public void setCountry(String country) {
			this.country = country;
		}
		
		/**
		 * @param countryname the countryname to set
		 */
		public void setCountryname(String countryname) {
			this.countryname = countryname;
		}
		
		/**
		 * @param customer_code the customer_code to set
		 */
		public void setCustomer_code(String customer_code) {
			this.customer_code = customer_code;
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
		 * @param province the province to set
		 */
		public void setProvince(String province) {
			this.province = province;
		}
		
		/**
		 * @param provincename the provincename to set
		 */
		public void setProvincename(String provincename) {
			this.provincename = provincename;
		}
		
		/**
		 * @param pwd the pwd to set
		 */
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		
		/**
		 * @param remark the remark to set
		 */
		public void setRemark(String remark) {
			this.remark = remark;
		}
		
		/**
		 * @param tel the tel to set
		 */
		public void setTel(String tel) {
			this.tel = tel;
		}
	}
}
