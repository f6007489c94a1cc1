/*
 * Declares a getter and setter for one UProduct.Product.
 */
package com.evtaza.view;

import com.evtaza.bean.UProduct;

public interface ProductHolder {
    UProduct.Product getProduct();

    void setProduct(UProduct.Product product);
}
