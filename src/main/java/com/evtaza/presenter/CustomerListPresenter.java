/*
 * Loads one page of customers from the query API and passes it to the list view. loadCustomers
 * builds the request from the UserSession id and token plus ids saved in preferences. Its callback
 * either marks the end of the data, drops the auto-login flag for one error, or passes the raw
 * JSON to showCustomers. showCustomers parses the JSON, removes duplicate customers and stores the
 * list in the model before showing it. Paging and refresh state live in static AppConstants flags
 * that these callbacks read and reset.
 */
package com.evtaza.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.BCustomerBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.model.BCustomerModel;
import com.evtaza.util.LogUtil;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.CustomerListHolder;
import com.evtaza.view.CustomerListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CustomerListPresenter {
  private CustomerListView view;
  private CustomerListHolder model;
  private boolean showingLoading = false;

  public CustomerListPresenter(CustomerListView view) {
    this.view = view;
    this.model = new BCustomerModel();
  }

  private BCustomerBean parseCustomerBean(String json) {
    Gson gson = new Gson();
    return gson.fromJson(json, BCustomerBean.class);
  }

  void updateLoadState(final int newState) {

  }

  public void loadCustomers(int offset, int limit, final Context context) {
    UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
    ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
    paramList.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
    paramList.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
    paramList.add(new BasicNameValuePair("enterpriseId", PrefsHelper
        .getString(context, AppConstants.enterpriseIdKey, "")));
    // "o" and "l" send the page offset and page size as decimal strings; refreshCustomers always
    // starts at offset 0.
    paramList.add(new BasicNameValuePair("o", offset + ""));
    paramList.add(new BasicNameValuePair("l", limit + ""));

    String url = urlBuilder.buildQueryUrl("E_CustomerList", "", paramList);

    OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
      @Override
      public void onSuccess(String response) {
        try {
          JSONObject jObj = new JSONObject(response);
          if (jObj != null && jObj.has("Success") && jObj.getString("Success").equals("1")) {
            // A successful call whose CallInfo is the literal "[]" means there are no more pages.
            // The flags stop further load-more calls, and the view is left as it is.
            if (jObj.has("CallInfo") && jObj.getString("CallInfo").equals("[]")) {
              AppConstants.noMoreData = true;
              AppConstants.isLoadingMore = false;
              return;
            }
            CustomerListPresenter.this.showCustomers(response);
          } else if (jObj != null && jObj.has("Success") && jObj.getString("Success").equals("-1")
              && jObj.getString("ErrorCode").equals("2002")) {
            AppConstants.autoLoginFlag = false;
            AppConstants.isLoadingMore = false;
            AppConstants.isRefreshing = false;
          }
        } catch (Exception e) {
          // JSON parse errors, including a missing ErrorCode key, reach the user as the exception
          // message.
          view.showError(e.getMessage());
          AppConstants.isLoadingMore = false;
          AppConstants.isRefreshing = false;
        }
      }

      @Override
      public void onError(Exception e) {
        AppConstants.isLoadingMore = false;
        AppConstants.isRefreshing = false;
        LogUtil.debug("rrcc", ">>>>--BCustomerFragment--onFailure");
        view.showError(e.getMessage());
      }
    });
  }

  public void refreshCustomers(int limit, final Context context) {
    showingLoading = false;
    view.showProgress("加载中...");
    loadCustomers(0, limit, context);
  }

  void showCustomers(final String response) {
    BCustomerBean data = parseCustomerBean(response);
    BCustomerBean.CallInfoDetails callInfo = data.CallInfo;

    // During load-more, a total of "0" with an empty list also marks the end of the data. Unlike
    // the "[]" case, that empty list is still passed on to the view.
    if (AppConstants.isLoadingMore && callInfo.total.equals("0") && callInfo.lists.size() == 0) {
      AppConstants.noMoreData = true;
      AppConstants.isLoadingMore = false;
    }
    // A pending refresh is marked finished here, once its data has been parsed.
    if (AppConstants.isRefreshing) {
      AppConstants.isRefreshing = false;
      updateLoadState(0);
    } else {
      updateLoadState(1);
    }

    List<BCustomerBean.Customer> list = new ArrayList<BCustomerBean.Customer>();
    for (BCustomerBean.Customer person : callInfo.getLists()) {
      // contains compares with Customer.equals. If a response lists the same customer twice, only
      // the first one is kept, and server order is preserved.
      if (!list.contains(person)) {
        list.add(person);
      }
    }
    this.model.setBCustomerList(list);
    this.view.showCustomers(this.model.getBCustomerList());

  }

}
