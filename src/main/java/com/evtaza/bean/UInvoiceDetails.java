/*
 * Invoice detail data: head and body are label and value rows, and foot reuses
 * UOrderDetails.ActionList entries.
 */
package com.evtaza.bean;

import java.util.List;

/**
 * 发票详情
 * 
 */
public class UInvoiceDetails {
	public List<Item> head;
	public List<Item> body;
	public List<UOrderDetails.ActionList> foot;

	public class Item {
		public String label;
		public String value;
	}
}
