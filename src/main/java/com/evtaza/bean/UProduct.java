/*
 * Holds the product screen content as seven lists: advertisements, hot-selling products, new
 * products, all products, a middle area, hot brands and promotions. It also nests the Product,
 * activityInfo and skuInfo types. The getter for each of the seven lists turns an empty list into
 * null. It clears the list, sets the field to null and returns null, so callers test for null
 * rather than isEmpty, and later calls also return null until a setter stores a new list. Setters
 * store the list reference they are given. Product and skuInfo are inner classes, so creating one
 * needs an enclosing UProduct instance; activityInfo is static and does not.
 */
package com.evtaza.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 产品列表
 * 
 */
public class UProduct {
	/**
	 * Read and written through getAdvertiseList and setAdvertiseList, whose names differ from the
	 * field name.
	 */
	private List<UAdvertise> advertise_list;// 顶部轮播
	private List<Product> market_product_list;// 热销产品
	private List<UMiddleFunction> middle_function_area;// 中间楼层
	/**
	 * New products; getNew_product_list and setNew_product_list reach this field, although their
	 * names drop the s.
	 */
	private List<Product> news_product_list;
	/**
	 * All products; written by setLists and read by getProductLists.
	 */
	private List<Product> product_list;
	private List<UHotBrand> hot_brand_list; // 品牌墙
	private List<UPromotion> promotion_list;// 品牌促销

	/**
	 * 品牌促销 new list
	 * 
	 * @return null if the list is empty
	 */
	public List<UPromotion> getPromotion_list() {
		// A null field passes through as null, and a non-empty list is returned as the same
		// reference, so changes made by the caller show up in this object.
		if (promotion_list != null && promotion_list.size() == 0) {
			promotion_list.clear();
			promotion_list = null;
		}
		return promotion_list;
	}

	public List<UAdvertise> getAdvertiseList() {
		if (advertise_list != null && advertise_list.size() == 0) {
			advertise_list.clear();
			advertise_list = null;
		}
		return advertise_list;
	}

	/**
	 * Reads hot_brand_list; the setter paired with it is setHotbrandList.
	 */
	public List<UHotBrand> getHotbrandList() {
		if (hot_brand_list != null && hot_brand_list.size() == 0) {
			hot_brand_list.clear();
			hot_brand_list = null;
		}
		return hot_brand_list;
	}

	public List<Product> getMarket_product_list() {
		if (market_product_list != null && market_product_list.size() == 0) {
			market_product_list.clear();
			market_product_list = null;
		}
		return market_product_list;
	}

	/**
	 * 中间楼层 new list
	 * 
	 * @return null if the list is empty
	 */
	public List<UMiddleFunction> getMiddle_function_area() {
		if (middle_function_area != null && middle_function_area.size() == 0) {
			middle_function_area.clear();
			middle_function_area = null;
		}
		return middle_function_area;
	}

	/**
	 * 新品  new list
	 * 
	 * @return List<Product>
	 */
	public List<Product> getNew_product_list() {
		if (news_product_list != null && news_product_list.size() == 0) {
			news_product_list.clear();
			news_product_list = null;
		}
		return news_product_list;
	}

	/**
	 * Pairs with setLists rather than with a setter named after this getter.
	 */
	public List<Product> getProductLists() {
		if (product_list != null && product_list.size() == 0) {
			product_list.clear();
			product_list = null;
		}
		return product_list;
	}

	public void setAdvertiseList(List<UAdvertise> advertise_list) {
		this.advertise_list = advertise_list;
	}

	/**
	 * set brand list
	 * 
	 * @param hot_brand_list
	 */
	public void setHotbrandList(List<UHotBrand> hot_brand_list) {
		this.hot_brand_list = hot_brand_list;
	}

	/**
	 * set all product list
	 * 
	 * @param lists
	 */
	public void setLists(List<Product> lists) {
		// Stores into product_list, which getProductLists returns; an empty list stored here reads
		// back as null.
		this.product_list = lists;
	}

	public void setMarket_product_list(List<Product> market_product_list) {
		this.market_product_list = market_product_list;
	}

