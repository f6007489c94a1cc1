/*
 * Holds the refund list. setRefundList empties the previous list object in place and then keeps
 * the caller's list. addRefund appends to whichever list is current, including the caller's.
 */
package com.evtaza.model;

import com.evtaza.bean.URefundOrder;
import com.evtaza.view.RefundListHolder;

import java.util.ArrayList;
import java.util.List;

public class URefundModel implements RefundListHolder {
	
	private List<URefundOrder.Refund> mRefundList = new ArrayList<URefundOrder.Refund>();
	
	@Override
	public List<URefundOrder.Refund> getRefundList() {
		return mRefundList;
	}
	
	@Override
	public void setRefundList(List<URefundOrder.Refund> mRefundList) {
		this.mRefundList.clear();
		this.mRefundList = mRefundList;
	}

	@Override
	public void addRefund(URefundOrder.Refund refund) {
		this.mRefundList.add(refund);
	}
}
