/*
 * Declares a holder of one refund list: add one refund, get the list, or replace it.
 */
package com.evtaza.view;

import com.evtaza.bean.URefundOrder;

import java.util.List;

public interface RefundListHolder {
    void addRefund(URefundOrder.Refund refund);

    List<URefundOrder.Refund> getRefundList();

    void setRefundList(List<URefundOrder.Refund> list);
}
