/*
 * Declares storage for brand and product lists: whole-list setters and getters, product lookup by
 * id, products by brand id, and clearData.
 */
package com.evtaza.view;

import com.evtaza.bean.UBrand;
import com.evtaza.bean.UProduct;

import java.util.List;

public interface BrandDataHolder {
    void clearData();

    /**
     * Maps a brand id to an int index; what an unknown id returns is left to each implementer.
     */
    int getBrandIndex(int brandId);

    List<UBrand> getBrandList();

    UProduct.Product getProductById(int id);

    List<UProduct.Product> getProductList();

    List<UProduct.Product> getProductsByBrandId(int brandId);

    void setBrandList(List<UBrand> list);

    void setProductList(List<UProduct.Product> list);
}
