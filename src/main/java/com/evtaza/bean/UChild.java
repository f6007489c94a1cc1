/*
 * Child category with an id, a name and a product list, which starts empty and grows through
 * addProduct.
 */
package com.evtaza.bean;

import java.util.ArrayList;
import java.util.List;

public class UChild {

	private int mChildId;

	private String mChildName;

	private List<UProduct.Product> mProductList;

	public UChild(int childId, String childName) {
		mChildId = childId;
		mChildName = childName;
		mProductList = new ArrayList<UProduct.Product>();
	}

	public void addProduct(UProduct.Product product) {
		mProductList.add(product);
	}

	public int getChildId() {
		return mChildId;
	}

	public String getChildName() {
		return mChildName;
	}

	public List<UProduct.Product> getProductList() {
		return mProductList;
	}
	
	/**
	 * Replaces the list reference itself, so later addProduct calls append to the caller's list.
	 * Passing null makes addProduct throw.
	 */
	public void setProductList(List<UProduct.Product> productList) {
		mProductList = productList;
	}
}
