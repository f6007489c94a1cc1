/*
 * Handles sign-in and the move to the user's home screen. login checks the form and the network
 * and then calls doLogin. autoLogin reuses a token and user id already in UserSession, or sends a
 * new request with credentials saved in preferences. A successful response becomes a person record
 * whose fields go into preferences and UserSession. The token is set to the MD5 of the password.
 * The push id is registered unless an earlier registration succeeded, and the start-page image is
 * downloaded before the next activity starts. The context stored by login or autoLogin is used by
 * every later callback and is cast to Activity.
 */
package com.evtaza.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UserLoginBean;
import com.evtaza.common.Md5Util;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ImageDownloader;
import com.evtaza.util.LogUtil;
import com.evtaza.util.NetworkUtils;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {

  private TitleView view;
  /**
   * Built in doLogin or autoLogin and read later by LoadImageTask.onPostExecute, so it must be set
   * before that task runs.
   */
  private Intent intent;
  /**
   * Only login and autoLogin set this field. doLogin, registerPushId and isNetworkAvailable all
   * read it, so one of those two entry points must run first.
   */
  private Context context;

  public LoginPresenter(TitleView titleView) {
    this.view = titleView;
  }

  private void doLogin() {
    UrlBuilder urlBuilder = new UrlBuilder();
    // The account URL carries the user name and the plain password from the view. No session token
    // exists at this point.
    String url = urlBuilder.buildAccountUrl("UserLogin", view.getUserName(), view.getPassword());
    Log.d("rrcc", ">>>>--login---");
    OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
      @Override
      public void onError(final Exception e) {
        e.printStackTrace();
        view.showError(e.toString());
        view.hideProgress();
      }

      @Override
      public void onSuccess(final String response) {
        Log.d("TAG", ">>>>--login---response=" + response);
        try {
          JSONObject jObj = new JSONObject(response);
          if (jObj != null && jObj.has("Success") && jObj.getString("Success").equals("1")) {
            Gson gson = new Gson();
            UserLoginBean data = gson.fromJson(response, UserLoginBean.class);
            if (data.Success.equals("1")) {
              intent = new Intent();
              // The account and password saved here are what autoLogin reads back on a later
              // launch.
              PrefsHelper.putString(context, AppConstants.accountKey, view.getUserName());
              PrefsHelper.putString(context, AppConstants.passwordKey, view.getPassword());
              PrefsHelper.putBoolean(context, AppConstants.loginStateKey, true);
              UserLoginBean.Person pserson = data.CallInfo;
              // These two flags let autoLogin on the next launch retry from the saved credentials.
              PrefsHelper.putBoolean(context, AppConstants.autoLoginKey, true);
              PrefsHelper.putBoolean(context, AppConstants.cancelLoginKey, false);
              // All the steps below need the person record. Without CallInfo the handler stops
              // here, with the progress still showing and no activity started.
              if (pserson != null) {
                UserSession.getInstance().setPerson(pserson);
                Log.d("rrcc", ">>>>--login---pserson.getType()=" + pserson.getType());
                PrefsHelper.putString(context, AppConstants.personTypeKey, pserson.getType());
                PrefsHelper.putString(context, AppConstants.enterpriseIdKey, pserson.getEnterpriseId());
                PrefsHelper.putString(context, AppConstants.prisIdKey, pserson.getId());
                PrefsHelper.putString(context, AppConstants.channelNameKey, pserson.getChannelName());
                PrefsHelper.putString(context, AppConstants.roleNameKey, pserson.getRoleName());
                PrefsHelper.putString(context, AppConstants.channelIdKey, pserson.channelId);
                PrefsHelper.putString(context, AppConstants.serviceHotlineKey, pserson.service_hotline);
                // The session token is the 32-character MD5 hex of the password, set only for a
                // non-empty password. The private-key preference below stores the same hash
                // unconditionally.
                if (view.getPassword() != null && !"".equals(view.getPassword())) {
                  UserSession.getInstance().setToken(Md5Util.md5(view.getPassword()));
                }
                PrefsHelper.putString(context, AppConstants.privateKeyKey, Md5Util.md5(view.getPassword()));

                if (pserson.id != null && !"".equals(pserson.id)) {
                  UserSession.getInstance().setUserId(pserson.id);
                }

                PrefsHelper.putString(context, AppConstants.uidKey, pserson.id);
                // Person type "2" opens BBaseActivity and "1" opens UBaseActivity. Any other type
                // leaves the intent with no target class.
                if (pserson != null && !"".equals(pserson.type) && "2".equals(pserson.type)) {
                  intent.setClass(context, com.evtaza.activity.BBaseActivity.class);
                } else {
                  if (pserson != null && !"".equals(pserson.type) && "1".equals(pserson.type)) {
                    intent.setClass(context, com.evtaza.activity.UBaseActivity.class);
                  }
                }

                // loggedInFlag is static, so registration runs only until one request succeeds in
                // this process. It is asynchronous and does not delay navigation.
                if (!AppConstants.loggedInFlag) {
                  registerPushId();
                }
                // With a start-page URL, navigation waits until LoadImageTask has fetched and
                // cached the image. With none, it happens right away.
                if (pserson.getStartPage() != null && !"".equals(pserson.getStartPage())) {
                  LoadImageTask task = new LoadImageTask(pserson.getStartPage(), AppConstants.welcomeImagePath);
                  task.execute();
                } else {
                  Log.d("rrcc", ">>>>--StartPage-不合法-");
                  view.hideProgress();
                  context.startActivity(intent);
                  ((Activity) context).finish();
                }
              }
            }
          } else {
            // ErrorCode "3002" and "3001" each get a fixed message, and any other failure shows
            // the server's ErrorMsg. If ErrorMsg is missing, getString throws and the catch below
            // reports it.
            if (jObj != null && jObj.has("ErrorCode") && jObj.getString("ErrorCode").equals("3002")) {
              view.showError("密码有误");
            } else {
              if (jObj != null && jObj.has("ErrorCode") && jObj.getString("ErrorCode").equals("3001")) {
                view.showError("账号有误");
              } else {
                view.showError(jObj.getString("ErrorMsg"));
              }
            }
            view.hideProgress();
          }
        } catch (JSONException e) {
          e.printStackTrace();
          view.showError(e.toString());
          view.hideProgress();
        }
      }
    });
  }

  private void registerPushId() {
    // The device string is built as "Android:" + BRAND + "-" + MODEL + "(OS:" + RELEASE + ")". For
    // example, brand B, model M and release 9 give "Android:B-M(OS:9)".
    String device = "Android:" + Build.BRAND + "-" + Build.MODEL + "(OS:" + Build.VERSION.RELEASE + ")";
    String regId = JPushInterface.getRegistrationID(context);
    ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
    ArrayList<NameValuePair> parMap = new ArrayList<NameValuePair>();
    UrlBuilder urlBuilder = new UrlBuilder();
    // Reads the person stored in UserSession. doLogin sets it just before calling here; autoLogin
    // depends on it already being in the session.
    UserLoginBean.Person person = UserSession.getInstance().getPerson();
    parameters.add(new BasicNameValuePair("userType", person.getType()));
    // The registration fields go as POST parameters. Only userType goes to the URL builder.
    List<OkHttpUtils.Param> params4 = new ArrayList<OkHttpUtils.Param>();
    params4.add(new OkHttpUtils.Param("regid", regId));
    params4.add(new OkHttpUtils.Param("uid", person.getId().toString()));
    params4.add(new OkHttpUtils.Param("device", device));
    params4.add(new OkHttpUtils.Param("platform", "android"));
    String urltmp = urlBuilder.buildPayloadUrl("UserPushId", "", parameters, parMap);
    LogUtil.debug("Login", ">>>>--UserPushId--url=" + urltmp);
    OkHttpUtils.post(urltmp, new OkHttpUtils.Callback<String>() {
      @Override
      public void onError(final Exception e) {
        // Any failure leaves the flag false, so the next login or auto-login registers again.
        AppConstants.loggedInFlag = false;
      }

      @Override
      public void onSuccess(final String response) {
        LogUtil.debug("Login", ">>>>--UserPushId--response=" + response);
        try {
          JSONObject jObj = new JSONObject(response);
          if (jObj != null && jObj.has("Success") && jObj.getString("Success").equals("1")) {
            AppConstants.loggedInFlag = true;
          }
        } catch (JSONException e) {
          e.printStackTrace();
          AppConstants.loggedInFlag = false;
        }
      }
    }, params4);
  }

  private boolean isNetworkAvailable() {
    NetworkUtils networkUtils = new NetworkUtils();
    boolean networkAvailable = networkUtils.isNetworkAvailable(context);
    if (!networkAvailable) {
      return false;
    }
    return true;
  }

  public void autoLogin(Context context) {
    this.context = context;
    // Fast path: if auto-login is allowed and the session already has a token and a user id, the
    // home activity is chosen and started without a login request. The method does not return
    // here, so the preference check below still runs.
    if (AppConstants.autoLoginFlag && !UserSession.getInstance().getToken().isEmpty()
        && !UserSession.getInstance().getUserId().isEmpty()) {
      UserLoginBean.Person person = UserSession.getInstance().getPerson();
      intent = new Intent();
      if (person != null && !"".equals(person.type) && "2".equals(person.type)) {
        intent.setClass(context, com.evtaza.activity.BBaseActivity.class);
      } else {
        if (person != null && !"".equals(person.type) && "1".equals(person.type)) {
          intent.setClass(context, com.evtaza.activity.UBaseActivity.class);
        }
      }
      if (!AppConstants.loggedInFlag) {
        registerPushId();
        Log.i("rrcc", JPushInterface.getRegistrationID(context));
      }
      context.startActivity(intent);
      ((Activity) context).finish();
    }
    // Second path: it needs the saved auto-login flag and a non-empty saved account and password.
    // It calls doLogin only when the session token is non-empty and the session user id is empty.
    Boolean isAutoLogin = PrefsHelper.getBoolean(context, AppConstants.autoLoginKey, false);
    String account = PrefsHelper.getString(context, AppConstants.accountKey, "");
    String password = PrefsHelper.getString(context, AppConstants.passwordKey, "");
    if (isAutoLogin && account != null && !account.isEmpty() && password != null && !password.isEmpty()) {
      if (!(UserSession.getInstance().getToken() == null) && !UserSession.getInstance().getToken().isEmpty()
          && !(UserSession.getInstance().getUserId() == null) && UserSession.getInstance().getUserId().isEmpty()) {
        doLogin();
      }
    }
  }

  public void login(Context context) {
    this.context = context;
    // The checks run in order: user name, password, then network. The first one that fails shows a
    // message and returns. Progress is shown and the request sent only if all three pass.
    if ("".equals(view.getUserName())) {
      view.showError("亲！登录账号不能为空哦~");
      return;
    } else if ("".equals(view.getPassword())) {
      view.showError("亲！登录密码不能为空哦~");
      return;
    } else if (!isNetworkAvailable()) {
      view.showError("网络未连接,请检查网络...");
      return;
    } else {
      view.showProgress("登录中...");
      doLogin();
    }
  }

  /**
   * Downloads the start-page image off the UI thread and caches it under welcomeImagePath. Back on
   * the UI thread it hides the progress and starts the chosen activity, whatever the download
   * returned.
   */
  private class LoadImageTask extends AsyncTask<Object, Object, Object> {

    private String url = "";
    private String imageType = "";
    private Bitmap bitmap;

    public LoadImageTask(String url, String imageType) {
      this.url = url;
      this.imageType = imageType;
    }

    @Override
    protected Object doInBackground(Object... params) {
      bitmap = ImageDownloader.loadAndCache(url, imageType);
      return bitmap;
    }

    @Override
    protected void onPostExecute(Object result) {
      super.onPostExecute(result);
      view.hideProgress();
      Log.d("rrcc", ">>>>--LoadTask=--");
      context.startActivity(intent);
      ((Activity) context).finish();

    }
  }
}
