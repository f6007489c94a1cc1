/*
 * Declares a getter and setter pair for one list of BCustomerBean.Customer.
 */
package com.evtaza.view;

import com.evtaza.bean.BCustomerBean;

import java.util.List;

public interface CustomerListHolder {
    List<BCustomerBean.Customer> getBCustomerList();

    void setBCustomerList(List<BCustomerBean.Customer> list);
}
