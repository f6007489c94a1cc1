/*
 * Brand node holding an id, a name and the list of UChild entries added through addChild.
 */
package com.evtaza.bean;

import java.util.ArrayList;
import java.util.List;

public class UBrand {

	private int mBrandId;

	private String mBrandName;

	private List<UChild> mChildList;

	public UBrand(int brandId, String brandName) {
		mBrandId = brandId;
		mBrandName = brandName;

		mChildList = new ArrayList<UChild>();
	}

	public void addChild(UChild child) {
		mChildList.add(child);
	}

	public int getBrandId() {
		return mBrandId;
	}

	public String getBrandName() {
		return mBrandName;
	}

	/**
	 * Returns the live list, so changes made by the caller alter this brand's children.
	 */
	public List<UChild> getChildList() {
		return mChildList;
	}

}
