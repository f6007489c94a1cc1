/*
 * Static state shared across the whole process: product and search lists, the selected brand id,
 * order details, a trade number and two sorting modes, plus price formatting helpers.
 */
package com.evtaza.bean;

import com.evtaza.activity.UBaseActivity;

import java.text.DecimalFormat;
import java.util.List;

public class UBean {

	public static List<UProduct.Product> mProductData;

	public static List<UProduct.Product> mSearchData;

	public static int mBrandId = -1;

	public static UOrderDetails mOrderDetailsData;

	public static String mOutTradeNo;

	public static int mPriceSorting = 0;

	public static int mSalesSorting = 0;

	/**
	 * 小数点格式
	 */
	public static String getFormatPrice(Double price) {
		DecimalFormat decimalFormat = new DecimalFormat("#0.##");
		return decimalFormat.format(price);
	}

	/**
	 * A string containing a comma comes back unchanged. For a range a~b each side is formatted, so
	 * 10.00~20.50 gives 10~20.5. Anything else must parse as a number, or Double.valueOf throws
	 * NumberFormatException.
	 */
	public static String getFormatPrice2(String price) {
		if (price.contains(",")) {
			return price;
		}

		if (price.contains("~")) {
			int index = price.indexOf("~");
			String first = price.substring(0, index);
			String second = price.substring(index + 1, price.length());
			return getFormatPrice(Double.valueOf(first)) + "~" + getFormatPrice(Double.valueOf(second));
		} else {
			return getFormatPrice(Double.valueOf(price));
		}
	}
	
	/**
	 * 更新购物车图标数量
	 */
	public static void updateShopCartAmount(){
		UBaseActivity.updateShopcartAmount();
	}

}
