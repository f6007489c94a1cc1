/*
 * Refund order list: CallInfoRefund holds Refund items with a total kept as a string, and each
 * Refund keeps its ids, order code, statuses and amounts as public strings.
 */
package com.evtaza.bean;

import java.util.List;

public class URefundOrder {

	public class CallInfoRefund {
		public List<Refund> lists;
		public String total;
		
		/**
		 * lists is public too, so this getter and setLists are simply another way to reach the
		 * same field.
		 */
		public List<Refund> getLists() {
			return lists;
		}

		public void setLists(List<Refund> refunds) {
			this.lists = refunds;
		}
	}

	public class Refund {
		public String contact;
		public String delivery_refund_status;
		public String enterprise_customer_id;
		public String enterprise_id;
		public String id;
		public String insert_time;
		public String ordercode;
		public String pay_refund_status;
		public String refund_sku_amout;
		public String refund_sku_price;
		public String status;
	}
}
