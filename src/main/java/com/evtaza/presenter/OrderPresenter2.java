/*
 * Drives the order confirmation and payment screen through a PayView. loadOrderDetails reads the
 * order that ShopCartPresenter left in the static UBean.mOrderDetailsData and pushes its header,
 * lines, pay types and settlements to the view, keeping the order id and the delivery time
 * options. updatePayTypes and the three select methods record the chosen pay type and pay item id
 * in fields. submitOrder later sends those fields with the form data, so loadOrderDetails and a
 * pay type choice should come before submitOrder. The server reply goes to handleSubmitResponse,
 * which tells the view which payment flow to start.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.AreaBean;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.bean.UPayType;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.PayView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderPresenter2 {
    /**
     * Item list from the last updatePayTypes call that was neither a repeat nor empty;
     * selectPayTypeById reads it and throws if it is still null.
     */
    private List<UPayType.Items> payTypes;

    /**
     * Set only by loadOrderDetails from the header id and used as the resource id of the submit
     * URL, so it stays null until that method has run.
     */
    private String orderId;

    /**
     * Starts at -1 so the first updatePayTypes call never matches and returns early.
     */
    int currentPayType = -1;

    /**
     * String form of the last checkedType passed to updatePayTypes, sent as isPayType; null until
     * the first call.
     */
    private String isPayType;
    /**
     * Pay item id sent with the order, written by the three select methods; cases 0 and 1 store an
     * item's id, case 2 its pay_id, and an empty list resets it to "".
     */
    private String payTypeItemId = "";

    /**
     * Delivery time choices taken from the order data in loadOrderDetails and handed back to the
     * view by selectTime.
     */
    private List<String> timeOptions;//Time集合

    private PayView view;
    /**
     * Value last passed to view.setPayItemId; for type 2 it holds pay_id rather than id, matching
     * payTypeItemId.
     */
    private int selectedItemId;//各支付方式初始选中的item id
    public OrderPresenter2(PayView view) {
        this.view = view;
    }

    /**
     * String.matches needs the whole string to match, so "13812345678" (1, then 3, then nine
     * digits) passes, while "12812345678" fails on the second digit and any length other than 11
     * fails. Null or empty input returns false before the regex runs.
     */
    public static boolean isValidPhone(String phoneNumStr) {
        if (TextUtils.isEmpty(phoneNumStr))
            return false;

        String CMCC = "[1][34578]\\d{9}";

        return ((phoneNumStr.matches(CMCC))) ? true : false;
    }

    /**
     * Handles the submit response. After a successful parse, removeOrderedFromCart always runs.
     * Then "ZFB" or "WX" starts the prepay, an empty code calls onNoPayPlatform, and any other code
     * onOtherPayPlatform.
     */
    private void handleSubmitResponse(String response){
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.parseResponse(response);
        // A failed submit shows the server message and returns before removeOrderedFromCart, so
        // the cart keeps its items.
        if (apiResponse.getSuccess() != 1) {
            view.showPayTip(apiResponse.getErrorMsg());
            return;
        }

        String info = apiResponse.getCallInfo();
        if ("".equals(info)) {
            view.showTip("未知错误...");
            return;
        }

        com.google.gson.Gson gson = new com.google.gson.Gson();
        UOrderDetails orderDetails = null;
        try {
            orderDetails = gson.fromJson(info, UOrderDetails.class);
        } catch (Exception e) {
            view.showError(e.toString());
            return;
        }

        // Cart removal comes before the platform check, so even an unknown pay class code clears
        // the ordered items.
        String platform = orderDetails.getOrderHeader().getPay_class_code();
        view.removeOrderedFromCart();
        Log.i("rrcc", "platform--"+platform);

        if("ZFB".equals(platform)||"WX".equals(platform)){
            view.startPrePay(platform);
        }else if("".equals(platform)){
            view.onNoPayPlatform();
        }else{
            view.onOtherPayPlatform();
        }
    }

    /**
     * Reads the bundled asset data.json as UTF-8 and parses it into area beans. It returns null
     * when the asset cannot be read, when the JSON does not parse, and on an encoding error, which
     * falls through to the last return. try-with-resources closes the reader on every path.
     */
    public List<AreaBean> loadAreas(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("data.json"), "utf-8"))) {
            String line = "";
            // Lines are joined with no separator, which JSON parsing tolerates because line breaks
            // are only whitespace there.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            com.google.gson.Gson gson = new com.google.gson.Gson();
            List<AreaBean> list = null;
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // AreaBean objects and not plain maps.
                list = gson.fromJson(stringBuilder.toString(), new com.google.gson.reflect.TypeToken<List<AreaBean>>() { }.getType());
                return list;
            } catch (Exception e) {
                return null;
            }
        }catch (UnsupportedEncodingException ex){
            ex.printStackTrace();
        }catch (IOException ex){
            ex.printStackTrace();
            return null;
        }
        return null;
    }
    /**
     * Needs UBean.mOrderDetailsData to be set first, which ShopCartPresenter.handleOrderResponse
     * does after a successful checkout parse.
     */
    public void loadOrderDetails() {
        UOrderDetails.OrderHeader header = UBean.mOrderDetailsData.getOrderHeader();//当前订单头数据
        List<UOrderDetails.orderBody> orderBody = UBean.mOrderDetailsData.getOrderBody();//当前订单Body数据
        timeOptions = UBean.mOrderDetailsData.getDataList();
        UOrderDetails.UserInfo userInfo = UBean.mOrderDetailsData.getUserInfo();
        view.showPayInfo(header,timeOptions,userInfo);
        view.showOrderBody(orderBody);
        // Kept as a string because submitOrder passes it straight into the URL builder.
        orderId = "" + header.getId();
        List<UPayType> payTypeList = UBean.mOrderDetailsData.getPayTypeList();
        view.showPayTypes(payTypeList);
        List<UOrderDetails.OrderSettlement> orderSettlement = UBean.mOrderDetailsData.orderSettlement;
        // Settlements are optional in the order data; when they are absent the view is not told
        // about them.
        if(orderSettlement!=null){
            view.showSettlements(orderSettlement);
        }

    }

    /**
     * Matches payId against each item's id, not its position. The last match wins, and no match
     * selects position 0. payTypes must already have been set by updatePayTypes.
     */
    public void selectPayTypeById(int payId) {
        // Stays 0 when no id matches, so the first item is selected.
        int item = 0;
        for(int i = 0;i<payTypes.size();i++){
            if(payTypes.get(i).id==payId){
                item = i;
            }
        }

        view.selectPayItems(payTypes,item);
    }


    /**
     * isPayType is recorded even when the type repeats, but a repeated type changes nothing
     * else. An empty list clears payTypeItemId and shows the no-pay-items row.
     */
    public void updatePayTypes(int checkedType, List<UPayType.Items> payList) {
        // Recorded before the repeat check, so submitOrder always sends the type of the latest
        // call.
        isPayType = ""+checkedType;
        if (currentPayType == checkedType)
            return;

        currentPayType = checkedType;
        // For an empty list payTypes keeps its previous value, and setPayItemId below is not
        // reached.
        if (payList.size() == 0) {
            payTypeItemId = "";
            view.showNoPayItems();
            return;
        }
        payTypes = payList;
        // Types 0 and 2 take the first checked item, and type 1 the last checked index. With items
        // A, B and C where B and C are checked, type 0 selects B and type 1 selects index 2 (C);
        // with nothing checked, both fall back to the first item.
        switch (checkedType){
            case 0:
                UPayType.Items checkedItem = null;
                // Each unchecked item resets the choice to the first item, and the loop breaks at
                // the first checked one. For [unchecked, checked] it ends on the second item; for
                // an all-unchecked list it ends on the first.
                for(UPayType.Items items : payList){
                    if(items.getIsChecked()){
                        checkedItem = items;
                        break;
                    }else{
                        checkedItem = payList.get(0);//如果没有checked位，则默认选择第一个
                    }
                }
                selectPayTypeItem(checkedItem);
                selectedItemId = checkedItem.id;
                break;
            case 1:
                int checkedIndex = 0;
                for(int i=0;i<payList.size();i++){
                    if(payList.get(i).getIsChecked()){
                        checkedIndex = i;
                    }
                }
                selectPayTypeIndex(checkedIndex,payList);
                selectedItemId = payList.get(checkedIndex).id;
                break;
            case 2:
                UPayType.Items checkedItem_ = null;
                for(UPayType.Items items : payList){
                    if(items.getIsChecked()){
                        checkedItem_ = items;
                        break;
                    }else{
                        checkedItem_ = payList.get(0);//如果没有checked位，则默认选择第一个
                    }
                }
                selectPayTypeDetail(checkedItem_);
                // Type 2 identifies items by pay_id, in step with selectPayTypeDetail.
                selectedItemId = checkedItem_.pay_id;
                break;
            // An unknown type shows the no-items row, but setPayItemId below still runs with the
            // previous selectedItemId, and payTypeItemId keeps its earlier value.
            default:
                view.showNoPayItems();
                break;
        }
        view.setPayItemId(selectedItemId);
    }

    /**
     * Checks contact and phone, then sends the order with the recorded pay choice as a PUT to the
     * order's signed URL. Each validation failure returns before the progress dialog appears or
     * any request is built.
     */
    public void submitOrder(Context context, String province,String city,String area) {
        String deliveryTime = view.getDeliveryTime();
        String contact = view.getContact();
        if ("".equals(contact) || contact.isEmpty()) {
            view.showError("收货人不能为空！！！");
            return;
        }

        String tel = view.getTel();
        if ("".equals(tel) || tel.isEmpty()) {
            view.showError("联系方式不能为空！！！");
            return;
        }

        if (!isValidPhone(tel)) {
            view.showError("联系方式有误！！！");
            return;
        }

        String address = view.getAddress();
        String remark = view.getRemark();

        // Shown only once all checks have passed.
        view.showProgress("订单提交中...");

        UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        List<NameValuePair> urlParams = new ArrayList<>();
        // userType travels in the URL parameters, apart from the form fields collected in params
        // below.
        urlParams.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("actionType", "submit"));//传递值为"submit"即可。
        params.add(new BasicNameValuePair("deliveryTime", deliveryTime));//收货时间
        params.add(new BasicNameValuePair("contact", contact));//联系人
        params.add(new BasicNameValuePair("tel", tel));//联系方式
        params.add(new BasicNameValuePair("delivery_province_id", province));//省id
        params.add(new BasicNameValuePair("delivery_city_id", city));//市id
        params.add(new BasicNameValuePair("delivery_area_id", area));//该区id
        params.add(new BasicNameValuePair("address", address));//收货地址
        params.add(new BasicNameValuePair("remark", remark));//备注
        params.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
        params.add(new BasicNameValuePair("channelId", PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        // Both values come from the latest updatePayTypes call and its item selection.
        params.add(new BasicNameValuePair("isPayType", isPayType));//获取支付方式的值！
        params.add(new BasicNameValuePair("pay_type_item_id", payTypeItemId));//获取支付期数天数等值！

        // All form fields are joined into one query string, which is then UTF-8 encoded and Base64
        // encoded into a single "payload" field. Base64.DEFAULT also inserts line breaks into the
        // encoded text.
        String payload = urlBuilder.toQueryString(params);
        List<OkHttpUtils.Param> payParams = new ArrayList<>();
        try {
            // Every Java platform must support UTF-8, so this catch is not expected to run; if it
            // did, the request would go out without a payload field.
            payParams.add(new OkHttpUtils.Param("payload", Base64.encodeToString(payload.getBytes("UTF-8"), Base64.DEFAULT)));
            Log.d("Rest", "payload==" + payload);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The resource is "C_Order" with orderId from loadOrderDetails; both parameter lists are
        // handed to the builder.
        String url = urlBuilder.buildSignedPayloadUrl("C_Order", orderId, urlParams, params);
        // The reply arrives in a callback; success goes through handleSubmitResponse and errors
        // are shown as text.
        OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception error) {
                view.showError(error.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.i("rrcc", "response"+response);
                handleSubmitResponse(response);
            }
        }, payParams);
    }

    /**
     *
     * @param item UPayType.Items:data:[]
     */
    public void selectPayTypeItem(UPayType.Items item){
        // Pay types 0 store the item's id, unlike selectPayTypeDetail, which stores pay_id.
        payTypeItemId = ""+item.id;
        view.showPayItem(item);
    }
    /**
     * Re-sends the stored options with the chosen time, so loadOrderDetails must have filled
     * timeOptions first.
     */
    public  void selectTime(String selectedTime){
        view.showPayOptions(timeOptions, selectedTime);
    }

    public void openOrderBodies() {
        view.openOrderBodies();
    }

    /**
     * curIndex must be a valid position in list; the id stored is that item's id.
     */
    public void selectPayTypeIndex(int curIndex,List<UPayType.Items> list) {
        payTypeItemId = ""+list.get(curIndex).id;
        view.showPayItems(list,curIndex);
    }

    /**
     * Stores pay_id, the field type 2 uses for identity.
     */
    public void selectPayTypeDetail(UPayType.Items item){
        payTypeItemId = ""+item.pay_id;
        view.selectPayItem(item);
    }

    public String getOrderId() {
        return orderId;
    }
}
