package com.evtaza.view;

import android.graphics.Bitmap;

import com.evtaza.bean.UOrderDetails;

import java.util.List;

/**
 * Does not extend BaseView, so showLoading and hideLoading here are separate from
 * hideProgress.
 */
public interface OrderInfoView {
    void openPhoto(int index);

    void showHeader(UOrderDetails.OrderHeader header);

    void showOrderBody(List<UOrderDetails.orderBody> itemList);

    void showImages(List<Bitmap> imageList);

    void showSubtotal(String subtotal);

    void showAlert(String message);

    void showAddress(String address);

    void showLoading();

    void showMessage(String tip);

    void hideLoading();

    void showPhotoPicker();

    void reload();

    /**
     * The refund amounts and remark are read back from the view, all as String.
     */
    String getRefundTotal();

    String getAdditionalCosts();

    String getRemark();

    void showRefundSubmitted();

    String getRefundSubtotal();
}
