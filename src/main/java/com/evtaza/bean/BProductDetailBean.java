/*
 * Holds a product-detail reply: an envelope with ErrorCode, Success, ErrorMsg and CallInfo.
 * CallInfo describes one product and carries two lists: channel_info, whose rows hold price,
 * discount and a sale flag, and sku_info, whose rows hold per-variant stock and prices. Every
 * value is a String, and each accessor reads or writes one field directly. The three nested types
 * are non-static inner classes, so each needs an enclosing BProductDetailBean when built with new.
 */
package com.evtaza.bean;

import java.util.List;

public class BProductDetailBean {
	public CallInfoProductDetail CallInfo;
	public String ErrorCode;
	public String Success;
	/**
	 * Unlike BOrderDetailBean, this envelope has its own ErrorMsg field.
	 */
	public String ErrorMsg;

	public class CallInfoProductDetail {
		public String id;
		public String enterprise_id;
		public String name;
		public String is_del;
		public String remark;
		public String icon_url;
		public String brand_id;
		public String brandname;
		/**
		 * Named repertory_warning here, while BProductBean.Product uses stock_warning; nothing
		 * here copies between the two.
		 */
		public String repertory_warning;
		public String collect_stock;
		public String insert_time;
		public String mass_packing;//大件包装
		public String individual_packing;//小件包装
		/**
		 * Both lists start null and are replaced whole by their setters. The getters return the
		 * same list object, so edits made through it change this bean.
		 */
		public List<channel> channel_info;
		public List<sku> sku_info;
		
		public String getBrand_id() {
			return brand_id;
		}
		public String getBrandname() {
			return brandname;
		}
		public List<channel> getChannel_info() {
			return channel_info;
		}
		public String getCollect_stock() {
			return collect_stock;
		}
		public String getEnterprise_id() {
			return enterprise_id;
		}
		public String getIcon_url() {
			return icon_url;
		}
		public String getId() {
			return id;
		}
		public String getIndividual_packing() {
			return individual_packing;
		}
		public String getInsert_time() {
			return insert_time;
		}
		public String getIs_del() {
			return is_del;
		}
		public String getMass_packing() {
			return mass_packing;
		}
		public String getName() {
			return name;
		}
		public String getRemark() {
			return remark;
		}
		public String getRepertory_warning() {
			return repertory_warning;
		}
		public List<sku> getSku_info() {
			return sku_info;
		}
		public void setBrand_id(String brand_id) {
			this.brand_id = brand_id;
		}
		public void setBrandname(String brandname) {
			this.brandname = brandname;
		}
		public void setChannel_info(List<channel> channel_info) {
			this.channel_info = channel_info;
		}
		public void setCollect_stock(String collect_stock) {
			this.collect_stock = collect_stock;
		}
		public void setEnterprise_id(String enterprise_id) {
			this.enterprise_id = enterprise_id;
		}
		public void setIcon_url(String icon_url) {
			this.icon_url = icon_url;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setIndividual_packing(String individual_packing) {
			this.individual_packing = individual_packing;
		}
		public void setInsert_time(String insert_time) {
			this.insert_time = insert_time;
		}
		public void setIs_del(String is_del) {
			this.is_del = is_del;
		}
		public void setMass_packing(String mass_packing) {
			this.mass_packing = mass_packing;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public void setRepertory_warning(String repertory_warning) {
			this.repertory_warning = repertory_warning;
		}
		
		public void setSku_info(List<sku> sku_info) {
			this.sku_info = sku_info;
		}

		
	}
	/**
	 * Lower-case class name used as it stands. Each row ties a product_id to a channel_id, and
	 * nothing checks product_id against the enclosing detail's id.
	 */
	public class channel {
		/**
		 * id and its accessors sit above the other fields; their position does not change how they
		 * are read or written.
		 */
		public String id;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String channel_id;
		public String channel_name;
		public String product_id;
		public String channel_discount;
		/**
		 * A string flag; nothing here maps its values to true or false.
		 */
		public String issale;//上架
		public String price;
		
		public String getChannel_discount() {
			return channel_discount;
		}
		public String getChannel_id() {
			return channel_id;
		}
		public String getChannel_name() {
			return channel_name;
		}
		public String getIssale() {
			return issale;
		}
		public String getPrice() {
			return price;
		}
		public String getProduct_id() {
			return product_id;
		}
		public void setChannel_discount(String channel_discount) {
			this.channel_discount = channel_discount;
		}
		public void setChannel_id(String channel_id) {
			this.channel_id = channel_id;
		}
		public void setChannel_name(String channel_name) {
			this.channel_name = channel_name;
		}
		public void setIssale(String issale) {
			this.issale = issale;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}
		
	}
	/**
	 * Lower-case class name used as it stands. Each row keeps its own stock, cost and sellprice
	 * strings, with no link to the channel prices.
	 */
	public class sku {
		public String id;
		public String product_id;
		public String attr;
		public String code;
		public String imgurl;
		/**
		 * Per-row stock is kept apart from collect_stock on the detail, and no method sums one
		 * into the other.
		 */
		public String stock;
		public String cost;//市场价
		public String sellprice;
		/**
		 * Spelled isdel here but is_del on the detail; they are separate fields.
		 */
		public String isdel;
		public String update_time;
		public String insert_time;
		public String getAttr() {
			return attr;
		}
		public String getCode() {
			return code;
		}
		public String getCost() {
			return cost;
		}
		public String getId() {
			return id;
		}
		public String getImgurl() {
			return imgurl;
		}
		public String getInsert_time() {
			return insert_time;
		}
		public String getIsdel() {
			return isdel;
		}
		public String getProduct_id() {
			return product_id;
		}
		public String getSellprice() {
			return sellprice;
		}
		
		public String getStock() {
			return stock;
		}
		public String getUpdate_time() {
			return update_time;
		}
		public void setAttr(String attr) {
			this.attr = attr;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public void setCost(String cost) {
			this.cost = cost;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
		public void setInsert_time(String insert_time) {
			this.insert_time = insert_time;
		}
		public void setIsdel(String isdel) {
			this.isdel = isdel;
		}
		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}
		public void setSellprice(String sellprice) {
			this.sellprice = sellprice;
		}
		
		public void setStock(String stock) {
			this.stock = stock;
		}
		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}
		
	}
}
