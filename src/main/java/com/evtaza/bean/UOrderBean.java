/*
 * Order list response types. CallInfoOrder holds a total as a string and a list of Order entries.
 * Each Order carries status texts, company, order code, contact, phone, price, payment state,
 * insert time and a list of actionList items. All three nested types are inner classes, so
 * creating them in code needs an enclosing UOrderBean instance.
 */
package com.evtaza.bean;

import java.util.List;

public class UOrderBean {
	public class CallInfoOrder {
		public String total;
		public List<Order> lists;
		public List<Order> getLists() {
			return lists;
		}
		public void setLists(List<Order> lists) {
			this.lists = lists;
		}
	}
	public class Order {
		public String id;
		public String status;
		public String delivery_status_string;
		public String status_string;
		public String company;
		public String ordercode;
		public String contact;
		public String tel;
		public String price;
		public String pay_status_string;
		public String pay_status;
		/**
		 * This is the only numeric field in Order; the other codes, such as status and pay_status,
		 * are strings.
		 */
		public int is_pay_type;
		public String insert_time;
		/**
		 * Public, but unlike the other fields it has no getter or setter. Its type name starts in
		 * lowercase, so the field and its type share the name actionList.
		 */
		public List<actionList> actionList;
		public String getCompany() {
			return company;
		}
		public String getContact() {
			return contact;
		}
		public String getDelivery_status_string() {
			return delivery_status_string;
		}
		public String getId() {
			return id;
		}
		public String getInsert_time() {
			return insert_time;
		}
		public int getIs_pay_type() {
			return is_pay_type;
		}
		public String getOrdercode() {
			return ordercode;
		}
		public String getPay_status() {
			return pay_status;
		}
		public String getPay_status_string() {
			return pay_status_string;
		}
		public String getPrice() {
			return price;
		}
		public String getStatus() {
			return status;
		}
		public String getStatus_string() {
			return status_string;
		}
		public String getTel() {
			return tel;
		}
		public void setCompany(String company) {
			this.company = company;
		}
		public void setContact(String contact) {
			this.contact = contact;
		}
		public void setDelivery_status_string(String delivery_status_string) {
			this.delivery_status_string = delivery_status_string;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setInsert_time(String insert_time) {
			this.insert_time = insert_time;
		}
		public void setIs_pay_type(int is_pay_type) {
			this.is_pay_type = is_pay_type;
		}
		public void setOrdercode(String ordercode) {
			this.ordercode = ordercode;
		}
		public void setPay_status(String pay_status) {
			this.pay_status = pay_status;
		}
		public void setPay_status_string(String pay_status_string) {
			this.pay_status_string = pay_status_string;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public void setStatus_string(String status_string) {
			this.status_string = status_string;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
		
	}
	/**
	 * One action entry for an order, holding an action string and a title as public fields.
	 */
	public class actionList {
		public String action;
		public String title;
	}
}
