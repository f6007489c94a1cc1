package com.evtaza.view;

import com.evtaza.bean.UPayType;

import java.util.List;

/**
 * Parallel to PayView but separate; neither extends the other, so a change to one does not reach
 * the other.
 */
public interface PaymentView extends BaseView {
    void selectPaymentItem(UPayType.Items paymentMethod);

    void selectPaymentItems(List<UPayType.Items> paymentMethodList, int position);

    void setCouponCode(String couponCode);

    void showPayMethod(int position);

    void showPayTypes(List<UPayType> payTypeList);

    void showPaymentItem(UPayType.Items paymentMethod);

    /**
     * The index is named selectedIndex here and position in selectPaymentItems; both are plain
     * int.
     */
    void showPaymentItems(List<UPayType.Items> paymentMethodList, int selectedIndex);

    void showPaymentTip(String tip);

    void refreshPayment();

    void showPaymentResult(String result);

    void submitPayment();
}
