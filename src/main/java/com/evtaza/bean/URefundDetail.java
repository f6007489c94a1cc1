/*
 * Refund detail data held in public fields, nearly all of them strings. RefundDetails carries the
 * order code, prices, images, remarks, status and workflow entries. Its order_detail_list holds
 * Detail items with product, SKU, price and refunded amount fields.
 */
package com.evtaza.bean;

import java.util.List;

/**
 * 
 * 退款详情
 *
 */
public class URefundDetail {

	public class RefundDetails {
		public String additional_costs;
		public String apply_price;
		public String enterprise_name;
		public List<String> img_list;
		public String insert_time;
		public String order_code;
		public List<Detail> order_detail_list;
		public String refund_price;
		public String refund_remark;// 操作留言
		public String remark;// 备注
		public String status;
		public String subtotal;
		public List<UOrderDetails.WorkFlowList> workflowList;
	}

	public class Detail {
		public String price;
		public String product_id;
		public String product_img;
		public String product_name;
		public String product_sku_attr;
		public String product_sku_id;
		public String refund_sku_amout;
		public String sell_unit_string;
	}
}
