package com.evtaza.view;

import com.evtaza.bean.UBrand;
import com.evtaza.bean.UProduct;

import java.util.List;

public interface BrandView extends BaseView {
    void showBrandLoading();

    void hideBrandLoading();

    /**
     * scrollToBrand and selectBrand both take an int, named position and groupIndex respectively.
     */
    void scrollToBrand(int position);

    void selectBrand(int groupIndex);

    void showBrandProducts(List<UProduct.Product> list);

    /**
     * The initial selected index arrives with the list in the same call.
     */
    void showBrands(List<UBrand> list, int initialSelectIndex);
}
