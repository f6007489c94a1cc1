package com.evtaza.view;

import com.evtaza.bean.UOrderDetails;

import java.util.List;

/**
 * Inherits BaseView; order tips and results have their own String methods besides showProgress.
 */
public interface OrderDetailView extends BaseView {
    String getOrderId();

    void hideOrderEmpty();

    void showOrderEmpty();

    void confirmOrder();

    void hideDeliveryDialog();

    void showDeliveryDialog();

    void showOrderActions(List<UOrderDetails.ActionList> actionList);

    /**
     * Takes header and items together, while showOrderItems takes items alone.
     */
    void showOrderInfo(UOrderDetails.OrderHeader header, List<UOrderDetails.orderBody> itemList);

    void showOrderItems(List<UOrderDetails.orderBody> itemList);

    void showOrderResult(String response);

    void showOrderSettlements(List<UOrderDetails.OrderSettlement> settlementList);

    void showOrderTip(String response);

    /**
     * Number first, company second; both are String, so swapped arguments still compile.
     */
    void showTrackingInfo(String logisticsNo, String logisticsCompany);

    void showWorkFlow(List<UOrderDetails.WorkFlowList> workFlowList);

    void refreshOrder();
}
