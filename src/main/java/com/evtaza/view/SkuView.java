package com.evtaza.view;

import com.evtaza.bean.UProductAttributeList;
import com.evtaza.bean.UProductStandard;
import com.evtaza.util.ProductCart;

import java.util.List;

/**
 * Inherits BaseView besides its own sku loading and message methods, so both sets must be
 * implemented.
 */
public interface SkuView extends BaseView {
    void showSkuLoading();

    void hideSkuLoading();

    void resetSku();

    void showSkuAttributes(List<ProductCart.ShopCartItem> shopCartItemList);

    /**
     * showSkuData and updateSkuData take the same three lists in the same order; change both
     * signatures together.
     */
    void showSkuData(List<ProductCart.ShopCartItem> shopCartItemList, List<UProductStandard> shopCartItemList2, List<UProductAttributeList.SkuPath> skuPathList);

    void showSkuMessage(String tip);

    void setSkuEnabled(boolean isEnabled);

    void updateSkuData(List<ProductCart.ShopCartItem> shopCartItemList, List<UProductStandard> shopCartItemList2, List<UProductAttributeList.SkuPath> skuPathList);
}
