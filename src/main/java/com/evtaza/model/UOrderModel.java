/*
 * Holds the order list. setOrderList empties the previous list object and then adopts the caller's
 * list. addOrder appends to whichever list is current, including one the caller passed in.
 */
package com.evtaza.model;

import com.evtaza.bean.UOrderBean;
import com.evtaza.view.OrderListHolder;

import java.util.ArrayList;
import java.util.List;

public class UOrderModel implements OrderListHolder {
	
	private List<UOrderBean.Order> mOrderList = new ArrayList<UOrderBean.Order>();
	
	@Override
	public List<UOrderBean.Order> getOrderList() {
		return mOrderList;
	}
	
	@Override
	public void setOrderList(List<UOrderBean.Order> mOrderList) {
		this.mOrderList.clear();
		this.mOrderList = mOrderList;
	}

	@Override
	public void addOrder(UOrderBean.Order order) {
		mOrderList.add(order);
	}

}
