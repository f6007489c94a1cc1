/*
 * Holds one customer record as plain strings, with a getter and setter for each field and no
 * checks. province, city, country and area each have a *name partner field, and no setter updates
 * the partner, so callers keep each pair in step themselves.
 */
package com.evtaza.bean;

public class CustomerDetail {
	public String id;
	public String enterprise_id;//公司ID
	/**
	 * A string, not a boolean; no method here interprets it.
	 */
	public String is_del;
	public String account;//客户的用户名账号
	public String pwd;
	public String remark;
	public String channelname;//分销商
	public String tel;//电话
	public String address;//地址
	public String area;
	public String province;//省
	public String city;//市
	public String country;//县
	public String provincename;
	public String cityname;
	public String countryname;
	public String areaname;
	
	
	/**
	 * Accessors are listed alphabetically. Each reads or writes a single field and accepts null.
	 */
	public String getAccount() {
		return account;
	}
	public String getAddress() {
		return address;
	}
	public String getArea() {
		return area;
	}
	public String getAreaname() {
		return areaname;
	}
	public String getChannelname() {
		return channelname;
	}
	public String getCity() {
		return city;
	}
	public String getCityname() {
		return cityname;
	}
	public String getCountry() {
		return country;
	}
	public String getCountryname() {
		return countryname;
	}
	public String getEnterprise_id() {
		return enterprise_id;
	}
	public String getId() {
		return id;
	}
	public String getIs_del() {
		return is_del;
	}
	public String getProvince() {
		return province;
	}
	public String getProvincename() {
		return provincename;
	}
	public String getPwd() {
		return pwd;
	}
	public String getRemark() {
		return remark;
	}
	public String getTel() {
		return tel;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setCountryname(String countryname) {
		this.countryname = countryname;
	}
	public void setEnterprise_id(String enterprise_id) {
		this.enterprise_id = enterprise_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}

	
}
