/*
 * Shows a paged customer list fetched from the "E_CustomerList" endpoint, with pull-to-refresh,
 * load-more and local filtering by company name. loadCustomers builds a signed query URL with an
 * offset and a limit, and its callback passes successful JSON to showCustomers. showCustomers
 * replaces or appends rows according to the static AppConstants flags isRefreshing and
 * isLoadingMore, which onRefresh and onLoadMore set before each request. allCustomers holds every
 * loaded row, while displayedCustomers backs the adapter and is rebuilt from allCustomers by
 * filterCustomers and resetSearch. The static noMoreData flag blocks load-more until
 * resetListState clears it, and onResume reloads page one and also asks the presenter to refresh.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.adapter.CustomerListAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.BCustomerBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.NoticeManager;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.view.CustomerListView;
import com.evtaza.jpush.BadgeView;
import com.evtaza.presenter.CustomerListPresenter;
import com.evtaza.util.LogUtil;
import com.evtaza.util.NetworkUtils;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.DialogHelper;
import com.evtaza.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 客户列表
 *
 */
public class BCustomerFragment extends Fragment
    implements RefreshListView.OnRefreshListener, View.OnClickListener, CustomerListView {

  /**
   * Created in onCreateView; onResume calls refreshCustomers on it, so the view must be created
   * before the fragment resumes.
   */
  private CustomerListPresenter customerPresenter;
  /**
   * Null until the first successful response, and replaced on every showCustomers call, so callers
   * outside showCustomers check it or catch the failure.
   */
  private CustomerListAdapter customerAdapter;

  /**
   * Rows per request, sent as the "l" parameter.
   */
  public static int pageSize = 20;
  /**
   * Static list position passed to setSelection: 0 after a refresh, otherwise the number of rows
   * loaded before the latest page.
   */
  public static int currentOffset;

  private EditText searchEdit;
  private Button searchButton, cancelSearchButton;
  private ImageView messageImage;
  /**
   * Shown, with the list hidden, when a request fails; tapping it reloads page one.
   */
  LinearLayout failureLayout;

  private BadgeView messageBadge;
  private RefreshListView customerListView;

  /**
   * The adapter's backing list; filtering changes its contents in place so the current adapter
   * sees the change after notifyDataSetChanged.
   */
  private List<BCustomerBean.Customer> displayedCustomers = new ArrayList<>();
  /**
   * Unfiltered copy of all loaded rows; its size is the next load-more offset.
   */
  private List<BCustomerBean.Customer> allCustomers = new ArrayList<>();

  private String customerType = "customer";
  private int currentPage = 1;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_bcustomer, container, false);
    // Views are bound before showSearchButton runs because it toggles the two search buttons.
    bindViews(view);
    showSearchButton();
    customerPresenter = new CustomerListPresenter(this);
    return view;
  }

  public void showSearchButton() {
    if (searchButton != null && cancelSearchButton != null) {
      searchButton.setVisibility(View.VISIBLE);
      cancelSearchButton.setVisibility(View.GONE);
    }
  }

  /**
   * Fetches one page starting at row offset. The isRefreshing and isLoadingMore flags must already be
   * set to mark the call as a refresh or a load-more, because showCustomers reads them to decide
   * whether to replace or append.
   */
  public void loadCustomers(int offset, int limit) {
    //检测网络
    NetworkUtils networkUtil = new NetworkUtils();
    // Without a network no request is made; the dialog either opens Wi-Fi settings or stops the
    // list's pull indicator.
    if (!networkUtil.isNetworkAvailable(getActivity())) {
      DialogHelper.Builder builder = new DialogHelper.Builder(this.getActivity());
      builder.setMessage("网络异常请重新设置");
      builder.setTitle("提示");
      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
          getActivity().startActivity(intent);
          dialog.dismiss();
        }
      });
      builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          if (customerListView != null) {
            customerListView.stopLoading();
          }
          dialog.dismiss();
        }
      });
      builder.create().show();
      return;
    }
    // The full-screen loader appears only for plain loads such as onResume or a failure-view tap,
    // because refresh and load-more already show the list's own indicator. The cast requires the
    // host activity to be a BBaseActivity.
    if (!AppConstants.isRefreshing && !AppConstants.isLoadingMore) {
      ((BBaseActivity) getActivity()).showLoading("数据加载中...");
    }
    UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(),
        UserSession.getInstance().getToken());
    List<BasicNameValuePair> param_list = new ArrayList<>();
    // Each value is read from preferences and falls back to an empty string when unset.
    param_list.add(new BasicNameValuePair("uid", PrefsHelper.getString(getActivity(),
        AppConstants.prisIdKey, "")));
    param_list.add(new BasicNameValuePair("userType",
        PrefsHelper.getString(getActivity(), AppConstants.personTypeKey, "")));

    param_list.add(new BasicNameValuePair("enterpriseId",
        PrefsHelper.getString(getActivity(), AppConstants.enterpriseIdKey, "")));

    // For example, onResume sends o=0 and l=20.
    param_list.add(new BasicNameValuePair("o", offset + ""));
    param_list.add(new BasicNameValuePair("l", limit + ""));
    final String url = urlBuilder.buildQueryUrl("E_CustomerList", "", param_list);
    LogUtil.debug("rrcc", ">>>>--BCustomerFragment--url=" + url);
    OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
      @Override public void onError(Exception e) {
        // The response may arrive after the fragment is detached, so UI work is skipped when there
        // is no activity.
        if (getActivity() == null) {
          return;
        }
        ((BBaseActivity) getActivity()).dismissLoading();
        customerListView.stopLoading();
        // Both flags are cleared so the next pull starts as a plain request.
        AppConstants.isLoadingMore = false;
        AppConstants.isRefreshing = false;
        failureLayout.setVisibility(View.VISIBLE);
        customerListView.setVisibility(View.GONE);
      }

      @Override public void onSuccess(String result) {
        if (getActivity() == null) {
          return;
        }
        ((BBaseActivity) getActivity()).dismissLoading();
        customerListView.stopLoading();
        try {
          JSONObject ob = new JSONObject(result);
          if (ob != null
              && ob.has("Success")
              && ob.getString("Success").equals("1")) {
            // An empty CallInfo means no more rows. noMoreData then blocks onLoadMore until
            // resetListState clears it.
            if ((ob.has("CallInfo") && ob.getString("CallInfo").equals("[]"))) {
              AppConstants.noMoreData = true;
              AppConstants.isLoadingMore = false;
            } else {
              failureLayout.setVisibility(View.GONE);
              customerListView.setVisibility(View.VISIBLE);
              showCustomers(result);
            }
          } else if (ob != null
              && ob.has("Success")
              && ob.getString("Success").equals("-1")
              && ob.getString("ErrorCode").equals("2002")) {
            Toast.makeText(getActivity(), "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
            AppConstants.autoLoginFlag = false;
            AppConstants.isLoadingMore = false;
            AppConstants.isRefreshing = false;
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
          }
        } catch (Exception e) {
          e.printStackTrace();
          // A parse failure clears the flags and stops the indicator, so the list does not stay
          // stuck in a loading state.
          AppConstants.isLoadingMore = false;
          AppConstants.isRefreshing = false;
          customerListView.stopLoading();
        }
      }
    });
  }
  @Override public void onResume() {
    // Every resume clears the lists, unless a refresh is running, and requests page one again.
    resetListState();
    loadCustomers(0, pageSize);
    super.onResume();
    try {
      // The adapter is null before the first response, and the exception that causes is swallowed.
      customerAdapter.notifyDataSetChanged();
    } catch (Exception e) {
    }
    updateMessageBadge();

    //刷新
    customerPresenter.refreshCustomers(pageSize, getActivity());
  }
  void bindViews(View view) {
    customerListView = (RefreshListView) ViewUtil.findView(view, R.id.customer_listview);
    searchEdit = (EditText) ViewUtil.findView(view, R.id.search_edt);
    searchButton = (Button) ViewUtil.findView(view, R.id.search_btn);
    cancelSearchButton = (Button) ViewUtil.findView(view, R.id.cancel_search_btn);
    messageImage = (ImageView) ViewUtil.findView(view, R.id.message_customer_image);
    messageImage.setOnClickListener(this);
    searchButton.setOnClickListener(this);
    cancelSearchButton.setOnClickListener(this);
    // The watcher filters on each keystroke, so the search button is not needed to narrow the
    // list.
    searchEdit.addTextChangedListener(searchTextWatcher);
    messageBadge = new BadgeView(getActivity(), messageImage);
    messageBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
    // Both pull directions are enabled and report to this fragment's onRefresh and onLoadMore.
    customerListView.setPullRefreshEnabled(true);
    customerListView.setPullLoadEnabled(true);
    customerListView.setOnRefreshListener(this);
    failureLayout = (LinearLayout) ViewUtil.findView(view, R.id.failureView);
    failureLayout.setOnClickListener(this);
  }

  @Override public void onRefresh() {
    // isRefreshing marks a refresh. resetListState keeps the old rows on screen, and showCustomers
    // replaces them when the response arrives.
    AppConstants.isRefreshing = true;
    AppConstants.isLoadingMore = false;
    resetListState();
    loadCustomers(0, pageSize);
  }

  @Override public void onLoadMore() {//自动加载更多
    AppConstants.isLoadingMore = true;
    AppConstants.isRefreshing = false;
    if (!AppConstants.noMoreData) {
      // The next page starts after the rows loaded so far. With 40 rows loaded, this requests o=40
      // and l=20.
      loadCustomers(allCustomers.size(), pageSize);
    } else {
      // With noMoreData set, the indicator stops at once and no request is sent.
      customerListView.stopLoading();
    }
  }

  public void updateMessageBadge() {
    // The count is the number of notices whose read state is "0"; zero hides the badge, and any
    // other count is shown as text.
    int size = NoticeManager.getInstance().queryByReadState("0").size();
    messageBadge.setTextSize(10);
    if (size == 0 && messageBadge != null) {
      messageBadge.hide();
    } else {
      messageBadge.setText(size + "");
      messageBadge.show();
    }
  }

  public void hideMessageBadge() {
    if (messageBadge != null) {
      messageBadge.clear();
    }
  }

  public void resetListState() {
    // During a refresh the old rows stay visible until showCustomers replaces them; otherwise both
    // lists are emptied at once. The offset and noMoreData are reset in every case.
    if (!AppConstants.isRefreshing && displayedCustomers != null && customerAdapter != null) {
      displayedCustomers.clear();
      allCustomers.clear();
      customerAdapter.notifyDataSetChanged();
    }
    currentOffset = 0;
    AppConstants.noMoreData = false;
  }

  // 获取输入框的监听
  private TextWatcher searchTextWatcher = new TextWatcher() {
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      filterCustomers();
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void afterTextChanged(Editable s) {

    }
  };

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.search_btn:
        filterCustomers();
        // After a search, the soft keyboard is toggled, which normally hides it.
        toggleKeyboard();
        break;
      case R.id.cancel_search_btn:
        // Clearing the text fires the watcher, which runs filterCustomers with an empty keyword
        // and shows the cancel button; resetSearch then restores the search button, so this order
        // matters.
        searchEdit.setText("");
        resetSearch();
        break;
      case R.id.message_customer_image:
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        startActivity(intent);
        break;
      case R.id.failureView:
        // A retry reuses whatever refresh and load-more flags are currently set.
        loadCustomers(0, pageSize);
        break;
    }
  }

  void showCustomers(String jsonString) {
    BCustomerBean.CallInfoDetails callInfo = parseCustomerBean(jsonString).CallInfo;
    // A load-more that returns total "0" and no rows sets noMoreData, which stops further
    // load-more calls.
    if (AppConstants.isLoadingMore && callInfo.total.equals("0")
        && callInfo.lists.size() == 0) {
      AppConstants.noMoreData = true;
      AppConstants.isLoadingMore = false;
    }
    AppConstants.isLoadingMore = false;
    // A refresh rebuilds from empty; any other response starts from every loaded row, ignoring an
    // active filter, and appends. With 40 rows loaded and 20 returned, currentOffset becomes 40,
    // the list holds 60 rows, and the view scrolls to row 40.
    if (AppConstants.isRefreshing) {
      AppConstants.isRefreshing = false;
      displayedCustomers.clear();
      currentOffset = 0;
    } else {
      displayedCustomers.clear();
      displayedCustomers.addAll(allCustomers);
      currentOffset = displayedCustomers.size();
    }
    for (BCustomerBean.Customer customer : callInfo.getLists()) {
      // Rows already present are skipped, as decided by Customer.equals.
      if (!displayedCustomers.contains(customer)) { //过滤重复数据
        displayedCustomers.add(customer);
      }
    }
    allCustomers.clear();
    allCustomers.addAll(displayedCustomers);
    // A new adapter resets the scroll position, which is why setSelection follows it.
    customerAdapter = new CustomerListAdapter(getActivity(), displayedCustomers);
    customerListView.setAdapter(customerAdapter);
    customerListView.setSelection(currentOffset);
    customerAdapter.notifyDataSetChanged();
  }

  private BCustomerBean parseCustomerBean(String json_customers) {
        /*json字符串转换为java对象*/
    Gson gson = new Gson();
    return gson.fromJson(json_customers, BCustomerBean.class);
  }

  private void filterCustomers() {
    try {
      searchButton.setVisibility(View.GONE);
      cancelSearchButton.setVisibility(View.VISIBLE);
      // String.contains is case-sensitive, so "Tech" matches "Acme Tech" but not "acme tech"; an
      // empty keyword restores every loaded row.
      String keyword = searchEdit.getText().toString();
      displayedCustomers.clear();
      if (keyword.length() != 0) {
        for (BCustomerBean.Customer customer : allCustomers) {
          // 判断公司名是否包含输入框的字符
          if (customer.getCompany().contains(keyword)) {
            displayedCustomers.add(customer);
          }
        }
      } else {
        displayedCustomers.addAll(allCustomers);
      }
      customerAdapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void resetSearch() {
    searchButton.setVisibility(View.VISIBLE);
    cancelSearchButton.setVisibility(View.GONE);
    // The full loaded list is restored without a new request.
    displayedCustomers.clear();
    displayedCustomers.addAll(allCustomers);
    if (customerAdapter != null) {
      customerAdapter.notifyDataSetChanged();
    }
  }
  private void toggleKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }

  @Override public void showCustomers(List<BCustomerBean.Customer> customers) {
    // This presenter callback only logs the first customer's channel name and does not change the
    // displayed list.
    Log.d("rrcc",
        "business customers size" + customers.size() + customers.get(0).getChannelname());
  }

  /**
   * The remaining view callbacks do nothing; loading and errors for this screen are handled inside
   * loadCustomers.
   */
  @Override public void hideProgress() {

  }

  @Override public void dismissLoadingDialog() {

  }

  @Override public void showProgress(String msg) {

  }

  @Override public void showError(String msg) {

  }
}
