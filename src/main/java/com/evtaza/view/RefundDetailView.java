/*
 * Adds to BaseView refund detail callbacks: details, items, images given as Strings, a workflow
 * list and an image dialog.
 */
package com.evtaza.view;

import com.evtaza.bean.UOrderDetails;
import com.evtaza.bean.URefundDetail;

import java.util.List;

public interface RefundDetailView extends BaseView {
    void hideRefundFlow();

    void showNoRefundImages();

    void showRefundDetail(URefundDetail.RefundDetails details);

    /**
     * Reuses UOrderDetails.WorkFlowList, the same type OrderDetailView.showWorkFlow takes.
     */
    void showRefundFlow(List<UOrderDetails.WorkFlowList> workFlowList);

    void showRefundImages(List<String> images);

    void showRefundItems(List<URefundDetail.Detail> details);

    void showImageDialog(String imageUrl);
}
