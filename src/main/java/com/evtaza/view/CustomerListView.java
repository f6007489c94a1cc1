/*
 * Adds to BaseView one callback that receives a list of customers.
 */
package com.evtaza.view;

import com.evtaza.bean.BCustomerBean;

import java.util.List;

public interface CustomerListView extends BaseView {
    void showCustomers(List<BCustomerBean.Customer> list);
}
