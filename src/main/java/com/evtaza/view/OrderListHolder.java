/*
 * Declares a holder of one order list: add one order, get the list, or replace it.
 */
package com.evtaza.view;

import com.evtaza.bean.UOrderBean;

import java.util.List;

public interface OrderListHolder {
    void addOrder(UOrderBean.Order order);

    List<UOrderBean.Order> getOrderList();

    void setOrderList(List<UOrderBean.Order> list);
}
