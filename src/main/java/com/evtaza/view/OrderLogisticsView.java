package com.evtaza.view;

import com.evtaza.bean.UInvoiceDetails;
import com.evtaza.bean.UOrderDetails;

import java.util.List;

/**
 * Inherits BaseView; showAddedItems and showItems take the same UInvoiceDetails.Item list type.
 */
public interface OrderLogisticsView extends BaseView {
    void hideEmpty();

    void refreshLogistics();

    void showActions(List<UOrderDetails.ActionList> actionList);

    void showAddedItems(List<UInvoiceDetails.Item> added);

    void showEmpty();

    void showItems(List<UInvoiceDetails.Item> added);

    String getTrackingNo();
}
