/*
 * Manages the shopping cart screen on top of the ProductCart singleton and a SkuView. Each change
 * to the cart rebuilds three index-aligned lists (cart items, standards, SKU paths) and sends them
 * to the view with the total. Checkout runs handleBottomAction, then createOrderList, which
 * serializes the selected lines, then postOrder, which POSTs them, then handleOrderResponse. That
 * last step stores the parsed order in UBean.mOrderDetailsData for OrderPresenter2. In edit mode
 * the same bottom action deletes the selected lines instead.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UProductAttributeList;
import com.evtaza.bean.UProductStandard;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.ProductCart;
import com.evtaza.view.SkuView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopCartPresenter {
    private SkuView view;
    /**
     * The shared singleton cart, so changes here are visible to every other user of
     * ProductCart.getInstance().
     */
    private ProductCart cart = ProductCart.getInstance();

    public ShopCartPresenter(SkuView view) {
        this.view = view;
    }

    /**
     * Each selected line becomes "productId;quantity;channelId;enterpriseId;skuId;standardId,"
     * with the two ids read from preferences. For product 12, quantity 3, channel 5, enterprise 7,
     * SKU 40 and standard 9 that gives "12;3;5;7;40;9,", and a second line is appended directly
     * after the comma.
     */
    private void createOrderList(Context context) {
        if(view != null){view.showProgress("正在创建订单...");}
        String orderList = "";
        for (int i = 0; i < cart.getCount(); i++) {
            ProductCart.ShopCartItem item = cart.getItem(i);
            UProductAttributeList.SkuPath skuPath = cart.getSkuPath(i);
            if (item.isSelected()) {
                String itemId = item.product.getId()+"";//产品id
                // The quantity comes from the cart's count for this SKU path, not from the item
                // object.
                String itemNum = cart.getQuantityBySku(skuPath)+"";//产品数量
                String channelId = PrefsHelper.getString(context, AppConstants.channelIdKey, "");
                String enterpriseId = PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "");
                String skuId = skuPath.sku_id+"";
                String standardId = cart.getStandard(i).id+"";//产品的规格id

                orderList += itemId+";"+itemNum+";"+channelId+";"+enterpriseId+";"+skuId+";"+standardId+",";
                Log.d("rrcc", "UShopCartPr=="+orderList);
            }
        }

        // Removes the trailing comma. handleBottomAction only calls this after finding a selected
        // line, which this step depends on: an empty string would give substring(0, -1) and throw.
        orderList = orderList.substring(0, orderList.length() - 1);
        postOrder(orderList,context);
    }

    private void handleOrderResponse(Context context,String response) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.parseResponse(response);
        // When checkLogin returns false, the dialog is dismissed and the stored order is left as
        // it was.
        if (!apiResponse.checkLogin(context)) {
            view.dismissLoadingDialog();
            return;
        }

        if (apiResponse.getSuccess() != 1) {
            view.dismissLoadingDialog();
            view.showError(apiResponse.getErrorMsg());
            return;
        }

        String info = apiResponse.getCallInfo();
        // An empty info string returns without changing the view or the stored order.
        if ("".equals(info)) {
            return;
        }

        com.google.gson.Gson gson = new com.google.gson.Gson();
        UOrderDetails orderDetails = null;
        try {
            orderDetails = gson.fromJson(info, UOrderDetails.class);
        } catch (Exception e) {
            view.dismissLoadingDialog();
            view.showError(e.getMessage());
            return;
        }

        // Shared static that OrderPresenter2.loadOrderDetails reads later. A failed parse returns
        // before this point.
        UBean.mOrderDetailsData = orderDetails;
        view.dismissLoadingDialog();
    }

    /**
     * userType and uid go in the URL parameters, and only orderList goes in the Base64 payload,
     * encoded the same way as OrderPresenter2.submitOrder. The POST targets "C_Order" with an
     * empty resource id.
     */
    private void postOrder(String orderList,Context context) {
        List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());

        urlParams.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        urlParams.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey, "")));

        params.add(new BasicNameValuePair("orderList", orderList));

        String payload = urlBuilder.toQueryString(params);
        List<OkHttpUtils.Param> payParams = new ArrayList<>();
        try {
            payParams.add(new OkHttpUtils.Param("payload", Base64.encodeToString(payload.getBytes("UTF-8"), Base64.DEFAULT)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = urlBuilder.buildPayloadUrl("C_Order", "", urlParams, params);
        Log.d("rrcc", "结算==" + url+"==="+params);
        OkHttpUtils.post(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception error) {
                // Request failures only show the message; the stored order is not changed.
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                // The loading dialog is shown before parsing. handleOrderResponse dismisses it
                // after a successful parse or on an error.
                if(view!=null)
                view.hideProgress();
                Log.w("TAG", "shopcart>>>>>" + response);
                handleOrderResponse(context,response);
            }
        }, payParams);
    }

    /**
     * 更新购物车数据
     */
    private void refreshView() {
        // Updates the stored cart amount first, so it is current even when the cart is empty and
        // the method returns early.
        UBean.updateShopCartAmount();
        if (cart.getCount() == 0) {
            view.showEmptyCart();
            return;
        }
        List<ProductCart.ShopCartItem> shopCartItems = new ArrayList<>();
        List<UProductStandard> standardList = new ArrayList<>();
        List<UProductAttributeList.SkuPath> skuPaths = new ArrayList<>();

        // Index i in the three lists always refers to the same cart line, which the view relies
        // on.
        for (int i = 0; i < cart.getCount(); i++) {//遍历全部循环展示数据时！
            shopCartItems.add(cart.getItem(i));
            standardList.add(cart.getStandard(i));
            skuPaths.add(cart.getSkuPath(i));
        }

        view.updateSkuData(shopCartItems, standardList, skuPaths);
        view.showTotal("" + cart.getFormattedTotal());
    }

    /**
     * 更新购物车数据
     */
    public void selectAll() {
        if (cart.getCount() == 0) {
            view.showEmptyCart();
            return;
        }
        List<ProductCart.ShopCartItem> shopCartItems = new ArrayList<>();
        List<UProductStandard> standardList = new ArrayList<>();
        List<UProductAttributeList.SkuPath> skuPaths = new ArrayList<>();

        for (int i = 0; i < cart.getCount(); i++) {
            ProductCart.ShopCartItem item = cart.getItem(i);
            item.setSelected(true);//选中全选
            shopCartItems.add(item);
            standardList.add(cart.getStandard(i));
            skuPaths.add(cart.getSkuPath(i));
        }
        view.showSkuData(shopCartItems, standardList, skuPaths);
        view.showTotal("" + cart.getFormattedTotal());
        updateSelectAllState();
    }


    /**
     * 加入商品
     */
    public void addProduct(UProduct.Product product, UProductStandard standard, UProductAttributeList.SkuPath curSku) {
        cart.add(product, standard, curSku);
        refreshView();
    }

    /**
     * 数量加减
     */
    public void addProductQuantity(UProduct.Product product, UProductStandard standard,
                                   UProductAttributeList.SkuPath curSku, int quantity) {
        // Sets the quantity to the given value and redraws the whole cart.
        cart.setQuantity(product, standard, curSku, quantity);
        refreshView();
    }

    public void removeSku(UProductAttributeList.SkuPath skuPath) {
        // Lowers the quantity of that SKU path in the cart and then redraws.
        cart.decreaseQuantity(skuPath);
        refreshView();
    }

    /**
     * Only the selection flags and updateSelection change here; the total is not shown again.
     */
    public void setAllSelected(boolean isSelected) {
        if (cart.getCount() == 0) {
            view.showEmptyCart();
            return;
        }

        List<ProductCart.ShopCartItem> items = new ArrayList<>();
        for (int i = 0; i < cart.getCount(); i++) {
            ProductCart.ShopCartItem item = cart.getItem(i);
            item.setSelected(isSelected);
            items.add(item);
        }

        view.updateSelection(items);
    }

    /**
     * Both modes first check that at least one line is selected. In edit mode the selected lines
     * are removed, the view is redrawn, and the remaining lines are all marked selected. Otherwise
     * the selected lines are sent to checkout.
     */
    public void handleBottomAction(boolean editMode, Context context) {
        boolean isSelected = false;
        if (editMode) {
            for (int i = 0; i < cart.getCount(); i++) {
                ProductCart.ShopCartItem item = cart.getItem(i);
                if (item.isSelected()) {
                    isSelected = true;
                    break;
                }
            }

            if (isSelected) {
                cart.removeSelected();
                refresh();
                setAllSelected(true);
                view.showTotal("" + cart.getFormattedTotal());
            } else {
                view.showError("您没有选中要删除的商品！！！");
            }
        } else {
            for (int i = 0; i < cart.getCount(); i++) {
                ProductCart.ShopCartItem item = cart.getItem(i);
                if (item.isSelected()) {
                    isSelected = true;
                    break;
                }
            }
            if (isSelected) {
                createOrderList(context);
            } else {
                view.showError("至少选择一个商品结算！！！");
            }
        }
    }

    public void refresh() {
        refreshView();
    }

    /**
     * Sku数量减、数量按钮变为1后，点按减号会删除sku
     **/
    public void decreaseSku(UProductAttributeList.SkuPath skuPath) {
        // Removes the whole SKU line and resets the static ProductCart.pendingInsertIndex to -1
        // before redrawing.
        cart.removeBySku(skuPath);
        ProductCart.pendingInsertIndex = -1;
        refreshView();
    }

    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            view.enterDeleteMode();
        } else {
            view.exitDeleteMode();
        }
    }

    public void clearCart() {
        cart.clear();
        refresh();
    }

    /**
     * 更新合计并同步全选状态
     */
    public void updateSelectAllState() {
        view.showTotal("" + cart.getFormattedTotal());
        Log.i("rrcc", "isOnSelectedAll--"+cart.getFormattedTotal());
        for (int i = 0; i < cart.getCount(); i++) {
            ProductCart.ShopCartItem item = cart.getItem(i);
            if (!item.isSelected()) {
                view.setAllChecked(false);
                return;
            }
        }
        view.setAllChecked(true);
    }
}
