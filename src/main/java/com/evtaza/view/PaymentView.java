/*
 * Adds to BaseView payment method callbacks whose shapes mirror several PayView calls, such as
 * setPayItemId, showPayTypes and startPrePay, plus offline and balance payment.
 */
package com.evtaza.view;

import com.evtaza.bean.UPayType;

import java.util.List;

public interface PaymentView extends BaseView {
    void selectPaymentItem(UPayType.Items paymentMethod);

    void selectPaymentItems(List<UPayType.Items> paymentMethodList, int position);

    void showTip(String tip);

    void setPayItemId(int payItemId);

    void showPayTypes(List<UPayType> payTypeList);

    void showPaymentItem(UPayType.Items paymentMethod);

    void showPaymentItems(List<UPayType.Items> paymentMethodList, int selectedIndex);

    void startPrePay(String platform);

    void showNoPayItems();

    /**
     * Takes the offline item id as a String, while setPayItemId takes an int.
     */
    void payOffline(String offlineItemId);

    void payByBalance();
}
