/*
 * Loads the payment methods for an order and tracks what the user picks, then starts online,
 * offline or balance payment through a PaymentView. loadPayTypes triggers a GET whose parsed
 * result goes to the view. The view then calls updatePayTypes with the chosen type and its item
 * list. updatePayTypes records the type and a default item, and confirmPayment later checks the
 * recorded code or flag for that type before calling the matching view method. selectOnlinePay and
 * selectOfflinePay each clear the other's code, so at most one of the two is non-empty at a time.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.bean.UPayType;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.PaymentView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayTypePresenter {
    private PaymentView view;
    /**
     * Last item id passed to setPayItemId. Cases that find no selection pass this value again.
     */
    private int payId;
    /**
     * Checked type as a string: "1" is online, "0" is offline and "2" is balance. confirmPayment
     * compares against these strings.
     */
    private String payType;
    private String onlineCode = "";
    private String offlineCode = "";
    private Boolean balanceAllowed = false;
    private List<UPayType.Items> payTypes;
    /**
     * Starts at -1 so the first updatePayTypes call always goes past the same-type check.
     */
    int currentPayType=-1;

    public PayTypePresenter(PaymentView view) {
        this.view = view;
    }

    private void requestPayTypes(Context mContext,String orderId) {
        view.showProgress("加载中...");
        String userId = UserSession.getInstance().getUserId();
        String token = UserSession.getInstance().getToken();
        UrlBuilder urlBuilder = new UrlBuilder(userId, token);
        List<NameValuePair> params = new ArrayList<>();

        String uType = PrefsHelper.getString(mContext, AppConstants.personTypeKey, "");
        String enterpriseId = PrefsHelper.getString(mContext, AppConstants.enterpriseIdKey, "");
        String chanId = PrefsHelper.getString(mContext, AppConstants.channelIdKey, "");
        params.add(new BasicNameValuePair("userType", uType));
        params.add(new BasicNameValuePair("enterpriseId", enterpriseId));
        params.add(new BasicNameValuePair("channelId", chanId));
        params.add(new BasicNameValuePair("orderId", orderId));

        String url = urlBuilder.buildQueryUrl("PayTypeList", "", params);
        Log.w("Rest", "PayTypeList>>>url>>>" + url);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(String s) {
                view.hideProgress();
                handlePayTypeResponse(s);
            }
        });
    }

    private void handlePayTypeResponse(String s) {
        ApiResponse resp = new ApiResponse();
        resp.parseResponse(s);
        if (resp.getSuccess() != 1) {
            view.showError(resp.getErrorMsg());
        } else {
            String callInfo = resp.getCallInfo();
            // An empty callInfo means no payment methods are set up, so a tip is shown instead of
            // an error.
            if ("".equals(callInfo)) {
                view.showTip("商家暂未开通支付功能...");
                return;
            }
            Gson gson = new Gson();
            UOrderDetails bean = null;
            try {
                bean = gson.fromJson(callInfo, UOrderDetails.class);
            } catch (Exception e) {
                view.showError(e.getMessage());
                return;
            }
            List<UPayType> type = bean.getPayTypeList();
            view.showPayTypes(type);
        }
    }

    /**
     * updatePayTypes must have stored payTypes first. The last item whose id equals payId is
     * selected, and index 0 is used when none match. For example, ids [5, 7, 7] with payId 7
     * select index 2.
     */
    public void selectPayTypeById(int payId) {
        int selectedPayType = 0;
        for (int j = 0; j < payTypes.size(); j++) {
            if (payTypes.get(j).id == payId) {
                selectedPayType = j;
            }
        }
        view.selectPaymentItems(payTypes, selectedPayType);
    }

    public void selectOnlinePay(int checkIndex, List<UPayType.Items> payList) {
        offlineCode = "";
        onlineCode = payList.get(checkIndex).code;
        view.showPaymentItems(payList, checkIndex);
    }

    public void selectOfflinePay(UPayType.Items payItem) {
        onlineCode = "";
        // The offline code is the item's numeric id turned into text, for example id 12 becomes
        // "12".
        offlineCode = payItem.id + "";
        view.showPaymentItem(payItem);
    }

    public void selectBalancePay(UPayType.Items payItem) {
        balanceAllowed = payItem.is_allow;
        view.selectPaymentItem(payItem);
    }

    /**
     * First checks that the selected type has a code or, for balance, permission. Only when that
     * check passes does it show progress and start the payment for that type.
     */
    public void confirmPayment() {
        if ("1".equals(payType) && "".equals(onlineCode)) {
            view.showError("商家暂未设置线上支付");
        } else if ("0".equals(payType) && "".equals(offlineCode)) {
            view.showError("商家暂未设置线下支付");
        } else if ("2".equals(payType) && balanceAllowed == false) {
            view.showError("商家暂未设置余额支付");
        } else {
            view.showProgress("确认中...");
            if ("1".equals(payType)) {
                view.startPrePay(onlineCode);
            } else if ("0".equals(payType)) {
                view.payOffline(offlineCode);
            } else if ("2".equals(payType)) {
                view.payByBalance();
            }
        }
    }

    public void loadPayTypes(Context mContext,String oid) {
        requestPayTypes(mContext,oid);
    }

    /**
     * payType is updated even when the call then returns early, so confirmPayment always sees the
     * latest checked type. Only a change of type re-runs the default selection.
     */
    public void updatePayTypes(int checkedType, List<UPayType.Items> payList) {
        payType = checkedType + "";
        if(currentPayType == checkedType) return;
        currentPayType = checkedType;
        // An empty list only shows the no-pay-items row. currentPayType is already updated, so
        // calling again with the same type returns early.
        if(payList.size() == 0){view.showNoPayItems();return;}
        payTypes = payList;
        switch (checkedType){
            case 1:
                int j = 0;
                int checkIndex = 0;
                // The loop keeps going after a match, so the last checked item wins. For example,
                // checked flags [false, true, true] give index 2, and no checked item gives index
                // 0.
                for (j = 0; j < payList.size(); j++) {
                    if (payList.get(j).getIsChecked()) {
                        checkIndex = j;
                    }
                }
                selectOnlinePay(checkIndex, payList);
                payId = payList.get(checkIndex).id;
                view.setPayItemId(payId);
                break;
            case 0:
                int m = 0;
                // For offline, the first checked entry is selected. Each unchecked entry with
                // neither bank_name nor account shows the no-pay-items row as the loop passes it.
                for (m = 0; m < payList.size(); m++) {
                    if (payList.get(m).getIsChecked()) {
                        selectOfflinePay(payList.get(m));
                        payId = payList.get(m).id;
                        view.setPayItemId(payId);
                        return;
                    } else if (!payList.get(m).getIsChecked()) {
                        if (payList.get(m).bank_name == null && payList.get(m).account == null) {
                            view.showNoPayItems();
                        }
                    }
                }
                view.setPayItemId(payId);
                break;
            case 2:
                int n = 0;
                // With a single item, n stays 0 and that item is selected whether or not it is
                // checked. With several items, the first checked one is used.
                if(payList.size() > 1) {
                    for (n = 0; n < payList.size(); n++) {
                        if (payList.get(n).getIsChecked()) {
                            break;
                        }else {
                            continue;
                        }
                    }
                    // No checked entry: keep the current pay id
                    if (n >= payList.size()) {
                        view.setPayItemId(payId);
                        return;
                    }
                }
                selectBalancePay(payList.get(n));
                // Balance items record pay_id, while online and offline items record id.
                payId = payList.get(n).pay_id;
                view.setPayItemId(payId);
                break;
            // Any other type shows the no-pay-items row and sets the current payId again.
            default:
                view.showNoPayItems();
                view.setPayItemId(payId);
                break;
        }
    }
}