	/**
	 * 楼层的菜单
	 * 
	 * @param middle_function_area
	 */
	public void setMiddle_function_area(List<UMiddleFunction> middle_function_area) {
		this.middle_function_area = middle_function_area;
	}

	/**
	 * 新品
	 * 
	 * @param new_product_list new list
	 */
	public void setNew_product_list(List<Product> new_product_list) {
		// Stores into news_product_list under the singular setter name.
		this.news_product_list = new_product_list;
	}

	/**
	 * 品牌促销
	 * 
	 * @param promotion_list
	 */
	public void setPromotion_list(List<UPromotion> promotion_list) {
		this.promotion_list = promotion_list;
	}

	/*----------------------------Product----------------------------*/
	public class Product {
		/**
		 * Kept only through its getter and setter; arrays are stored by reference, so edits the
		 * caller makes to the array show through.
		 */
		private int[] checkIndex;
		/**
		 * Public and without accessors, so code reads and assigns it directly; it carries the sku
		 * paths and attribute lists of UProductAttributeList.
		 */
		public UProductAttributeList attribute_list;
		private List<activityInfo> activity_info;
		private int brand_id;
		private String brandname;
		private String channel_price;
		private int collection_status;
		private List<String> detail_imgs;
		private int enterprise_id;
		private String icon_url;
		private int id;
		private String mass_packing;
		private String name;
		/**
		 * Public with no getter or setter, unlike channel_price beside it.
		 */
		public String origin_channel_price;
		private String parent_brand_id;
		private String parent_brand_name;
		private String remark;
		private String rich_text_url;
		/**
		 * Public list of standards; each UProductStandard holds its own sku_list of image, price
		 * and sku id.
		 */
		public List<UProductStandard> standard_list;
		private List<String> scroller_imgs;
		private List<skuInfo> sku_info;
		/**
		 * A primitive float, so it is 0.0 until set, and getSort_price, which boxes it to Float,
		 * never returns null.
		 */
		private float sort_price;
		private String sales_valume;
		public String sales_valume_string;
		private String standardCheckIndex;

		/**
		 * On first read, a null field gets a new empty ArrayList that is stored and returned, so
		 * callers can iterate or add without a null check. A list stored through setActivity_info
		 * is returned as the same reference.
		 */
		public List<activityInfo> getActivity_info() {
			if (activity_info == null) {
				activity_info = new ArrayList<activityInfo>();
			}
			return activity_info;
		}

		public int getBrand_id() {
			return brand_id;
		}

		/**
		 * 品牌名
		 * 
		 * @return brand name
		 */
		public String getBrandname() {
			return brandname;
		}

		public String getChannel_price() {
			return channel_price;
		}

		public int[] getCheckIndex() {
			return checkIndex;
		}

		public int getCollection_status() {
			return collection_status;
		}

		public List<String> getDetail_imgs() {
			return detail_imgs;
		}

		public int getEnterprise_id() {
			return enterprise_id;
		}

		public String getIcon_url() {
			return icon_url;
		}

		public int getId() {
			return id;
		}

		public String getMass_packing() {
			return mass_packing;
		}

		public String getName() {
			return name;
		}

		public String getParent_brand_id() {
			return parent_brand_id;
		}

		public String getParent_brand_name() {
			return parent_brand_name;
		}

		/**
		 * get product id
		 * @return product id
		 */
		public Integer getProductId() {
			// Returns the same value as getId, boxed to Integer; it is never null because id is a
			// primitive that defaults to 0.
			return id;
		}

		public String getRemark() {
			return remark;
		}

		public String getRich_text_url() {
			return rich_text_url;
		}

		public String getSales_valume() {
			return sales_valume;
		}
		
		public String getSales_valume_string() {
			return sales_valume_string;
		}
		
		public List<String> getScroller_imgs() {
			return scroller_imgs;
		}

		public List<skuInfo> getSku_info() {
			return sku_info;
		}

		public Float getSort_price() {
			return sort_price;
		}

		public String getStandardCheckIndex() {
			return standardCheckIndex;
		}

