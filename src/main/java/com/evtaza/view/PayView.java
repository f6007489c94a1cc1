package com.evtaza.view;

import com.evtaza.bean.UOrderDetails;
import com.evtaza.bean.UPayType;

import java.util.List;

/**
 * Inherits BaseView, so implementers provide its four methods besides these.
 */
public interface PayView extends BaseView {
    void showPayStatus(int statusCode);

    /**
     * Header, discount strings and user info arrive together in one call.
     */
    void showPayInfo(UOrderDetails.OrderHeader header, List<String> totalDiscount, UOrderDetails.UserInfo userInfo);

    void showPayItem(UPayType.Items payType);

    void showOrderBody(List<UOrderDetails.orderBody> itemList);

    /**
     * showPayItems and selectPayItems share a list-plus-index signature; the index is a plain int
     * with no range fixed here.
     */
    void showPayItems(List<UPayType.Items> paymentMethodList, int selectedIndex);

    void showPayOptions(List<String> optionsList, String tip);

    void selectPayItem(UPayType.Items payType);

    void showPayTypes(List<UPayType> payType);

    void selectPayItems(List<UPayType.Items> paymentMethodList, int selectedIndex);

    void showSettlements(List<UOrderDetails.OrderSettlement> settlementList);

    void showPayTip(String code);

    void submitPay();

    void showPayResult(String tip);

    /**
     * Form values, including the amount, are returned as String, so callers get them unparsed.
     */
    String getPayAmount();

    String getPayType();

    String getCouponCode();

    void setCouponCode(String couponCode);

    String getPayerName();

    String getPayerPhone();

    void confirmPay();

    void cancelPay();

    void openPayPage();

    void closePayPage();
}
