/*
 * Declares the pay view callbacks on top of BaseView: showing order, settlement and pay type data,
 * selecting pay items, reading form fields, and outcomes such as starting prepay or finding no pay
 * platform.
 */
package com.evtaza.view;

import com.evtaza.bean.UOrderDetails;
import com.evtaza.bean.UPayType;

import java.util.List;

public interface PayView extends BaseView {
    void setPayItemId(int payItemId);

    /**
     * Header, delivery time options and user info arrive together in one call.
     */
    void showPayInfo(UOrderDetails.OrderHeader header, List<String> timeOptions, UOrderDetails.UserInfo userInfo);

    void showPayItem(UPayType.Items payType);

    void showOrderBody(List<UOrderDetails.orderBody> itemList);

    /**
     * selectPayItems has the same signature, a list plus an int index, so only the method name
     * tells the two apart.
     */
    void showPayItems(List<UPayType.Items> paymentMethodList, int selectedIndex);

    /**
     * Takes the time options again, as showPayInfo does, plus the selected time as a String.
     */
    void showPayOptions(List<String> timeOptions, String selectedTime);

    void selectPayItem(UPayType.Items payType);

    void showPayTypes(List<UPayType> payType);

    void selectPayItems(List<UPayType.Items> paymentMethodList, int selectedIndex);

    void showSettlements(List<UOrderDetails.OrderSettlement> settlementList);

    void showPayTip(String tip);

    void openOrderBodies();

    void startPrePay(String platform);

    /**
     * Form values are returned as String, so callers get them unparsed.
     */
    String getContact();

    String getTel();

    String getAddress();

    void showTip(String tip);

    String getRemark();

    String getDeliveryTime();

    void removeOrderedFromCart();

    void onNoPayPlatform();

    void onOtherPayPlatform();

    void showNoPayItems();
}
