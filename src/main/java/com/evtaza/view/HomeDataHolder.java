/*
 * Declares storage for home data, with setters for advertise, middle function, promotion, new
 * product, product and sales lists but getters only for all products and promotions. No getter
 * here returns the advertise, middle function, new product or sales lists once they are set.
 */
package com.evtaza.view;

import com.evtaza.bean.UAdvertise;
import com.evtaza.bean.UMiddleFunction;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UPromotion;

import java.util.List;

public interface HomeDataHolder {
    List<UProduct.Product> getAllProduct();

    List<UPromotion> getPromotionList();

    void setAdvertiseList(List<UAdvertise> list);

    void setMiddleFunctionList(List<UMiddleFunction> list);

    void setNewProductList(List<UProduct.Product> list);

    void setProductList(List<UProduct.Product> list);

    void setPromotionList(List<UPromotion> list);

    void setSalesList(List<UProduct.Product> list);
}
