/*
 * Adds to BaseView refund list callbacks: a full list, a paged list with an isAppend flag, a
 * notice and an empty state.
 */
package com.evtaza.view;

import com.evtaza.bean.URefundOrder;

import java.util.List;

public interface RefundListView extends BaseView {
    void showRefunds(List<URefundOrder.Refund> list);

    void showRefundsPaged(boolean isAppend, List<URefundOrder.Refund> list);

    void showNotice(String message);

    void showNoRefunds();
}
