/*
 * Holds one product for the details screen. setProduct must be called before the image getters,
 * which read straight from the product and fail on null.
 */
package com.evtaza.model;

import com.evtaza.bean.UProduct;
import com.evtaza.view.ProductHolder;

import java.util.List;

public class UProductDetailsModel implements ProductHolder {
	
	private UProduct.Product mProduct;
	
	@Override
	public UProduct.Product getProduct() {
		return mProduct;
	}
	
	@Override
	public void setProduct(UProduct.Product product) {
		mProduct = product;
	}
	
	public List<String> getDetailsImages(){
		return mProduct.getDetail_imgs();
	}
	
	public List<String> getIconImages(){
		return mProduct.getScroller_imgs();
	}
}
