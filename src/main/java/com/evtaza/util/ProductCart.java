/*
 * Keeps a shopping cart with one line per SKU. Each line holds the product, its UProductStandard,
 * the chosen SkuPath, a quantity, a subtotal and a selected flag that starts true. Lines are
 * matched by skuPath.sku_id, and the unit price is the sellprice of the standard.sku_list entry
 * whose sku_id string equals it. Every change calls recalculateTotal, which sums only the selected
 * lines. items and total are static and are created by the private constructor through
 * getInstance. removeBySku records the removed position so the next add of a new SKU returns to
 * that slot.
 */
package com.evtaza.util;

import android.util.Log;

import com.evtaza.bean.UProduct;
import com.evtaza.bean.UProductAttributeList;
import com.evtaza.bean.UProductStandard;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ProductCart {
    private static ProductCart instance;
    private static List<ShopCartItem> items;//购物车列表

    private static double total = 0;//总计
    private ProductCart(){
        items = new ArrayList<ShopCartItem>();
        total = 0;//总计
    }
    public static ProductCart getInstance(){
        if(instance == null){
            instance = new ProductCart();
        }
        return instance;
    }
    //插入点，默认为-1，如果有值，以该位置为插入点
    public static int pendingInsertIndex = -1;

    /**
     * 重新计算总计
     */
    private void recalculateTotal(){
        // Unselected lines are skipped and keep their old subtotal.
        total = 0.0D;
        for(ShopCartItem ci:items){
            if(ci.isSelected() == true){
                Log.i("rrcc","getSelect() == true--" + ci.product.getName());
                String realsellprice ="";
                // The whole sku_list is scanned, so the last matching entry wins. If nothing
                // matches, the price stays "", and Double.valueOf throws NumberFormatException.
                // Example: sellprice "19.90" with quantity 2 gives 39.8.
                for (UProductStandard.StandardSku s:ci.standard.sku_list){
                    if(s.sku_id.equals(""+ci.skuPath.sku_id)){
                        Log.i("rrcc","s.sku_id--" + s.sku_id);
                        realsellprice = s.sellprice;
                    }
                }

                ci.subtotal = Double.valueOf(realsellprice) * ci.quantity;
                total += ci.subtotal;
                Log.i("rrcc","--mTotal--"+total+"--realsellprice"+realsellprice+"--"+ci.subtotal);
            }
        }

    }

    /**
     * 得到数量
     * @param product
     * @return
     */
    public int getQuantity(UProduct.Product product){
        // Matches by product id rather than SKU, so the quantity of the first line of that product
        // is returned; a product not in the cart gives 0.
        for(ShopCartItem ci:ProductCart.items){
            if(ci.product.getId() == product.getId()){
                return ci.quantity;
            }
        }
        return 0;
    }

    /**
     * 得到条目
     * @param position
     * @return
     */
    public ShopCartItem getItem(int position){
        // Positions follow list order and include unselected lines.
        return  ProductCart.items.get(position);
    }

    /**
     * 添加
     * @param product
     * @param standard
     * @param skuPath
     */
    public void add(UProduct.Product product,UProductStandard standard,UProductAttributeList.SkuPath skuPath){
        boolean found = false;
        for(ShopCartItem ci:items){
            // For the same SKU, the quantity goes up by one, and the line takes the new standard
            // and skuPath before its price is looked up again.
            if(ci.skuPath.sku_id == skuPath.sku_id){
                found = true;
                ci.standard = standard;
                ci.skuPath = skuPath;
                ci.quantity ++;
                String realsellprice ="";
                for (UProductStandard.StandardSku s:ci.standard.sku_list){
                    if(s.sku_id.equals(""+ci.skuPath.sku_id)){
                        realsellprice = s.sellprice;
                    }
                }
                ci.subtotal = Double.valueOf(realsellprice) * ci.quantity;
                break;
            }
        }
        if(!found){
            // list.add(index, item) needs 0 <= index <= size. An index recorded by removeBySku
            // meets this unless lines are removed in between.
            if(pendingInsertIndex != -1) {
                items.add(pendingInsertIndex, new ShopCartItem(product, standard, skuPath));
            } else {
                items.add(new ShopCartItem(product, standard, skuPath));

            }

        }
        recalculateTotal();
        pendingInsertIndex = -1;
    }

    /**
     * 设置数量
     * @param product
     * @param standard
     * @param skuPath
     * @param quantity
     */
    public void setQuantity(UProduct.Product product,UProductStandard standard,UProductAttributeList.SkuPath skuPath,int quantity){
        // add runs first, so a new SKU enters at quantity 1, possibly at pendingInsertIndex, and
        // an existing one is bumped. The loop then overwrites the quantity: an existing 3 set to 5
        // becomes 4 and then 5.
        add(product,standard,skuPath);
        boolean found = false;
        for(ShopCartItem ci:ProductCart.items){
            if(ci.skuPath.sku_id == skuPath.sku_id){
                found = true;
                ci.quantity = quantity;
                String realsellprice ="";
                for (UProductStandard.StandardSku s:ci.standard.sku_list){
                    if(s.sku_id.equals(""+ci.skuPath.sku_id)){
                        realsellprice = s.sellprice;
                    }
                }
                ci.subtotal = Double.valueOf(realsellprice) * ci.quantity;
                break;
            }
        }
        if(!found){
            ProductCart.items.add(new ShopCartItem(product,standard,skuPath));
        }
        recalculateTotal();
    }
    /**
     * Reaching 0 removes the line; the break stops the for-each loop right after the removal.
     */
    public void decreaseQuantity(UProductAttributeList.SkuPath skuPath){
        for(ShopCartItem ci:items){
            if(ci.skuPath.sku_id == skuPath.sku_id){
                ci.quantity --;
                if(ci.quantity == 0){
                    items.remove(ci);
                }
                break;
            }
        }
        recalculateTotal();
    }

    /**
     * 移除条目根据product_id和sku_id
     * @param ids
     * @param skuIds
     */
    public void removeItems(List<String> ids,List<String> skuIds){
        // Walks backwards so that removals do not shift indices still to be visited. ids and
        // skuIds are parallel lists compared as strings, so skuIds needs an entry at every index
        // of ids.
        for (int i= items.size()-1;i>=0;i--){
            for(int j=ids.size()-1;j>=0;j--){
                if(((items.get(i).product.getId()+"").equals(ids.get(j)))&&((items.get(i).skuPath.sku_id+"").equals(skuIds.get(j)))){
                    items.remove(items.get(i));
                    break;
                }
            }
        }
        recalculateTotal();
    }

    /**
     * 得到Sku路径
     * @param position
     * @return
     */
    public UProductAttributeList.SkuPath getSkuPath(int position){
        return items.get(position).skuPath;
    }

    /**
     * 移除已选择的条目
     */
    public void removeSelected(){
        // Walks backwards so that removing one line does not skip the next.
        for (int i= items.size()-1;i>=0;i--){
            if(items.get(i).isSelected()==true){
                items.remove(items.get(i));
            }
        }
        recalculateTotal();
    }

    /**
     * 移除根据sku
     * @param skuPath
     */
    public void removeBySku(UProductAttributeList.SkuPath skuPath){
        // Scans from the end and stores the removed index, so a following add of a new SKU goes
        // back into the same position.
        for (int i= items.size()-1;i>=0;i--){
            if(items.get(i).skuPath.sku_id == skuPath.sku_id){
                items.remove(i);
                pendingInsertIndex = i;
                break;
            }
        }
        recalculateTotal();
    }

    /**
     * 得到数量
     * @return
     */
    public int getCount(){
        return items.size();
    }

    /**
     * 根据路径得到数量
     * @param skuPath
     * @return
     */
    public int getQuantityBySku(UProductAttributeList.SkuPath skuPath){
        for(ShopCartItem ci:items){
            if(ci.skuPath.sku_id == skuPath.sku_id){
                return ci.quantity;
            }
        }
        // An SKU not in the cart gives 1, unlike getQuantity, which gives 0.
        return 1;
    }

    /**
     * 得到选择
     * @param position
     * @return
     */
    public UProductStandard getStandard(int position){
        return items.get(position).standard;
    }
    /**
     * "#0.##" drops trailing zeros, so 12.5 becomes "12.5" and is padded to "12.50", while 3.456
     * gives "3.46". Without a '.', indexOf is -1 and decimalDigits is the whole length. The length check
     * keeps a one-digit whole number like "5" from becoming "50".
     */
    public String getFormattedTotal() {
        // Recalculating first makes the string reflect the current selection flags.
        recalculateTotal();
        String s = new DecimalFormat("#0.##").format(total); // Round to 2 decimal places.
        int pointIndex = s.indexOf(".");
        int decimalDigits = s.length() - (pointIndex + 1);
        if(s.length() != 1 && decimalDigits == 1) {
            s += "0";
        }
        return s;
    }

    public void clear(){
        ProductCart.items.clear();
        total = 0.0D;
    }

    /* ===================== ShopCartItem class ===================== */

    public class ShopCartItem{
        public double subtotal;
        public int quantity;
        public UProduct.Product product;
        public UProductStandard standard;
        public UProductAttributeList.SkuPath skuPath;
        /**
         * The line starts at quantity 1 with a subtotal of one unit price, found by the same
         * last-match lookup over sku_list.
         */
        public ShopCartItem(UProduct.Product product, UProductStandard standard, UProductAttributeList.SkuPath skuPath){
            this.product = product;
            this.standard = standard;
            this.skuPath = skuPath;
            quantity = 1;
            String realsellprice ="";
            for (UProductStandard.StandardSku s:standard.sku_list){
                if(s.sku_id.equals(""+skuPath.sku_id)){
                    Log.i("rrcc","ShopCartItem.sku_id--" + s.sku_id);
                    realsellprice = s.sellprice;
                }
            }
            subtotal = Double.valueOf(realsellprice);
            Log.i("rrcc","ShopCartItem.mSubTotal"+subtotal);
        }

        /**
         * Starts true, so new lines count toward the total. setSelected does not recalculate; the
         * next change or getFormattedTotal picks up the new flag.
         */
        public boolean selected = true;

        public void setSelected(boolean state){
            selected =state;
        }

        public boolean isSelected(){
            return selected;
        }
    }
}
