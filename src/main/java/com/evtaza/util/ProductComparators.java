/*
 * Supplies raw Comparators for sorting UProduct.Product lists by product id, sales volume or sort
 * price. The sales and price comparators read their direction from the static UBean.mSalesSorting
 * and UBean.mPriceSorting fields at each comparison. A value of 1 sorts ascending and -1
 * descending. Any other value makes every pair equal, so a stable sort keeps the list's order.
 */
package com.evtaza.util;

import com.evtaza.bean.UBean;
import com.evtaza.bean.UProduct;

import java.util.Comparator;

/**
 * 商品列表排序比较器
 */
public class ProductComparators {
    /**
     * 比较商品ID
     */
    public static class ProductIdComparator implements Comparator {
        public int compareByProductId(UProduct.Product product1, UProduct.Product product2) {
            return product1.getProductId().compareTo(product2.getProductId());
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            // Arguments that are not UProduct.Product fail the cast with a ClassCastException.
            return compareByProductId((UProduct.Product) lhs, (UProduct.Product) rhs);
        }
    }

    /**
     * 比较商品销售量(1-升序;-1-降序)
     */
    public static class SalesComparator implements Comparator {
        public int compareSales(UProduct.Product product1, UProduct.Product product2) {
            if (UBean.mSalesSorting == 1) {
                // Sales are compared as Double values, so with mSalesSorting 1 a product with
                // sales 3 sorts before one with sales 12.
                return Double.valueOf(product1.getSales_valume()).compareTo(Double.valueOf(product2.getSales_valume()));
            } else if (UBean.mSalesSorting == -1) {
                // Swapping the operands reverses the order without negating a result.
                return Double.valueOf(product2.getSales_valume()).compareTo(Double.valueOf(product1.getSales_valume()));
            }
            return 0;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSales((UProduct.Product) lhs, (UProduct.Product) rhs);
        }
    }

    /**
     * 比较商品销售价格(1-升序;-1-降序)
     */
    public static class PriceComparator implements Comparator {
        public int comparePrice(UProduct.Product product1, UProduct.Product product2) {
            int result;
            if (UBean.mPriceSorting == 1) {
                // The sort prices are compared with their own compareTo; -1 swaps the operands to
                // reverse the order.
                result = product1.getSort_price().compareTo(product2.getSort_price());
            } else if (UBean.mPriceSorting == -1) {
                result = product2.getSort_price().compareTo(product1.getSort_price());
            } else {
                return 0;
            }

            return result;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return comparePrice((UProduct.Product) lhs, (UProduct.Product) rhs);
        }
    }
}
