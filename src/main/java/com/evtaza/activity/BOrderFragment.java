/*
 * Lists orders page by page in a pull-to-refresh list, with a local text filter and an
 * unread-message badge. loadOrders checks connectivity and then requests a slice given by an
 * offset and a limit. showOrders merges the returned rows into filteredOrders and allOrders and
 * rebinds the adapter. Refresh, load-more and the end of the list are coordinated through the
 * static flags AppConstants.isRefreshing, isLoadingMore and noMoreData, which onRefresh,
 * onLoadMore, the response callbacks and resetListState set and clear. onResume resets the list
 * and reloads the first page each time the fragment comes back.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.evtaza.adapter.OrderAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.BOrderBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.NoticeManager;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.jpush.BadgeView;
import com.evtaza.util.NetworkUtils;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.DialogHelper;
import com.evtaza.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BOrderFragment extends Fragment implements View.OnClickListener  ,RefreshListView.OnRefreshListener{
	
    private RefreshListView listView;
    private OrderAdapter orderAdapter;
    private EditText searchEdit;
    private ImageView messageImage;
    private Button cancelSearchButton;
    private Button searchButton;
    /**
     * The list handed to the adapter, and so the rows on screen, whether or not a search is
     * active.
     */
    List<BOrderBean.order> filteredOrders = new ArrayList<BOrderBean.order>();
    /**
     * Every row loaded so far, kept apart from the shown list so that a search can filter from it
     * and a cancel can restore it.
     */
    List<BOrderBean.order> allOrders = new ArrayList<BOrderBean.order>();
    private BadgeView messageBadge;
    /**
     * Static, so every instance of this fragment shares the page size and the scroll offset.
     */
    public static int pageSize = 20;
    /**
     * Used only to position the list after a load; the offset sent to the server is 0 or
     * allOrders.size().
     */
    public static int loadOffset = 0;
    private int page = 1;
    LinearLayout failureView;
    private String cacheKey = "order";
    
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_border, container, false);
		bindViews(view);
		return view;
	}
    
    
    /**
     * Counts notices whose read state is "0" and shows that number on the badge, hiding the badge
     * at zero; for example, three such notices display "3".
     */
    public void updateBadgeCount(){
    	int count = NoticeManager.getInstance().queryByReadState("0").size();
    	messageBadge.setTextSize(10.0f);	
    	if(count ==0 && messageBadge != null){
			messageBadge.hide();
		}else{
			messageBadge.setText(""+count);
			messageBadge.show();
		}
    }
    
    
   
   void bindViews(View view){

        
    	listView = (RefreshListView)view.findViewById(R.id.fragment_border_listview);
    	searchEdit = (EditText)view.findViewById(R.id.search_border_edt);
    	searchButton = (Button) view.findViewById(R.id.search_border_btn);
    	cancelSearchButton = (Button) view.findViewById(R.id.cancel_border_btn);
    	messageImage = (ImageView) view.findViewById(R.id.message_border_image);
    	// The badge is attached to the message icon at its top right, and updateBadgeCount fills
    	// it later.
    	messageBadge = new BadgeView(getActivity(), messageImage);
	    messageBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
	    messageImage.setOnClickListener(this);
	    searchButton.setOnClickListener(this);
	    cancelSearchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        listView.setPullRefreshEnabled(true);
      	listView.setLoadMoreEnabled(true);
      	// Pulling down routes to onRefresh and scrolling to the end routes to onLoadMore, both
      	// below.
      	listView.setOnRefreshListener(this);
      	failureView = (LinearLayout) ViewUtil.findView(view,R.id.failureView);
	    failureView.setOnClickListener(this);

    }
   
    
    /**
     * Every keystroke reruns the filter, so the list narrows as the user types, without pressing
     * search.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			filterOrders();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};
	
	
	// keeps the orders whose code or company contains the search text
	private void filterOrders() {
		// Exceptions are caught and printed, for example from a row with a null code or company,
		// or from typing before the first load has created orderAdapter.
		try{
		if(null!=searchButton&&null!=cancelSearchButton){
		// Typing swaps the search button for the cancel button even before search is pressed.
		searchButton.setVisibility(View.GONE);
	    cancelSearchButton.setVisibility(View.VISIBLE);
		}
		String keyword = searchEdit.getText().toString();
		filteredOrders.clear();
		
		// An empty keyword restores every loaded row. Matching is a case-sensitive substring test,
		// so "AB" finds "XAB1" but not "xab1".
		if (keyword.length() == 0) {
			filteredOrders.addAll(allOrders);
		} else {
			for (BOrderBean.order ord : allOrders) {
				if (ord.getOrdercode().contains(keyword) || ord.getCompany().contains(keyword)) {
					filteredOrders.add(ord);
				}
			}
		}
		orderAdapter.notifyDataSetChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void resetSearch(){
		searchButton.setVisibility(View.VISIBLE);
		cancelSearchButton.setVisibility(View.GONE);
		filteredOrders.clear();
		filteredOrders.addAll(allOrders);
		// The null check lets a cancel run before any page has loaded.
		if(orderAdapter != null){
			orderAdapter.notifyDataSetChanged();
		}
	}
	
	private void toggleKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput hides the keyboard when it is shown and shows it when it is hidden.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
   /**
    * With no connection, a dialog offers the Wi-Fi settings or cancels the pending refresh, and no
    * request is made. Otherwise it sends a GET for "E_OrderList" with the user type, enterprise
    * id, an empty order code, the user id, and the offset and limit as "o" and "l".
    */
   public void loadOrders(int offset,int limit){
	   PrefsHelper.getString(getActivity(), cacheKey, "");
		   NetworkUtils networkUtils = new NetworkUtils();
			if (!networkUtils.isConnected(getActivity())) {
				DialogHelper.Builder customBuilder = new DialogHelper.Builder(
						getActivity());
				customBuilder.setMessage("网络异常请重新设置");
				customBuilder.setTitle("提示");
				customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						Intent intent = new Intent("android.settings.WIFI_SETTINGS");
						getActivity().startActivity(intent);
				   }
				});
				customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(listView!=null)
							listView.stopRefreshing();
						dialog.dismiss();
					}
				});
				customBuilder.create().show();
				return;
			}
	   
	   	    // onRefresh sets isRefreshing and onLoadMore sets isLoadingMore; the loading dialog
	   	    // appears only for loads started by neither.
	   	    if (!AppConstants.isRefreshing&&!AppConstants.isLoadingMore) {
		   		((BBaseActivity)getActivity()).showLoading("数据加载中...");
		    }
			// Unlike the detail screen, the credentials here come from UserSession rather than
			// from preferences.
			UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userType", PrefsHelper.getString(getActivity(), AppConstants.personTypeKey,"")));
			params.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(getActivity(), AppConstants.enterpriseIdKey,"")));
			params.add(new BasicNameValuePair("ordercode",""));
			params.add(new BasicNameValuePair("uid", PrefsHelper.getString(getActivity(), AppConstants.prisIdKey, "")));
			params.add(new BasicNameValuePair("o", offset + ""));
			params.add(new BasicNameValuePair("l", limit + ""));
			
			String url = builder.buildQueryUrl("E_OrderList", "", params);
	   		OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
	   			
				public void onError(Exception ex) {
					if(getActivity() != null){
						((BBaseActivity)getActivity()).dismissLoading();
					}
					listView.stopRefreshing();
					AppConstants.isRefreshing = false;
					AppConstants.isLoadingMore = false;
					// The list is replaced by failureView, whose click handler reloads the first
					// page.
					failureView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}

				public void onSuccess(String response) {
					if(getActivity() != null){
						((BBaseActivity)getActivity()).dismissLoading();
					}
					listView.stopRefreshing();
					try {
						JSONObject object = new JSONObject(response);
						if (object != null && object.has("Success") && object.getString("Success").equals("1")) {
							// an empty CallInfo means there are no more orders to load
							if(object.has("CallInfo")&&object.getString("CallInfo").equals("[]")){
								// noMoreData makes onLoadMore stop instead of requesting again,
								// until resetListState clears it.
								AppConstants.noMoreData = true;
								AppConstants.isLoadingMore = false;
								return;
							}
							// Only a non-empty success hides the failure view and shows the list
							// again.
							failureView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							showOrders(response);
						}
						else if(object != null && object.has("Success") && object.getString("Success").equals("-1") && object.getString("ErrorCode").equals("2002")){
							Toast.makeText(getActivity(), "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
							AppConstants.autoLoginFlag = false;
							// Both paging flags are cleared before leaving, so the loading dialog
							// in loadOrders can appear on the next load.
							AppConstants.isLoadingMore = false;
							AppConstants.isRefreshing = false;
							Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
							startActivity(loginIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppConstants.isRefreshing = false;
						AppConstants.isLoadingMore = false;
						listView.stopRefreshing();
					}
				}
			});
    }
    
   
	@Override
	public void onRefresh() {
		// isRefreshing must be set before resetListState; that keeps the current rows on screen
		// until showOrders clears and replaces them.
		AppConstants.isRefreshing = true;
		loadOffset = 0;
		resetListState();
		loadOrders(0, pageSize);
		
	}

	@Override
	public void onLoadMore() {
		// The offset is the count of rows in allOrders, not loadOffset.
		AppConstants.isLoadingMore = true;
		if(!AppConstants.noMoreData){
			Log.d("rrcc", ">>>>-onLoadingMore----orderlist=" + filteredOrders.size());
			// For example, after two full pages allOrders holds 40 rows, so the next request asks
			// for offset 40 and limit 20.
			loadOrders(allOrders.size(), pageSize);
		}else{
			listView.stopRefreshing();
		}
	}
	/**
	 * On a load-more, a total of "0" with no rows marks the end of the list, and isLoadingMore
	 * ends cleared either way. On a refresh, both lists are emptied first and the list scrolls to
	 * the top. Otherwise loadOffset is the shown row count before the merge, so 20 shown rows plus
	 * 20 new ones scroll to index 20, the first new row.
	 */
	void showOrders(String data){
		BOrderBean.CallInfoOrder orders = parseOrderList(data).CallInfo;
		if(AppConstants.isLoadingMore){
			if(orders.total.equals("0")&&orders.lists.size()==0){
				AppConstants.noMoreData = true;
				AppConstants.isLoadingMore = false;
			}
			AppConstants.isLoadingMore = false;
		}
		if(AppConstants.isRefreshing){
			AppConstants.isRefreshing = false;
			filteredOrders.clear();
			allOrders.clear();
			loadOffset = 0;
		}else{
			loadOffset = filteredOrders.size();
		}
		for(BOrderBean.order ord:orders.getLists()){
			// Rows already present, as judged by the order type's equals, are skipped, so an
			// overlapping page does not repeat them.
			if(!filteredOrders.contains(ord)){
			filteredOrders.add(ord);
			}
		}

		// New rows of the merged list are appended to allOrders; it is the source that searches filter.
		for(BOrderBean.order ord:filteredOrders){
			if(!allOrders.contains(ord)){
				allOrders.add(ord);
			}
		}
		// A new adapter is created and bound on every load, then the list scrolls to loadOffset.
		orderAdapter = new OrderAdapter(getActivity(),filteredOrders);
    	listView.setAdapter(orderAdapter);
    	listView.setSelection(loadOffset);
		try{
			orderAdapter.notifyDataSetChanged();
			}catch(Exception ex){
				ex.printStackTrace();
			}		

	}
	
    /**
     * A new Gson instance maps the whole response onto BOrderBean on each call.
     */
    BOrderBean parseOrderList(String data){
		Gson gson = new Gson();
		return gson.fromJson(data, BOrderBean.class);
	}
    
    @Override
	public void onResume() {
    	super.onResume();
		// After super.onResume(), the list state is reset, the first page is reloaded, and the badge
		// count is refreshed.
		resetListState();
    	loadOrders(0, pageSize);
		try{
		// orderAdapter can still be null before the first load completes; that exception is caught
		// and ignored.
		orderAdapter.notifyDataSetChanged();
		}catch(Exception ex){}	
		updateBadgeCount();
	}
	public void clearMsgNum(){
		if(messageBadge != null){messageBadge.clear();}
	}

	/**
	 * Rows are cleared only when isRefreshing is false. The offset and the end-of-list flag are reset
	 * every time.
	 */
	public void resetListState() {
		if(!AppConstants.isRefreshing){
			// Before the first successful load orderAdapter is null, and the lists are left
			// untouched.
			if (null != filteredOrders && null != orderAdapter) {
				filteredOrders.clear();
				allOrders.clear();
				orderAdapter.notifyDataSetChanged();
			}
		}
		loadOffset = 0;
		AppConstants.noMoreData = false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.search_border_btn:
			// Pressing search reruns the same filter that typing already applies, then toggles the
			// keyboard.
			filterOrders();
			toggleKeyboard();
			break;
		case R.id.cancel_border_btn:
			// Clearing the text fires the watcher, which filters with an empty keyword and shows
			// the cancel button; resetSearch must follow to bring the search button back.
			searchEdit.setText("");
			resetSearch();
			break;
		case R.id.message_border_image:
			Intent intent = new Intent(getActivity(),MessageActivity.class);
			startActivity(intent);
			break;

		case R.id.failureView:
			// The retry does not reset state first. Current rows stay, and the response merges
			// into them as a non-refresh load.
			loadOrders(0, pageSize);
			break;

		default:
			break;
		}
		
	}
	
}
