/*
 * Keeps an order cart of UOrderDetails.orderBody lines, each with a quantity and a subtotal,
 * matched by getId(). items and total are static, so every instance shares them, and each
 * constructor call resets both. getInstance creates the single instance lazily. Each change
 * (increase, set, decrease, remove) edits the list and then calls recalculateTotal, which sets
 * every subtotal to price times quantity and sums them. getTotal rounds the sum to two places, and
 * getOrderSummary serializes the lines. bitmapToBase64 does not touch the cart.
 */
package com.evtaza.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.evtaza.bean.UOrderDetails;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderCart {

    /**
     * Shared by all instances; new OrderCart() replaces it with an empty list.
     */
    private static List<CartItem> items;

    private static double total;

    private static  OrderCart instance;

    public OrderCart(){
        items = new ArrayList<>();
        total = 0.0D;
    }
    public static OrderCart getInstance(){
        if(instance==null){
            instance = new OrderCart();
        }
        return instance;
    }

    /**
     * The price string is parsed with Double.valueOf; a price of "2.5" with quantity 3 gives a
     * subtotal of 7.5.
     */
    private void recalculateTotal(){
        total = 0.0D;
        for(CartItem ci:items){
            ci.subtotal = Double.valueOf(ci.body.getPrice()) * ci.quantity;
            total += ci.subtotal;
        }
    }

    /**
     * 得到数量
     * @param body
     * @return
     */
    public int getQuantity(UOrderDetails.orderBody body){
        for(CartItem ci:OrderCart.items){
            if(ci.body.getId() == body.getId()){
                return ci.quantity;
            }
        }
        // A body that is not in the cart gives 0.
        return 0;
    }

    /**
     * 将bitmap压缩为JPEG并转为Base64字符串
     * @param bitmap
     * @return
     */
    public String bitmapToBase64(Bitmap bitmap)  {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // The bitmap is encoded as JPEG at quality 100. Base64.DEFAULT inserts line breaks
                // into the output. The result stays null when the bitmap is null or an IOException
                // occurs.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置数量
     * @param body
     * @param quantity
     */
    public void setQuantity(UOrderDetails.orderBody body,int quantity){
        // increaseQuantity runs first so a line with this id exists before the loop sets its
        // quantity. A new body goes to 1 and is then overwritten, so quantity 0 leaves a zero line
        // rather than removing it.
        increaseQuantity(body);
        boolean found = false;
        for(CartItem ci:items){
            if(ci.body.getId() == body.getId()){
                found = true;
                ci.quantity = quantity;
                ci.subtotal = Double.valueOf(ci.body.getPrice()) * ci.quantity;
                break;
            }
        }
        if(!found){
            items.add(new CartItem(body));
        }
        recalculateTotal();
    }

    public double getTotal(){
        int scale=2;//设置位数
        // 4 is BigDecimal.ROUND_HALF_UP; a total of 10.125, which is exact in binary, returns
        // 10.13.
        int roundingMode=4;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
        BigDecimal bd=new BigDecimal(total);
        bd=bd.setScale(scale,roundingMode);
        return Double.valueOf(bd.toString());
    }
    public void remove(UOrderDetails.orderBody body){
        for(CartItem ci:items){
            if(ci.body.getId() == body.getId()){
                // The break right after remove stops the for-each loop before it touches the
                // changed list, which would throw ConcurrentModificationException.
                items.remove(ci);
                break;
            }
        }
        recalculateTotal();
    }

    /**
     * 清空
     */
    public void clear(){
        // Empties the list and zeroes the total directly, with no recalculation.
        OrderCart.items.clear();
        total = 0.0D;
    }

    /**
     * 增加数量
     * @param body
     */
    public void increaseQuantity(UOrderDetails.orderBody body){
        boolean found = false;
        for(CartItem ci:items){
            if(ci.body.getId() == body.getId()){
                found = true;
                ci.quantity ++;
                ci.subtotal = Double.valueOf(ci.body.getPrice()) * ci.quantity;
                break;
            }
        }
        if(!found){
            items.add(new CartItem(body));
        }
        recalculateTotal();
    }

    /**
     * 获得订单概要
     * @return
     */
    public String getOrderSummary(){
        String ordersSummary ="";
        for(CartItem ci:OrderCart.items){ // sku_id:product_id:数量:amount，以;分隔
            // Sku 7, product 3, quantity 2 and amount "9.9" give "7:3:2:9.9". Lines are joined by
            // ';', the trailing ';' is cut off, and an empty cart returns "".
            ordersSummary = ordersSummary + ci.body.getProduct_sku_id() + ":" + ci.body.getProduct_id() + ":" + ci.quantity + ":" +ci.body.getAmount() + ";";
        }
        if("".equals(ordersSummary)){
            return "";
        }else{
            return ordersSummary.substring(0,ordersSummary.length() - 1);
        }
    }
    /**
     * 减少数量
     * @param body
     */
    public void decreaseQuantity(UOrderDetails.orderBody body){
        for(CartItem ci:items){
            if(ci.body.getId() == body.getId()){
                // Reaching 0 removes the line, and the break keeps the loop from continuing over
                // the changed list. A body not in the cart changes nothing except the
                // recalculation.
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
     * A new line starts at quantity 1 with a subtotal of one unit price.
     */
    private class CartItem{
        public double subtotal;
        public int quantity;
        public UOrderDetails.orderBody body;
        public CartItem(UOrderDetails.orderBody body){
            this.body = body;
            quantity = 1;
            subtotal = Double.valueOf(body.getPrice());
        }
    }
}
