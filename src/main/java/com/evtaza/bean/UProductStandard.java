/*
 * Plain data holder for a product standard; its public fields carry the check and enable flags and
 * the SKUs under it.
 */
package com.evtaza.bean;

import java.util.List;

/**
 * 产品标准
 */
public class UProductStandard {
	public String id;
	public int is_check; // 默认选中
	public int is_enable; // 是否可用
	public String name; // 标准
	public List<StandardSku> sku_list; // 具体标准

	public class StandardSku {
		public String imgurl;
		public String sellprice;
		public String sku_id;
	}
}
