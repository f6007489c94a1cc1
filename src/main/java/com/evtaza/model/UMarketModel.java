/*
 * Keeps a flat product list and a brand list, in which each brand holds child groups with their
 * own products. It offers lookups by brand id, by child id and by product id. Setters keep the
 * caller's lists, and clearData empties them in place.
 */
package com.evtaza.model;

import com.evtaza.bean.UBrand;
import com.evtaza.bean.UChild;
import com.evtaza.bean.UProduct;
import com.evtaza.view.BrandDataHolder;

import java.util.ArrayList;
import java.util.List;

public class UMarketModel implements BrandDataHolder {
	
	private List<UProduct.Product> mProductList = new ArrayList<UProduct.Product>();
	private List<UBrand> mBrandList = new ArrayList<UBrand>();

	@Override
	public List<UProduct.Product> getProductList() {
		return mProductList;
	}

	/**
	 * break leaves only the inner loop, so the scan goes on through later brands. If several
	 * brands share brandId, the last match wins. Returns null when nothing matches.
	 */
	public List<UProduct.Product> getProductList(int brandId,int childId) {
		List<UProduct.Product> result = null;
		for(UBrand brand : mBrandList){
			if(brand.getBrandId() == brandId)
				for(UChild child : brand.getChildList()){
					if(child.getChildId() == childId) {
						result = child.getProductList();
						break;
					}
				}
		}
		return result;
	}
	
	@Override
	public void setProductList(List<UProduct.Product> mProductList) {
		this.mProductList = mProductList;
	}

	@Override
	public List<UBrand> getBrandList() {
		return mBrandList;
	}
	
	@Override
	public int getBrandIndex(int id){
		for(int i=0;i<mBrandList.size();i++){
			if(id == mBrandList.get(i).getBrandId())
				return i;
		}
		// An unknown id returns 0, which is the same result as a match on the first brand.
		return 0;
	}

	@Override
	public void setBrandList(List<UBrand> mBrandList) {
		this.mBrandList = mBrandList;
	}
	
	@Override
	public List<UProduct.Product> getProductsByBrandId(int brandId){
		List<UProduct.Product> result = new ArrayList<UProduct.Product>();
		for(UProduct.Product item : mProductList){
			// The parent brand id is stored as text, so brandId 12 is compared as "12".
			if(item.getParent_brand_id().equals(brandId + ""))
				result.add(item);
		}
		return result;
	}
	
	@Override
	public UProduct.Product getProductById(int id){
		for(UProduct.Product item : mProductList){
			// Returns the first product with this id, or null if there is none.
			if(item.getId() == id)
				return item;
		}
		return null;
	}
	
	@Override
	public void clearData(){
		// Clears the list objects in place, and these may be lists that callers passed to the
		// setters.
		if(mProductList.size() > 0)
			mProductList.clear();
		if(mBrandList.size() > 0)
			mBrandList.clear();
	}
	
	
}
