package com.evtaza.view;

import android.graphics.Bitmap;

import com.evtaza.bean.UOrderDetails;

import java.util.List;

/**
 * Does not extend BaseView, so showLoading and hideLoading here are separate from
 * hideProgress.
 */
public interface OrderInfoView {
    void showStatus(int statusCode);

    void showHeader(UOrderDetails.OrderHeader header);

    void showOrderBody(List<UOrderDetails.orderBody> itemList);

    void showImages(List<Bitmap> imageList);

    void showOrderNo(String orderNo);

    void showPayTime(String payTime);

    void showAddress(String address);

    void showLoading();

    void showMessage(String tip);

    void hideLoading();

    void finishPage();

    void reload();

    /**
     * Order fields are read back from the view, all as String.
     */
    String getOrderNumber();

    String getOrderTime();

    String getOrderStatus();

    void copyOrderNo();

    String getReceiverName();
}
