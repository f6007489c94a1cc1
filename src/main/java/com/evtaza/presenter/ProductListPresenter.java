/*
 * Fetches the whole product catalogue from "C_ProductList", groups it into parent brands with
 * child brands, caches both in a UMarketModel, and shows one brand's products through a BrandView.
 * loadProducts always goes to the network, while refreshProducts reuses the cached lists when they
 * exist. Both paths then choose a brand, the one in UBean.mBrandId if it exists and otherwise the
 * first, and hand its products to applySorting. The sort direction lives in the static fields
 * UBean.mSalesSorting and UBean.mPriceSorting, so it is shared with other code reading UBean and
 * outlives this presenter. applySorting applies the direction and records the shown list, which
 * the toggle and reset methods re-sort.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UBrand;
import com.evtaza.bean.UChild;
import com.evtaza.bean.UProduct;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.model.UMarketModel;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.ProductComparators;
import com.evtaza.view.BrandDataHolder;
import com.evtaza.view.BrandView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductListPresenter {

    private BrandDataHolder model;
    private BrandView view;

    /**
     * The list last passed to applySorting, which is the list the view is showing. It stays null
     * until a brand has been shown, and the toggle and reset methods re-sort this same list.
     */
    private List<UProduct.Product> products;
    /**
     * Starts at -1 and is set by refreshProducts and parseProducts to the chosen brand.
     * selectBrand and selectChild do not change it.
     */
    private int brandId = -1;

    public ProductListPresenter(BrandView view) {
        this.view = view;
        this.model = new UMarketModel();
    }

    public void loadProducts(Context context) {
        this.view.showProgress("加载中...");
        requestProducts("", "", context);
    }

    public void refreshProducts(Context context) {
        // A cache with no products sends a full request instead of reusing the cache.
        if (this.model.getProductList() == null || this.model.getProductList().size() == 0) {
            this.view.showProgress("加载中...");
            requestProducts("", "", context);
            return;
        }
        List<UBrand> brands = this.model.getBrandList();
        Boolean hasChoose = Boolean.valueOf(false);
        // For example, if UBean.mBrandId is 7 and the cached brands are 3 and 7, brand 7 is
        // chosen. If UBean.mBrandId is 9, or is -1, brand 3 is chosen because it comes first.
        if (UBean.mBrandId != -1) {
            for (UBrand brand : brands) {
                if (UBean.mBrandId == brand.getBrandId()) {
                    hasChoose = Boolean.valueOf(true);
                    break;
                }
            }
            if (hasChoose.booleanValue()) {
                this.brandId = UBean.mBrandId;
            } else {
                this.brandId = brands.get(0).getBrandId();
            }
        } else {
            this.brandId = brands.get(0).getBrandId();
        }
        // The brand list is non-empty here because it was built from the same non-empty product
        // list.
        List<UProduct.Product> products = this.model.getProductsByBrandId(this.brandId);
        // If the chosen brand has no products, the cache is dropped and the empty state is
        // shown, with no new request.
        if (products == null || products.size() <= 0) {
            this.model.clearData();
            this.view.showNoProducts();
            return;
        }
        this.view.showBrands(brands, this.model.getBrandIndex(this.brandId));
        applySorting(products);
    }

    public void selectBrand(int id) {
        applySorting(this.model.getProductsByBrandId(id));
    }

    public void selectChild(int brandPosition, int childPosition) {
        // Both positions must index into the cached brand list and that brand's child list, or get
        // throws.
        applySorting(this.model.getBrandList().get(brandPosition).getChildList().get(childPosition).getProductList());
    }

    /**
     * Needs a cached brand list with at least one entry.
     */
    public void selectFirstBrand() {
        List<UBrand> brands = this.model.getBrandList();
        this.view.showBrands(brands, this.model.getBrandIndex(brands.get(0).getBrandId()));
        applySorting(this.model.getProductsByBrandId(brands.get(0).getBrandId()));
    }

    private void requestProducts(String brandId, String brandName, Context context) {
        UrlBuilder urlBuilderSecret = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
        params.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        params.add(new BasicNameValuePair("channelId", PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        // A limit of 99999 asks for the whole catalogue in one page. Grouping and brand choice are
        // then done on the device.
        params.add(new BasicNameValuePair("l", "99999"));
        // The brand filter is added only when both id and name are non-empty, and every caller in
        // this class passes empty strings.
        if (!"".equals(brandId) && !"".equals(brandName)) {
            params.add(new BasicNameValuePair("brandId", brandId));
            params.add(new BasicNameValuePair("name", brandName));
        }
        params.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        String productUrl = urlBuilderSecret.buildQueryUrl("C_ProductList", "", params);
        Log.w("Rest", "C_ProductList>>>url>>>" + productUrl);
        OkHttpUtils.get(productUrl, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                ProductListPresenter.this.view.hideProgress();
                ProductListPresenter.this.parseProducts(result, context);
                // Records the response time in whole seconds: 12345678 ms becomes "12345". The
                // value is written only after parsing has finished.
                AppConstants.lastMessage = String.valueOf(System.currentTimeMillis() / 1000L);
            }

            @Override
            public void onError(Exception e) {
                // hideProgress is not called on failure, unlike in onSuccess.
                ProductListPresenter.this.view.showError(e.getMessage());
            }
        });
    }

    private void parseProducts(String result, Context context) {
        ApiResponse response = new ApiResponse();
        response.parseResponse(result);
        // When checkLogin returns false, nothing else runs and no view method is called.
        if (response.checkLogin(context)) {
            if (response.getSuccess() != 1) {
                this.view.showError(response.getErrorMsg());
                return;
            }
            String info = response.getCallInfo();
            if ("".equals(info)) {
                this.model.clearData();
                this.view.showNoProducts();
                return;
            }
            Gson gson = new Gson();
            UProduct productData = null;
            try {
                productData = gson.fromJson(info, UProduct.class);
            } catch (Exception e) {
                this.view.showError(e.getMessage());
                return;
            }
            List<UProduct.Product> products = productData.getProductLists();
            // A parsed response with no products clears the cache in the same way as an empty
            // callInfo, so refreshProducts will request again next time.
            if (products == null || products.size() <= 0) {
                this.model.clearData();
                this.view.showNoProducts();
                return;
            }
            this.model.setProductList(products);
            List<UBrand> brandProducts = groupByBrand(products);
            this.model.setBrandList(brandProducts);
            Boolean hasChoose = Boolean.valueOf(false);
            if (UBean.mBrandId != -1) {
                for (UBrand brand : brandProducts) {
                    if (brand.getBrandId() == UBean.mBrandId) {
                        hasChoose = Boolean.valueOf(true);
                        break;
                    }
                }
                if (hasChoose.booleanValue()) {
                    this.brandId = UBean.mBrandId;
                } else {
                    // groupByBrand adds at least one brand for each product, so this list has an
                    // entry here.
                    this.brandId = brandProducts.get(0).getBrandId();
                }
            } else {
                this.brandId = brandProducts.get(0).getBrandId();
            }
            this.view.showBrands(brandProducts, this.model.getBrandIndex(this.brandId));
            applySorting(this.model.getProductsByBrandId(this.brandId));
        }
    }

    /**
     * Brands keep the order in which they first appear, and so do children within a brand. For
     * example, products A (parent 1, brand 10), B (parent 2, brand 20) and C (parent 1, brand 11)
     * give [1: {10: [A], 11: [C]}, 2: {20: [B]}].
     */
    private List<UBrand> groupByBrand(List<UProduct.Product> products) {
        List<UBrand> uBrands = new ArrayList<>();
        for (UProduct.Product product : products) {
            // A missing or blank parent id is written back into the product as "0", so those
            // products fall under parent brand 0.
            if(product.getParent_brand_id() == null || product.getParent_brand_id().equals("")) {
                product.setParent_brand_id("0");
            }
            UBrand parentBrand = null;
            for (UBrand brand : uBrands) {
                String brandId = "" + brand.getBrandId();
                // Parents are matched by comparing the brand id, turned into text, with the
                // product's parent id string.
                if (brandId.equals(product.getParent_brand_id())) {
                    parentBrand = brand;
                    break;
                }
            }
            if (parentBrand == null) {
                // The parent id must be a decimal integer here, or Integer.valueOf throws
                // NumberFormatException.
                parentBrand = new UBrand(Integer.valueOf(product.getParent_brand_id()), product.getParent_brand_name());
            }
            UChild child = null;
            for (UChild uChild : parentBrand.getChildList()) {
                if (uChild.getChildId() == product.getBrand_id()) {
                    child = uChild;
                    break;
                }
            }
            if (child == null) {
                child = new UChild(product.getBrand_id(), product.getBrandname());
            }
            child.addProduct(product);
            if (!parentBrand.getChildList().contains(child)) {
                parentBrand.addChild(child);
            }
            // New children and brands are linked only once. A child or brand that was found is
            // already present, so the checks skip it.
            if (!uBrands.contains(parentBrand)) {
                uBrands.add(parentBrand);
            }
        }
        return uBrands;
    }

    public List<UProduct.Product> getProducts() {
        return this.model.getProductList();
    }

    public UProduct.Product getProductById(int Id) {
        return this.model.getProductById(Id);
    }

    public void toggleSalesSorting() {
        UBean.mPriceSorting = 0;
        // Each tap cycles 0 → 1 → -1 → 1 → -1. Choosing sales resets the price direction to 0, so
        // only one sort is active at a time.
        if (UBean.mSalesSorting == 0) {
            UBean.mSalesSorting = 1;
        } else if (UBean.mSalesSorting == 1) {
            UBean.mSalesSorting = -1;
        } else {
            UBean.mSalesSorting = 1;
        }
        this.view.showSalesSort(UBean.mSalesSorting);
        // Before any list has been shown, only the sort indicator changes.
        if (this.products == null)
            return;
        ProductComparators.SalesComparator salesComparator = new ProductComparators.SalesComparator();
        Collections.sort(this.products, salesComparator);
        applySorting(this.products);
    }

    public void togglePriceSorting() {
        UBean.mSalesSorting = 0;
        // Same cycle as the sales toggle, and the sales direction is reset to 0.
        if (UBean.mPriceSorting == 0) {
            UBean.mPriceSorting = 1;
        } else if (UBean.mPriceSorting == 1) {
            UBean.mPriceSorting = -1;
        } else {
            UBean.mPriceSorting = 1;
        }
        this.view.showPriceSort(UBean.mPriceSorting);
        if (this.products == null)
            return;
        ProductComparators.PriceComparator priceComparator = new ProductComparators.PriceComparator();
        Collections.sort(this.products, priceComparator);
        applySorting(this.products);
    }

    public void applySorting(List<UProduct.Product> productList) {
        // Sales sorting wins when it is set. If both directions are 0, the list keeps the order it
        // arrived in. The given list is sorted in place and then kept as products.
        if(UBean.mSalesSorting != 0) {
            ProductComparators.SalesComparator salesComparator = new ProductComparators.SalesComparator();
            Collections.sort(productList, salesComparator);
        } else if(UBean.mPriceSorting != 0) {
            ProductComparators.PriceComparator priceComparator = new ProductComparators.PriceComparator();
            Collections.sort(productList, priceComparator);
        }
        this.products = productList;
        this.view.showBrandProducts(this.products);
    }

    public void resetSorting() {
        UBean.mPriceSorting = 0;
        UBean.mSalesSorting = 0;
        this.view.showDefaultSort();
        if (this.products == null) {
            return;
        }
        // The products are put back in id order first. applySorting then sees both directions at 0
        // and keeps that order.
        ProductComparators.ProductIdComparator idComparator = new ProductComparators.ProductIdComparator();
        Collections.sort(this.products, idComparator);
        applySorting(this.products);
    }
}
