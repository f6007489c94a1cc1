/*
 * Adds to BaseView a product list callback, an empty-result callback and getApiName.
 */
package com.evtaza.view;

import com.evtaza.bean.UProduct;

import java.util.List;

public interface ProductListView extends BaseView {
    void showProducts(List<UProduct.Product> list);

    String getApiName();

    void showNoProducts();
}
