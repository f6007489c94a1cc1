package com.evtaza.bean;

import java.util.List;

/**
 * 产品详情
 * 产品参数
 */
public class UProductAttributeList {

	/**
	 * The inner classes are non-static, so each instance holds its enclosing object.
	 */
	public List<SkuPath> sku_path; // sku 路径
	public List<Attributes> attributes;// 产品属性列表

	public class Attributes{ //产品属性
		public String attr_name;
		public List<String> attributes_item;
	}

	/*------------------------- product's attribute -------------------------*/
	public class SkuPath { // sku 路径
		public String attr;// 商品的属性
		public String product_id;
		public List<SkuAttrInfo> sku_attr_info; //属性信息
		/**
		 * sku_id is an int, while product_id is a String.
		 */
		public int sku_id;

		public class SkuAttrInfo { // 属性信息
			public String attr_name;
			public String attr_value;
		}

	}

}
