/*
 * Adds to BaseView cart and sku callbacks: delete mode on and off, an empty cart, selection
 * updates, a total given as a String, and an all-checked flag.
 */
package com.evtaza.view;

import com.evtaza.bean.UProductAttributeList;
import com.evtaza.bean.UProductStandard;
import com.evtaza.util.ProductCart;

import java.util.List;

/**
 * Inherits BaseView besides its own cart display methods, so both sets must be implemented.
 */
public interface SkuView extends BaseView {
    void enterDeleteMode();

    void exitDeleteMode();

    void showEmptyCart();

    void updateSelection(List<ProductCart.ShopCartItem> shopCartItemList);

    void showSkuData(List<ProductCart.ShopCartItem> shopCartItemList, List<UProductStandard> standardList, List<UProductAttributeList.SkuPath> skuPathList);

    void showTotal(String total);

    void setAllChecked(boolean checked);

    /**
     * Takes the same three lists as showSkuData: cart items, standards and sku paths.
     */
    void updateSkuData(List<ProductCart.ShopCartItem> shopCartItemList, List<UProductStandard> standardList, List<UProductAttributeList.SkuPath> skuPathList);
}
