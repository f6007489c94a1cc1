/*
 * Fetches the user-center data and reports whether there is new feedback. loadUserCenter sends the
 * uid and user type from preferences and ignores network failures. On a valid response it hands
 * the JSON to applyFeedbackState and records the current time in seconds as
 * AppConstants.lastMessage. applyFeedbackState passes new_feedback to UBaseActivity and tells the
 * optional listener whether feedback is new.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UMyself;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserCenterPresenter {

  private FeedbackListener listener = null;

  UMyself parseUserCenter(String json) {
    Gson gson = new Gson();
    return gson.fromJson(json, UMyself.class);
  }

  public void loadUserCenter(final Context context) {
    UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
    ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
    paramList.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
    paramList.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
    String url = urlBuilder.buildQueryUrl("C_UserCenter", "", paramList);
    Log.w("Rest", "C_UserCenter url==" + url);
    OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
      @Override
      public void onError(Exception e) {}

      @Override
      public void onSuccess(String response) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.parseResponse(response);
        if (!apiResponse.checkLogin(context)) {
          return;
        }
        if ("".equals(apiResponse.getCallInfo())) {
          AppConstants.noMoreData = true;
          AppConstants.isLoadingMore = false;
          return;
        }
        applyFeedbackState(response);
        // Stored as whole Unix seconds in decimal text, e.g. 5500 ms becomes "5". It is set only
        // after the feedback state has been applied.
        AppConstants.lastMessage = System.currentTimeMillis() / 1000 + "";
      }
    });
  }

  private void applyFeedbackState(final String response) {

    UMyself data = parseUserCenter(response);
    UMyself.CallInfo callInfo = data.getCallInfo();
    UBaseActivity.updateMyselfAmountVisibility(callInfo.getNew_feedback());
    // Only the exact string "0" means no new feedback, so "3" counts as new. With no listener,
    // only the UBaseActivity update happens.
    if (callInfo.getNew_feedback().equals("0")) {
      if (listener == null) {
        return;
      }
      listener.onFeedbackChanged(false);
    } else {
      if (listener == null) {
        return;
      }
      listener.onFeedbackChanged(true);
    }
  }

  public interface FeedbackListener {
    public void onFeedbackChanged(boolean isNew);
  }

  /**
   * The listener affects only responses handled after it is set. Passing null stops the callbacks.
   */
  public void setFeedbackListener(FeedbackListener listener) {
    this.listener = listener;
  }
}
