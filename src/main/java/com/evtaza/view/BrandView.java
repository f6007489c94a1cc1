package com.evtaza.view;

import com.evtaza.bean.UBrand;
import com.evtaza.bean.UProduct;

import java.util.List;

public interface BrandView extends BaseView {
    void showNoProducts();

    void showDefaultSort();

    /**
     * showPriceSort and showSalesSort take the sort order: 1 for up, -1 for down.
     */
    void showPriceSort(int order);

    void showSalesSort(int order);

    void showBrandProducts(List<UProduct.Product> list);

    /**
     * The initial selected index arrives with the list in the same call.
     */
    void showBrands(List<UBrand> list, int initialSelectIndex);
}
