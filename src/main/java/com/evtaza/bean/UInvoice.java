/*
 * Invoice list: each Invoice holds its application code, creation time, id, price, invoice type,
 * status and title as strings.
 */
package com.evtaza.bean;

import java.util.List;

/**
 * 发票列表
 * 
 */
public class UInvoice {
	public List<Invoice> list;

	public class Invoice {
		public String apply_code;// 申请单号
		public String create_time;
		public String id;
		public String price;
		public String receipt_type;// 发票类型
		public String status;
		public String title;
	}
}
