/*
 * Holds the parsed reply of an order-detail request as plain mutable objects. A top-level envelope
 * carries ErrorCode and Success strings and a CallInfo that joins one OrderHeader to a list of
 * OrderBody line items. Every value is kept as a String, including prices, discounts, counts and
 * times, so callers parse numbers and dates themselves. The nested types are non-static inner
 * classes, so building one with new needs an enclosing BOrderDetailBean instance. No method
 * validates, copies or derives anything: each getter returns its field, each setter overwrites it,
 * and every field is also public.
 */
package com.evtaza.bean;

import java.util.List;

public class BOrderDetailBean {
	/**
	 * Starts null. This is the only top-level field with accessors; ErrorCode and Success are read
	 * and written directly.
	 */
	public CallInfoOrderDetail CallInfo;
	public String ErrorCode;
	/**
	 * Kept as text rather than a boolean, and nothing here turns it into a flag, so callers
	 * compare the string themselves.
	 */
	public String Success;
	
	public CallInfoOrderDetail getCallInfo() {
		return CallInfo;
	}

	public void setCallInfo(CallInfoOrderDetail callInfo) {
		CallInfo = callInfo;
	}

	/**
	 * Both fields start null and nothing here replaces them with empty values, so callers must
	 * check orderBody for null before iterating it.
	 */
	public class CallInfoOrderDetail {
		public OrderHeader orderHeader;
		public List<OrderBody> orderBody;
	}
	
	/**
	 * 订单头基本信息
	 *
	 */
	public class OrderHeader {
		public String id;//订单头ID
		public String channel_name;//渠道名称
		public String ordercode;//订单编号
		public String type;
		public String discount;//订单整体折扣
		/**
		 * Stored beside discount with no link between them. Nothing in this class combines
		 * discount, active_discount, price, coupon and need_pay_price, so any relation among them
		 * is the caller's to compute.
		 */
		public String active_discount;
		public String price;
		public String coupon;
		public String need_pay_price;
		/**
		 * status, pay_status and delivery_status each have a *_string partner. Each setter changes
		 * one field only, so updating status leaves status_string as it was until that is set too.
		 */
		public String status;
		public String status_string;
		public String pay_message;
		/**
		 * Times here are plain strings with no parsing or format check.
		 */
		public String pay_datetime;
		public String pay_status;
		public String pay_status_string;
		public String contact;//联系人
		public String tel;//联系电话
		public String delivery_address;//联系地址
		public String delivery_status;
		public String delivery_status_string;
		public String delivery_time;
		public String insert_time;
		public String update_time;
		public String remark;
		public String customer_company;//客户公司
		public String enterprise_id;//企业(商家)ID
		public String enterprise_customer_id;
		public String enterprise_channel_id;
		public String delivery_city_id;//订单收货所属市
		public String delivery_province_id;//订单收货所属省
		public String delivery_charge;//运费
		public String customer_name;
		
