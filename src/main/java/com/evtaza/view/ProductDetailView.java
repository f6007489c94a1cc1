/*
 * Adds to BaseView product detail callbacks: product, pictures, activities, sku info, favorite
 * state, a detail page URL and several dialogs.
 */
package com.evtaza.view;

import com.evtaza.bean.UProduct;

import java.util.List;

public interface ProductDetailView extends BaseView {
    void setFavorite(boolean favorite);

    void showActivities(List<UProduct.activityInfo> activityList);

    void showProduct(UProduct.Product product);

    void showMessageDialog(String message);

    void showPictures(List<String> imagesList);

    void showBuyNowDialog(UProduct.Product product);

    void showProductResult(String result);

    void showAttributeDialog(UProduct.Product product);

    /**
     * Takes a String URL like ActionView.loadPage, but this interface does not extend ActionView,
     * so the two calls are separate.
     */
    void loadDetailPage(String url);

    void showSkuInfo(UProduct.skuInfo skuInfo);

    /**
     * Takes the same UProduct.Product type as showProduct, showBuyNowDialog and showAttributeDialog.
     */
    void showAddToCartDialog(UProduct.Product product);
}
