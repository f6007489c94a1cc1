/*
 * Account statement data exposed as public fields. Statement holds the totals and StatementList
 * the line items. There are option lists for amount state, payment method, type and term period,
 * and SearchList holds one string per filter. Every value in the inner classes is a string.
 */
package com.evtaza.bean;

import java.util.List;

/**
 * 
 * 流水帐
 * 
 */
public class UStatement {

	public List<BillAmount> BillAmountList; // 帐单金额

	public List<StatementPayment> BillPaymentList; // 支付方式

	public Statement BillStatistics;

	public List<StatementList> BillItems;

	public List<StatementType> BillTypeList;

	/**
	 * The field shares its name with the inner class TermPeriodList, as SearchList does below;
	 * Java keeps field and type names apart, so both compile.
	 */
	public List<TermPeriodList> TermPeriodList;

	public SearchList SearchList;

	public class StatementList { // 流水帐列表
		public String amount;
		public String order_time;
		public String ordercode;
		public String platform;
		public String type;
	}

	public class Statement { // 流水帐统计
		public String bill_end_time;
		public String bill_start_time;
		public String chargeback_count;// 退货数量
		public String chargeback_total_price; // 退款总金额
		public String order_count; // 正常订单数量
		public String order_total_price;// 总金额
	}

	public class StatementType {
		public String name;
		public String type_id;
	}

	public class BillAmount { // 金额状态
		public String amount;
		public String name;
	}

	public class StatementPayment { // 支付方式
		public String name;
		public String payment_code;
	}

	public class TermPeriodList { // 账期
		public String name;
		public String term_id;
	}

	public class SearchList {
		public String bill_payment;
		public String bill_period;
		public String bill_type;
		public String term_period;
	}
}
