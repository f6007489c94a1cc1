package com.evtaza.view;

import com.evtaza.bean.UProduct;

import java.util.List;

/**
 * Inherits BaseView besides these product display methods.
 */
public interface ProductDetailView extends BaseView {
    void setFavorite(boolean favorite);

    void showActivities(List<UProduct.activityInfo> activityList);

    void showProduct(UProduct.Product product);

    /**
     * showMessageDialog and showProductTip both take a parameter named BrandName.
     */
    void showMessageDialog(String BrandName);

    void showPictures(List<String> imagesList);

    void showProductPrice(UProduct.Product product);

    void showProductResult(String result);

    void showProductStock(UProduct.Product product);

    void showProductTip(String BrandName);

    void showSkuInfo(UProduct.skuInfo product);

    /**
     * Takes the same UProduct.Product type as showProduct, showProductPrice and showProductStock.
     */
    void updateProduct(UProduct.Product product);
}
