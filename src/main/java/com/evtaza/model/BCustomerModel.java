/*
 * Holds the customer list. The setter empties the previous list object and then keeps the caller's
 * list itself.
 */
package com.evtaza.model;

import com.evtaza.bean.BCustomerBean;
import com.evtaza.view.CustomerListHolder;

import java.util.ArrayList;
import java.util.List;

public class BCustomerModel implements CustomerListHolder {
	
	List<BCustomerBean.Customer> customers = new ArrayList<BCustomerBean.Customer>();
	
	@Override
	public List<BCustomerBean.Customer> getBCustomerList() {
		return customers;
	}

	@Override
	public void setBCustomerList(List<BCustomerBean.Customer> mBCustomerList) {
		// Any caller still holding the old list from getBCustomerList sees it emptied.
		customers.clear();
		customers = mBCustomerList;
	}

}
