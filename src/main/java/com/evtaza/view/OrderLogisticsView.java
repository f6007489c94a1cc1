package com.evtaza.view;

import com.evtaza.bean.UInvoiceDetails;
import com.evtaza.bean.UOrderDetails;

import java.util.List;

/**
 * Inherits BaseView; showBody and showHead take the same UInvoiceDetails.Item list type.
 */
public interface OrderLogisticsView extends BaseView {
    void onConfirmFailed();

    void hideActions();

    void showActions(List<UOrderDetails.ActionList> actionList);

    void showBody(List<UInvoiceDetails.Item> body);

    void onConfirmed();

    void showHead(List<UInvoiceDetails.Item> head);

    String getInvoiceId();
}
