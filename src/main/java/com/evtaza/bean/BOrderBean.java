/*
 * Holds an order-list result: BOrderBean carries ErrorCode, Success and a CallInfoOrder, which
 * holds a total string and a list of order rows. Each order keeps every column as a String. Its
 * equality is based on ordercode and id together, while its hash is based on ordercode alone. All
 * three types implement Serializable, and the nested ones are inner classes, so creating one needs
 * an existing outer instance.
 */
package com.evtaza.bean;

import java.io.Serializable;
import java.util.List;

public class BOrderBean implements Serializable {
   
	public String ErrorCode;
    public String Success;
    /**
     * Reachable as a public field and through the accessors alike; it stays null until assigned.
     */
    public CallInfoOrder CallInfo;

    public CallInfoOrder getCallInfo() {
        return CallInfo;
    }

    public void setCallInfo(CallInfoOrder callInfo) {
        CallInfo = callInfo;
    }


    public class CallInfoOrder implements Serializable {

        /**
         * Has no accessor and is never derived from lists. The two are set independently, so total
         * need not match lists.size().
         */
        public String total;

        public List<order> lists;

        public List<order> getLists() {
            return lists;
        }

        public void setLists(List<order> lists) {
            this.lists = lists;
        }

    }

    /**
     * Lower-case class name, used as the element type of lists. All fields are public text with
     * matching getters and setters.
     */
    public class order implements Serializable{


		/**
		 * A fixed id, so Java does not derive one from the class shape. Adding a field keeps older
		 * serialized data readable, and the new field is left null when that data is read.
		 */
		private static final long serialVersionUID = 1L;

		public String id;
        public String ordercode;
        public String type;
        public String enterprise_id;
        public String enterprise_channel_id;
        public String enterprise_customer_id;
        public String delivery_province_id;
        public String delivery_city_id;
        public String delivery_address;
        public String company;
        public String contact;
        public String tel;
        public String coupon;
        public String price;
        
        /**
         * Price-related values such as discount, delivery_charge and need_pay_price are separate
         * strings. Nothing in this class computes one from another.
         */
        public String active_discount;
        public String discount;
        public String delivery_charge;
        public String need_pay_price;
        public String remark;
        public String status;
        public String pay_status;
        public String delivery_status;
        public String delivery_time;
        public String insert_time;
        public String update_time;
        public String pay_datetime;
        public String pay_message;
        /**
         * The three *_string fields sit beside status, pay_status and delivery_status as separate
         * text values. Nothing here keeps them in step with those codes.
         */
        public String status_string;
        public String pay_status_string;
        public String delivery_status_string;
        
        
        
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getOrdercode() {
			return ordercode;
		}
		public void setOrdercode(String ordercode) {
			this.ordercode = ordercode;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getEnterprise_id() {
			return enterprise_id;
		}
		public void setEnterprise_id(String enterprise_id) {
			this.enterprise_id = enterprise_id;
		}
		public String getEnterprise_channel_id() {
			return enterprise_channel_id;
		}
		public void setEnterprise_channel_id(String enterprise_channel_id) {
			this.enterprise_channel_id = enterprise_channel_id;
		}
		public String getEnterprise_customer_id() {
			return enterprise_customer_id;
		}
		public void setEnterprise_customer_id(String enterprise_customer_id) {
			this.enterprise_customer_id = enterprise_customer_id;
		}
		public String getDelivery_province_id() {
			return delivery_province_id;
		}
		public void setDelivery_province_id(String delivery_province_id) {
			this.delivery_province_id = delivery_province_id;
		}
		public String getDelivery_city_id() {
			return delivery_city_id;
		}
		public void setDelivery_city_id(String delivery_city_id) {
			this.delivery_city_id = delivery_city_id;
		}
		public String getDelivery_address() {
			return delivery_address;
		}
		public void setDelivery_address(String delivery_address) {
			this.delivery_address = delivery_address;
		}
		public String getCompany() {
			return company;
		}
		public void setCompany(String company) {
			this.company = company;
		}
		public String getContact() {
			return contact;
		}
		public void setContact(String contact) {
			this.contact = contact;
		}
		public String getTel() {
			return tel;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
		public String getCoupon() {
			return coupon;
		}
		public void setCoupon(String coupon) {
			this.coupon = coupon;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getActive_discount() {
			return active_discount;
		}
		public void setActive_discount(String active_discount) {
			this.active_discount = active_discount;
		}
		public String getDiscount() {
			return discount;
		}
		public void setDiscount(String discount) {
			this.discount = discount;
		}
		public String getDelivery_charge() {
			return delivery_charge;
		}
		public void setDelivery_charge(String delivery_charge) {
			this.delivery_charge = delivery_charge;
		}
		public String getNeed_pay_price() {
			return need_pay_price;
		}
		public void setNeed_pay_price(String need_pay_price) {
			this.need_pay_price = need_pay_price;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getPay_status() {
			return pay_status;
		}
		public void setPay_status(String pay_status) {
			this.pay_status = pay_status;
		}
		public String getDelivery_status() {
			return delivery_status;
		}
		public void setDelivery_status(String delivery_status) {
			this.delivery_status = delivery_status;
		}
		public String getDelivery_time() {
			return delivery_time;
		}
		public void setDelivery_time(String delivery_time) {
			this.delivery_time = delivery_time;
		}
		public String getInsert_time() {
			return insert_time;
		}
		public void setInsert_time(String insert_time) {
			this.insert_time = insert_time;
		}
		public String getUpdate_time() {
			return update_time;
		}
		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}
		public String getPay_datetime() {
			return pay_datetime;
		}
		public void setPay_datetime(String pay_datetime) {
			this.pay_datetime = pay_datetime;
		}
		public String getPay_message() {
			return pay_message;
		}
		public void setPay_message(String pay_message) {
			this.pay_message = pay_message;
		}
		public String getStatus_string() {
			return status_string;
		}
		public void setStatus_string(String status_string) {
			this.status_string = status_string;
		}
		
		

		public String getPay_status_string() {
			return pay_status_string;
		}
		public void setPay_status_string(String pay_status_string) {
			this.pay_status_string = pay_status_string;
		}
		public String getDelivery_status_string() {
			return delivery_status_string;
		}
		public void setDelivery_status_string(String delivery_status_string) {
			this.delivery_status_string = delivery_status_string;
		}
		@Override
		public boolean equals(Object o) {
			// Returns true at once for the same instance and false for null.
			if(this == o){
				return true;
			}else if(o == null){
				return false;
			}else if( o != null && o instanceof order){
				order order = (order) o;
				// The argument's ordercode and id are dereferenced, so both must be non-null or a
				// NullPointerException is thrown. A null field on this object alone simply yields
				// false.
				if(order.ordercode.equals(this.ordercode) && order.id.equals(this.id)){   //订单code和id都一样
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
        }
		@Override
		public int hashCode() {
			// Hashing on ordercode alone stays consistent with equals, because equal orders always
			// share an ordercode. Orders with the same ordercode but different ids land in the
			// same bucket but still compare unequal. A null ordercode throws NullPointerException
			// here.
			return this.ordercode.hashCode();
		}
        
        
        
        
        
        
    }
}