		public void setActivity_info(List<activityInfo> activity_info) {
			this.activity_info = activity_info;
		}

		public void setBrand_id(int brand_id) {
			this.brand_id = brand_id;
		}

		public void setBrandname(String brandname) {
			this.brandname = brandname;
		}

		public void setChannel_price(String channel_price) {
			this.channel_price = channel_price;
		}

		public void setCheckIndex(int[] checkIndex) {
			this.checkIndex = checkIndex;
		}

		public void setCollection_status(int collection_status) {
			this.collection_status = collection_status;
		}

		public void setDetail_imgs(List<String> detail_imgs) {
			this.detail_imgs = detail_imgs;
		}

		public void setEnterprise_id(int enterprise_id) {
			this.enterprise_id = enterprise_id;
		}

		public void setIcon_url(String icon_url) {
			this.icon_url = icon_url;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setMass_packing(String mass_packing) {
			this.mass_packing = mass_packing;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setParent_brand_id(String parent_brand_id) {
			// Null or an empty string is stored as "0", so after this setter runs the getter never
			// returns null or "". For example, "" gives "0" and "12" stays "12". A field never set
			// through here still reads as null.
			this.parent_brand_id = (parent_brand_id == null || parent_brand_id.equals("")) ? "0" : parent_brand_id;
		}

		public void setParent_brand_name(String parent_brand_name) {
			this.parent_brand_name = parent_brand_name;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setRich_text_url(String rich_text_url) {
			this.rich_text_url = rich_text_url;
		}

		public void setSales_valume(String sales_valume) {
			this.sales_valume = sales_valume;
		}

		public void setSales_valume_string(String sales_valume_string) {
			this.sales_valume_string = sales_valume_string;
		}
		
		public void setScroller_imgs(List<String> scroller_imgs) {
			this.scroller_imgs = scroller_imgs;
		}

		public void setSku_info(List<skuInfo> sku_info) {
			this.sku_info = sku_info;
		}

		public void setSort_price(float sort_price) {
			this.sort_price = sort_price;
		}

		public void setStandardCheckIndex(String standardCheckIndex) {
			this.standardCheckIndex = standardCheckIndex;
		}

	}

	/*----------------------------activityInfo----------------------------*/
	public static class activityInfo {
		/**
		 * activityInfo is a static nested class, so it can be created without a UProduct instance;
		 * Product.getActivity_info holds a list of these.
		 */
		private String condition;
		private String discount;
		private String rewards;
		/**
		 * Defaults to 0 when never set.
		 */
		private int type;
		private String uniform_price;
		private String unit;

		public String getCondition() {
			return condition;
		}

		public String getDiscount() {
			return discount;
		}

		public String getRewards() {
			return rewards;
		}

		public int getType() {
			return type;
		}

		public String getUniform_price() {
			// A null price is replaced by "" and stored, so this getter never returns null; any
			// other value, including one set later, is returned unchanged.
			if (uniform_price == null) {
				uniform_price = "";
			}
			return uniform_price;
		}

		public String getUnit() {
			return unit;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public void setRewards(String rewards) {
			this.rewards = rewards;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setUniform_price(String uniform_price) {
			this.uniform_price = uniform_price;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}
	}

	/*----------------------------skuInfo----------------------------*/
	public class skuInfo {
		/**
		 * skuInfo is an inner class like Product, so each instance is tied to an enclosing
		 * UProduct.
		 */
		private String attr;
		private int id;
		private String sellprice;

		public String getAttr() {
			// Only the exact text "[]" is rewritten to "" and stored. Null is returned as null,
			// and any other value, such as "[a]", passes through unchanged.
			if ("[]".equals(attr)) {
				attr = "";
			}
			return attr;
		}

		public int getId() {
			return id;
		}

		public String getSellprice() {
			// A null price reads as the string "0.0", and that value is stored, so code that
			// parses it as a number gets zero instead of failing on null.
			if (sellprice == null) {
				sellprice = "0.0";
			}
			return sellprice;
		}

		public void setAttr(String attr) {
			this.attr = attr;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setSellprice(String sellprice) {
			this.sellprice = sellprice;
		}
	}

}
