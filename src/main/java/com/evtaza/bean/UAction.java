/*
 * Action attached to an item: an id, a name and a Parameter holding the brand id and the product,
 * shop, title and url values it carries.
 */
package com.evtaza.bean;

public class UAction {
	public int id;
	public String name;
	public Parameter parameter;

	public class Parameter {
		public int brandId;
		public String productId;
		public String productName;
		public String productPrice;
		public String productRemark;
		public String productSpec;
		public String shopId;
		public String title;
		public String url;
	}
}
