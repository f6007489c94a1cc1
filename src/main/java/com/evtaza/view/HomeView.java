/*
 * Declares the home view callbacks for six sections, each with a show method that takes its list
 * and a hide method that takes nothing.
 */
package com.evtaza.view;

import com.evtaza.bean.UAdvertise;
import com.evtaza.bean.UMiddleFunction;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UPromotion;

import java.util.List;

/**
 * Inherits BaseView, so each home section's show and hide methods exist beside showProgress,
 * hideProgress and dismissLoadingDialog.
 */
public interface HomeView extends BaseView {
    void hidePromotions();

    void hideSales();

    void hideMiddleFunctions();

    void hideAdvertises();

    void showAdvertises(List<UAdvertise> advertiseList);

    void hideNewProducts();

    void hideSellProducts();

    void showMiddleFunctions(List<UMiddleFunction> middleFunctions);

    /**
     * showSellProducts, showNewProducts and showSales all take List<UProduct.Product>, so passing
     * one section's list to another still compiles.
     */
    void showSellProducts(List<UProduct.Product> sellList);

    void showNewProducts(List<UProduct.Product> newProductList);

    void showPromotions(List<UPromotion> promotions);

    void showSales(List<UProduct.Product> salesList);
}
