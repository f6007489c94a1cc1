package com.evtaza.view;

import com.evtaza.bean.UAdvertise;
import com.evtaza.bean.UMiddleFunction;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UPromotion;

import java.util.List;

/**
 * Inherits BaseView, so home loading methods exist beside hideProgress and
 * dismissLoadingDialog.
 */
public interface HomeView extends BaseView {
    void hideEmptyHome();

    void hideHomeLoading();

    void refreshHome();

    void loadHome();

    void showAdvertises(List<UAdvertise> advertiseList);

    void showEmptyHome();

    void showHomeLoading();

    void showMiddleFunctions(List<UMiddleFunction> middleFunctions);

    void showNewProducts(List<UProduct.Product> newProductList);

    /**
     * The full list comes here, while new products and sales have their own calls.
     */
    void showProductList(List<UProduct.Product> allList);

    void showPromotions(List<UPromotion> promotions);

    void showSales(List<UProduct.Product> salesList);
}
