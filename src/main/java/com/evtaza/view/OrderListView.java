package com.evtaza.view;

import com.evtaza.bean.UOrderBean;

import java.util.List;

/**
 * Inherits BaseView, so showError sits beside showOrderMessage and showOrderTipText.
 */
public interface OrderListView extends BaseView {
    void finishLoading();

    void hideOrderListEmpty();

    void refreshOrders();

    void showOrderListEmpty();

    void showOrderMessage(String noData);

    /**
     * The boolean comes before the list; showOrders takes the list alone.
     */
    void showOrdersPaged(boolean isAppend, List<UOrderBean.Order> orderList);

    /**
     * orderId then status, both String, so the compiler cannot catch swapped arguments.
     */
    void showOrderStatusChange(String orderId, String status);

    void showOrderTipText(String text);

    void showOrders(List<UOrderBean.Order> orderList);
}
