package com.evtaza.view;

import com.evtaza.bean.UOrderDetails;

import java.util.List;

/**
 * Inherits BaseView; order tips and the logistics URL have their own String methods besides
 * showProgress.
 */
public interface OrderDetailView extends BaseView {
    String getOrderId();

    void payOrder();

    void hideOrderActions();

    void cancelOrder();

    void confirmReceipt();

    void openRefund();

    void showOrderActions(List<UOrderDetails.ActionList> actionList);

    /**
     * Takes header and items together, while showOrderItems takes items alone.
     */
    void showOrderInfo(UOrderDetails.OrderHeader header, List<UOrderDetails.orderBody> itemList);

    void showOrderItems(List<UOrderDetails.orderBody> itemList);

    void setLogisticsQueryUrl(String url);

    void showOrderSettlements(List<UOrderDetails.OrderSettlement> settlementList);

    void showOrderTip(String response);

    /**
     * Order id first, price second; both are String, so swapped arguments still compile.
     */
    void openPayment(String orderId, String price);

    void showWorkFlow(List<UOrderDetails.WorkFlowList> workFlowList);

    void hideWorkFlow();
}
