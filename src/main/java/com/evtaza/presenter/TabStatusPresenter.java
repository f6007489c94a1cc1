/*
 * Asks the server for the status of a tab and passes the answer to a message view. The view and
 * context are static. getInstance replaces the view on every call and creates one shared instance,
 * and requestTabStatus stores the context its callbacks use. A response must pass ApiResponse's
 * login check and a non-empty CallInfo test. handleStatus then parses it, passes mine_status to
 * UBaseActivity, shows the validity code and tab, and prompts for an update when the server asks.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UTypeStatus;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.MessageView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TabStatusPresenter {

  /**
   * Because this is static, both the constructor and getInstance overwrite it. The latest view
   * gets every later response, including answers to requests made for an earlier view.
   */
  private static MessageView view;
  private static Context context;
  private static TabStatusPresenter instance = null;

  public TabStatusPresenter(MessageView view) {
    this.view = view;
  }

  static UTypeStatus parseTypeStatus(String json) {
    Gson gson = new Gson();
    return gson.fromJson(json, UTypeStatus.class);
  }

  public static TabStatusPresenter getInstance(MessageView view) {
    TabStatusPresenter.view = view;
    if (instance == null) {
      instance = new TabStatusPresenter(view);
    }
    return instance;

  }

  /**
   * Returns the installed versionName, or "" when it is null, empty or the lookup fails. The value
   * is sent as app_v.
   */
  private String getAppVersion(Context context) {
    String versionName = "";
    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = pi.versionName;
      if (versionName == null || versionName.length() <= 0) {
        return "";
      }
    } catch (Exception e) {
      Log.e("VersionInfo", "Exception", e);
    }
    return versionName;
  }

  private void handleStatus(final String response) {
    UTypeStatus data = parseTypeStatus(response);
    UTypeStatus.CallInfo callInfo = data.getCallInfo();
    UBaseActivity.updateMyselfAmountVisibility(callInfo.getMine_status());
    Log.w("TAG", view.getClass() + ">>>>>>>>>>" + callInfo.getIsvalid() + ">>>>>>>>" + callInfo.getTab());
    // isvalid must be a decimal integer string, since Integer.valueOf turns it into the code the
    // view receives.
    view.showCodeMessage(Integer.valueOf(callInfo.getIsvalid()), callInfo.getTab());
    if (callInfo.getNeed_update()) {
      view.promptUpdate(callInfo.getUpdate_url());
    }
  }

  public void requestTabStatus(String tab, String ts, Context c) {
    TabStatusPresenter.context = c;
    UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
    ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
    paramList.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
    paramList.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
    paramList.add(new BasicNameValuePair("tab", tab));
    paramList.add(new BasicNameValuePair("ts", ts));
    paramList.add(new BasicNameValuePair("app_v", getAppVersion(context)));
    String url = urlBuilder.buildQueryUrl("C_TabStatus", "", paramList);
    Log.w("TAG", "C_TabStatus>>>>>>>>>>>" + url);
    OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
      @Override
      public void onError(Exception e) {
        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(String response) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.parseResponse(response);
        // When the login check fails, processing stops here and the view is not updated.
        if (!apiResponse.checkLogin(context)) {
          return;
        }
        // An empty CallInfo sets the shared paging flags that the list presenters also use, and
        // ends without touching the view.
        if ("".equals(apiResponse.getCallInfo())) {
          AppConstants.noMoreData = true;
          AppConstants.isLoadingMore = false;
          return;
        }
        handleStatus(response);
      }
    });
  }
}
