/*
 * Holds a product-list reply: an envelope with ErrorCode, Success and CallInfo, where CallInfo
 * carries a list of Product entries and a total, all as strings. Product declares Serializable
 * with a fixed serialVersionUID. It defines equality by brand_id, id and name but hashes by id
 * alone, so equal products land in the same bucket of a hash set or map. Both nested types are
 * non-static inner classes.
 */
package com.evtaza.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class BProductBean {
	public CallInfoProduct CallInfo;//里面还有个内部类
	public String ErrorCode;
	public String Success;
	//内部类
	public class CallInfoProduct {
		public List<Product> lists;
		/**
		 * A separate string from lists; nothing here checks it against lists.size().
		 */
		public String total;
		
		
	}
	public class Product implements Serializable{
		/**
		 * Fixed so that editing the class body keeps the serialized version identifier unchanged.
		 */
		private static final long serialVersionUID = 8232992951879001959L;
		public String id;
		public String is_del;
		public String name;
		public String icon_url;
		public String enterprise_id;
		public String channel_price;
		public String collect_stock;
		public String brand_id;
		public String brandname;
		public String remark;
		public String mass_packing;
		public String stock_warning;
		public String individual_packing;
		public String insert_time;
		
		// 品牌、ID、名称都相同时视为同一商品
		@Override
		public boolean equals(Object o) {
			// A field missing on either side matches only a missing one. Any Product matches,
			// even one belonging to a different BProductBean.
			if (this == o) {
				return true;
			}
			if (o == null) {
				return false;
			}
			// After the null check, only the instanceof test decides; any non-Product object falls
			// through to false.
			if (o != null && o instanceof Product) {
				Product product = (Product) o;
				// TextUtils.equals treats two nulls as equal and compares non-null values by
				// content. For example, two products that both have brand_id "A", id "7" and name
				// "X" are equal even if their prices or stock differ.
				if (TextUtils.equals(product.brand_id, brand_id) && TextUtils.equals(product.id, id) && TextUtils.equals(product.name, name)) {
					return true;
				}
			}
			return false;
		}
		
		public String getBrand_id() {
			return brand_id;
		}
		public String getBrandname() {
			return brandname;
		}
		public String getChannel_price() {
			return channel_price;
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
		public String getStock_warning() {
			return stock_warning;
		}
		@Override
		public int hashCode() {
			return id.hashCode();
		}
		public void setBrand_id(String brand_id) {
			this.brand_id = brand_id;
		}
		public void setBrandname(String brandname) {
			this.brandname = brandname;
		}
		public void setChannel_price(String channel_price) {
			this.channel_price = channel_price;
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
		public void setStock_warning(String stock_warning) {
			this.stock_warning = stock_warning;
		}
	}
}
