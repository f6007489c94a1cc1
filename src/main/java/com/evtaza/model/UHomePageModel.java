/*
 * Holds the home page data in memory: ads, products, promotions, middle-function entries, sales
 * and new products. Each setter swaps in the caller's list object. Each getter returns the stored
 * list itself, so changes made through it reach the model. getAllProduct merges the three product
 * lists into a new list.
 */
package com.evtaza.model;

import com.evtaza.bean.UAdvertise;
import com.evtaza.bean.UMiddleFunction;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UPromotion;
import com.evtaza.view.HomeDataHolder;

import java.util.ArrayList;
import java.util.List;

public class UHomePageModel implements HomeDataHolder {
	
	private List<UAdvertise> mAdvertiseList = new ArrayList<UAdvertise>();
	private List<UProduct.Product> mProductList = new ArrayList<UProduct.Product>();
	private List<UPromotion> mPromotionList = new ArrayList<UPromotion>();
	private List<UMiddleFunction> mMiddleFunctionList = new ArrayList<UMiddleFunction>();
	
    private List<UProduct.Product> mSalesList = new ArrayList<UProduct.Product>();
    private List<UProduct.Product> mNewProductList = new ArrayList<UProduct.Product>();
	
	public List<UAdvertise> getAdvertiseList() {
		return mAdvertiseList;
	}
	
	@Override
	public void setAdvertiseList(List<UAdvertise> mAdvertiseList) {
		this.mAdvertiseList = mAdvertiseList;
	}
	
	/**
	 * Builds a new list in the order products, then sales, then new products, keeping duplicates.
	 * For example, lists of 2, 1 and 3 items give 6 entries, with the sales item at index 2.
	 * Adding to the result leaves the model's lists unchanged, but the items themselves are
	 * shared.
	 */
	@Override
	public List<UProduct.Product> getAllProduct() {
		List<UProduct.Product> list = new ArrayList<UProduct.Product>();
		for(UProduct.Product item : mProductList){
			list.add(item);
		}
		for(UProduct.Product item : mSalesList){
			list.add(item);
		}
		for(UProduct.Product item : mNewProductList){
			list.add(item);
		}
		return list;
	}
	
	
	public List<UProduct.Product> getProductList() {
		return mProductList;
	}
	
	@Override
	public void setProductList(List<UProduct.Product> mProductList) {
		// Must not be null, because getAllProduct iterates this list. The same holds for the sales
		// and new-product setters.
		this.mProductList = mProductList;
	}
	
	@Override
	public List<UPromotion> getPromotionList() {
		return mPromotionList;
	}
	
	@Override
	public void setPromotionList(List<UPromotion> mPromotionList) {
		this.mPromotionList = mPromotionList;
	}
	
	public List<UMiddleFunction> getMiddleFunctionList() {
		return mMiddleFunctionList;
	}
	
	@Override
	public void setMiddleFunctionList(
			List<UMiddleFunction> mMiddleFunctionList) {
		this.mMiddleFunctionList = mMiddleFunctionList;
	}
	
	public List<UProduct.Product> getSalesList() {
		return mSalesList;
	}

	@Override
	public void setSalesList(List<UProduct.Product> mSalesList) {
		this.mSalesList = mSalesList;
	}

	public List<UProduct.Product> getNewProductList() {
		return mNewProductList;
	}

	@Override
	public void setNewProductList(List<UProduct.Product> mNewProductList) {
		this.mNewProductList = mNewProductList;
	}

}