		/**
		 * Accessors copy the field names exactly, underscores included, and are listed
		 * alphabetically. Each one is a direct read with no null or format check.
		 */
		public String getActive_discount() {
			return active_discount;
		}
		public String getChannel_name() {
			return channel_name;
		}
		public String getContact() {
			return contact;
		}
		public String getCoupon() {
			return coupon;
		}
		public String getCustomer_company() {
			return customer_company;
		}
		public String getCustomer_name() {
			return customer_name;
		}
		public String getDelivery_address() {
			return delivery_address;
		}
		public String getDelivery_charge() {
			return delivery_charge;
		}
		public String getDelivery_city_id() {
			return delivery_city_id;
		}
		public String getDelivery_province_id() {
			return delivery_province_id;
		}
		public String getDelivery_status() {
			return delivery_status;
		}
		public String getDelivery_status_string() {
			return delivery_status_string;
		}
		public String getDelivery_time() {
			return delivery_time;
		}
		public String getDiscount() {
			return discount;
		}
		public String getEnterprise_channel_id() {
			return enterprise_channel_id;
		}
		public String getEnterprise_customer_id() {
			return enterprise_customer_id;
		}
		public String getEnterprise_id() {
			return enterprise_id;
		}
		public String getId() {
			return id;
		}
		public String getInsert_time() {
			return insert_time;
		}
		public String getNeed_pay_price() {
			return need_pay_price;
		}
		public String getOrdercode() {
			return ordercode;
		}
		public String getPay_datetime() {
			return pay_datetime;
		}
		public String getPay_message() {
			return pay_message;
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
		public String getRemark() {
			return remark;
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
		public String getType() {
			return type;
		}
		public String getUpdate_time() {
			return update_time;
		}
		/**
		 * Setters accept null and any text, including empty strings, and overwrite the previous
		 * value.
		 */
		public void setActive_discount(String active_discount) {
			this.active_discount = active_discount;
		}
		public void setChannel_name(String channel_name) {
			this.channel_name = channel_name;
		}
		public void setContact(String contact) {
			this.contact = contact;
		}
		public void setCoupon(String coupon) {
			this.coupon = coupon;
		}
		public void setCustomer_company(String customer_company) {
			this.customer_company = customer_company;
		}
		public void setCustomer_name(String customer_name) {
			this.customer_name = customer_name;
		}
		public void setDelivery_address(String delivery_address) {
			this.delivery_address = delivery_address;
		}
		public void setDelivery_charge(String delivery_charge) {
			this.delivery_charge = delivery_charge;
		}
		public void setDelivery_city_id(String delivery_city_id) {
			this.delivery_city_id = delivery_city_id;
		}
		public void setDelivery_province_id(String delivery_province_id) {
			this.delivery_province_id = delivery_province_id;
		}
		public void setDelivery_status(String delivery_status) {
			this.delivery_status = delivery_status;
		}
		public void setDelivery_status_string(String delivery_status_string) {
			this.delivery_status_string = delivery_status_string;
		}
		public void setDelivery_time(String delivery_time) {
			this.delivery_time = delivery_time;
		}
		public void setDiscount(String discount) {
			this.discount = discount;
		}
		public void setEnterprise_channel_id(String enterprise_channel_id) {
			this.enterprise_channel_id = enterprise_channel_id;
		}
		public void setEnterprise_customer_id(String enterprise_customer_id) {
			this.enterprise_customer_id = enterprise_customer_id;
		}
		public void setEnterprise_id(String enterprise_id) {
			this.enterprise_id = enterprise_id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setInsert_time(String insert_time) {
			this.insert_time = insert_time;
		}
		public void setNeed_pay_price(String need_pay_price) {
			this.need_pay_price = need_pay_price;
		}
		public void setOrdercode(String ordercode) {
			this.ordercode = ordercode;
		}
		public void setPay_datetime(String pay_datetime) {
			this.pay_datetime = pay_datetime;
		}
		public void setPay_message(String pay_message) {
			this.pay_message = pay_message;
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
		public void setRemark(String remark) {
			this.remark = remark;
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
		public void setType(String type) {
			this.type = type;
		}
		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}
		

	}

	/**
	 * Fields keep the names as written, one of them a non-ASCII identifier. The class has no
	 * accessors, so its values are reached only through the public fields.
	 */
	public class Productsku {
		public String nonestock;
		public String 内存;

	}

	/**
	 * One line item of the order. order_id and product_sku_id hold identifiers as strings, and
	 * nothing here checks order_id against OrderHeader.id.
	 */
	public class OrderBody {
		public String id;
		public String order_id;
		public String product_sku_id;
		public String product_id;
		public String product_name;
		public String amount;
		public String cost;//市场价
		public String price;//商家价
		/**
		 * Stored as given. Nothing here recomputes it when amount or price changes.
		 */
		public String total;
		public String individual_packing;
		public String mass_packing;
		public String repertory_sum;
		/**
		 * is_active, active_num and active_discount are independent strings; no method reads one
		 * to decide another.
		 */
		public String is_active;
		public String active_num;
		public String active_discount;
		public String img;
		public String product_sku_attr;
		
		/**
		 * Plain alphabetical accessors, each reading one field with no checks.
		 */
		public String getActive_discount() {
			return active_discount;
		}
		public String getActive_num() {
			return active_num;
		}
		public String getAmount() {
			return amount;
		}
		public String getCost() {
			return cost;
		}
		public String getId() {
			return id;
		}
		public String getImg() {
			return img;
		}
		public String getIndividual_packing() {
			return individual_packing;
		}
		public String getIs_active() {
			return is_active;
		}
		public String getMass_packing() {
			return mass_packing;
		}
		public String getOrder_id() {
			return order_id;
		}
		public String getPrice() {
			return price;
		}
		public String getProduct_id() {
			return product_id;
		}
		public String getProduct_name() {
			return product_name;
		}
		public String getProduct_sku_attr() {
			return product_sku_attr;
		}
		public String getProduct_sku_id() {
			return product_sku_id;
		}
		public String getRepertory_sum() {
			return repertory_sum;
		}
		public String getTotal() {
			return total;
		}
		/**
		 * Setters overwrite a single field and accept null.
		 */
		public void setActive_discount(String active_discount) {
			this.active_discount = active_discount;
		}
		public void setActive_num(String active_num) {
			this.active_num = active_num;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public void setCost(String cost) {
			this.cost = cost;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public void setIndividual_packing(String individual_packing) {
			this.individual_packing = individual_packing;
		}
		public void setIs_active(String is_active) {
			this.is_active = is_active;
		}
		public void setMass_packing(String mass_packing) {
			this.mass_packing = mass_packing;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}
		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}
		public void setProduct_sku_attr(String product_sku_attr) {
			this.product_sku_attr = product_sku_attr;
		}
		public void setProduct_sku_id(String product_sku_id) {
			this.product_sku_id = product_sku_id;
		}
		public void setRepertory_sum(String repertory_sum) {
			this.repertory_sum = repertory_sum;
		}
		public void setTotal(String total) {
			this.total = total;
		}

		
	}
}
