package com.evtaza.view;

import com.evtaza.bean.UOrderBean;

import java.util.List;

/**
 * Inherits BaseView, so showError sits beside cancelOrder and showOrderTipText.
 */
public interface OrderListView extends BaseView {
    void showEmpty();

    void showRefundNotice();

    void showCancelSuccess();

    void showCancelFailure();

    void cancelOrder(String orderId);

    /**
     * The boolean comes before the list; showOrders takes the list alone.
     */
    void showOrdersPaged(boolean isAppend, List<UOrderBean.Order> orderList);

    /**
     * orderId then price, both String, so the compiler cannot catch swapped arguments.
     */
    void openPayment(String orderId, String price);

    void showOrderTipText(String text);

    void showOrders(List<UOrderBean.Order> orderList);
}
