/*
 * Recharge data: lists of offline transfer accounts, amount options and payment methods, plus
 * account, phone and remark strings, each with a getter and setter. Only getPaymentList changes
 * what it returns, giving null for both a null and an empty list without altering the stored
 * field. The three inner classes are non-static, so each instance needs an enclosing URecharge.
 */
package com.evtaza.bean;

import java.util.List;

/**
 * 
 * 充值
 *
 */
public class URecharge {
	public class Payment { // 充值方式
		private String name;
		private String payment_code;

		public String getName() {
			return name;
		}

		public String getPayment_code() {
			return payment_code;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPayment_code(String payment_code) {
			this.payment_code = payment_code;
		}
	}

	public class account { // 线下转账账号
		private String account_name;
		private String bank_account;
		private String bank_name;

		public String getAccount_name() {
			return account_name;
		}

		public String getBank_account() {
			return bank_account;
		}

		public String getBank_name() {
			return bank_name;
		}

		public void setAccount_name(String account_name) {
			this.account_name = account_name;
		}

		public void setBank_account(String bank_account) {
			this.bank_account = bank_account;
		}

		public void setBank_name(String bank_name) {
			this.bank_name = bank_name;
		}
	}

	public class amount { // 金额
		private String name;
		private String price;

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}

	private List<account> accountList; // 转账账号
	private List<amount> amountList; // 充值金额
	private List<Payment> PaymentList; // 充值方式
	/**
	 * A single String, separate from accountList and from the inner class named account;
	 * getAccount returns this string.
	 */
	private String account;

	private String tel;
	private String remark;

	public String getAccount() {
		return account;
	}

	public List<account> getAccountList() {
		return accountList;
	}

	public List<amount> getAmountList() {
		return amountList;
	}

	public List<Payment> getPaymentList() {
		// Null and empty both give null here, but unlike the UProduct getters, the field still
		// holds the empty list afterwards.
		if (PaymentList == null)
			return null;
		if (PaymentList.size() == 0)
			return null;
		return PaymentList;
	}

	public String getRemark() {
		return remark;
	}

	public String getTel() {
		return tel;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAccountList(List<account> accountList) {
		this.accountList = accountList;
	}

	public void setAmountList(List<amount> amountList) {
		this.amountList = amountList;
	}

	public void setPaymentList(List<Payment> paymentList) {
		// Assigns the capitalized field without this, since the parameter name differs from it
		// only in case.
		PaymentList = paymentList;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
