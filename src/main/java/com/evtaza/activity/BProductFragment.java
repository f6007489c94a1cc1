/*
 * Shows products fetched page by page from the "E_ProductList" query in a pull-to-refresh list,
 * with a keyword filter that runs locally over what has been loaded. loadProducts sends the
 * request with offset "o" and limit "l", and on success showProducts merges the page into two
 * lists: allProducts holds every loaded item and productList holds the shown items, which the
 * filter rebuilds from allProducts. onResume, pull-to-refresh, load-more and the failure view all
 * go through loadProducts. They coordinate through the static flags AppConstants.isRefreshing,
 * isLoadingMore and noMoreData, which the request callbacks clear again. A badge on the message
 * icon shows how many notices have read state "0".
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
import com.evtaza.adapter.ProductAdapter2;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.BProductBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.NoticeManager;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.jpush.BadgeView;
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

public class BProductFragment extends Fragment implements View.OnClickListener,RefreshListView.OnRefreshListener{
	private RefreshListView listView;
	private Button searchBtn;
	private ImageView messageImage;
	private EditText searchEdit;
	private Button cancelSearchBtn;
	/**
	 * Backing list of the adapter: filterProducts and showAllProducts rebuild it in place from
	 * allProducts, so it must stay the same instance the adapter was given.
	 */
	private List<BProductBean.Product> productList = new ArrayList<BProductBean.Product>();
	private List<BProductBean.Product> allProducts = new ArrayList<BProductBean.Product>();
	private int pageNo = 1;
	public static int pageSize = 20;//每页数据的条数
	private ProductAdapter2 productAdapter;
	/**
	 * After new data arrives it is set to the old size of productList, so the selection lands on
	 * the first new item: with 20 items shown and 20 more arriving, the selection goes to position
	 * 20.
	 */
	public static int listIndex=0;//刷新完数据以后的索引
	private BadgeView badgeView;
	LinearLayout failureView;
	/**
	 * Also used as the preferences key under which showProducts stores the raw JSON of a full
	 * page.
	 */
	private String productType = "product";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bproduct, container,
				false);
		initViews(view);
		 return view;
	}
	
	/**
	 * Counts the notices NoticeManager returns for read state "0". A count of zero hides the
	 * badge; any other count is shown as text, so 3 unread notices show "3".
	 */
	public void updateBadgeCount(){
		int size = NoticeManager.getInstance().queryByReadState("0").size();
		badgeView.setTextSize(10);
		if(size==0&&badgeView!=null){
			badgeView.hide();
		}else{
		badgeView.setText(size+"");
		badgeView.show();
		}
	}
/**
 * badgeView is only created in initViews, so this does nothing before the view exists.
 */
public void clearMsgNum(){
	if(badgeView!=null){
		badgeView.clear();
	}
}
/**
 * 重置所有分页的记录
 */
public void resetPagination(){
	// During pull-to-refresh (isRefreshing set), the shown list is left as is and is replaced in
	// showProducts when the first page arrives.
	if(!AppConstants.isRefreshing&&productList!=null&&productAdapter!=null){
		productList.clear();
		allProducts.clear();
		productAdapter.notifyDataSetChanged();
	}
	// Resetting noMoreData lets onLoadMore request pages again after the list starts over.
	listIndex=0;
	AppConstants.noMoreData=false;
}
   /**
    * Re-filters on every text change, so the list follows typing without pressing search.
    */
   private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			filterProducts();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
@Override
public void onResume() {
	// The first page is reloaded on every resume, so returning from MessageActivity or
	// LoginActivity refreshes the list and the badge.
	resetPagination();
	// Cleared here as well because resetPagination skips clearing while isRefreshing is set.
	productList.clear();
	allProducts.clear();
	loadProducts(0, pageSize);
	updateBadgeCount();//更新角标
	super.onResume();
	// productAdapter stays null until showProducts first runs, so this call can throw on the first
	// resume, and the empty catch absorbs that.
	try{
	productAdapter.notifyDataSetChanged();
	}catch (Exception e){
		
	}
}

@Override
public void onRefresh() {
	// Set before resetPagination so the current list stays visible until the first page replaces
	// it, and so loadProducts skips the loading dialog.
	AppConstants.isRefreshing=true;
	resetPagination();
	loadProducts(0, pageSize);//下拉刷新，获取第一页的产品
}

@Override
public void onLoadMore() {		
	// Marks a load-more. It suppresses the loading dialog and lets an empty result set
	// noMoreData, which stops further load-more requests.
	AppConstants.isLoadingMore=true;
	if(!AppConstants.noMoreData){
		Log.d("rrcc", ">>>-onLoadingMore--productlist.size()="+productList.size());
		// The offset is the number of items loaded. With 40 loaded, this asks for o=40, l=20.
		loadProducts(allProducts.size(), pageSize);
	}else{
		listView.onRefreshComplete();//如果总数是0，则不请求
	}
	
}

/**
 * Binds the views and attaches the badge to the top right of the message icon. Both
 * pull-to-refresh and load-more are enabled, with this fragment as their listener.
 */
void initViews(View view) {
	listView = (RefreshListView) ViewUtil.findView(view,
			R.id.product_listview);
	searchEdit = (EditText) ViewUtil.findView(view, R.id.search_edt);
	searchBtn = (Button) ViewUtil.findView(view, R.id.search_btn);
	cancelSearchBtn = (Button) ViewUtil.findView(view, R.id.cancel_search_btn);
	messageImage = (ImageView) ViewUtil.findView(view, R.id.message_image);
	badgeView = new BadgeView(getActivity(), messageImage);
	badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
	
	messageImage.setOnClickListener(this);
	searchBtn.setOnClickListener(this);
	cancelSearchBtn.setOnClickListener(this);
	searchEdit.addTextChangedListener(searchWatcher);
	listView.setPullRefreshEnable(true);
	listView.setPullLoadEnable(true);
	listView.setOnRefreshListener(this);
	
	
	// Shown in place of the list when a request fails; tapping it requests the first page again
	// (see onClick).
	failureView = (LinearLayout) ViewUtil.findView(view, R.id.failureView);
	failureView.setOnClickListener(this);
	}

/**
 * Switches to the cancel button and rebuilds productList from allProducts. An empty keyword keeps
 * everything; otherwise a name must contain the keyword, case-sensitively, so "ab" keeps "tab" but
 * not "TAB". Errors, such as the adapter still being null or a null name, are only printed.
 */
private void filterProducts(){
	try{
	searchBtn.setVisibility(View.GONE);
	cancelSearchBtn.setVisibility(View.VISIBLE);
	String keyword = searchEdit.getText().toString();
	productList.clear();
	if (keyword.length() == 0){
		productList.addAll(allProducts);
	}else{
		for (BProductBean.Product p : allProducts){
			if (p.getName().contains(keyword)){
				productList.add(p);
			}
		}
	}
	productAdapter.notifyDataSetChanged();
	}catch(Exception e){
		e.printStackTrace();
	}
}

/**
 * Restores the search button and refills the shown list with every loaded product.
 */
private void showAllProducts(){
	searchBtn.setVisibility(View.VISIBLE);
	cancelSearchBtn.setVisibility(View.GONE);
	productList.clear();
	productList.addAll(allProducts);
	productAdapter.notifyDataSetChanged();
}

/**
 * toggleSoftInput hides the keyboard when it is shown and shows it when hidden.
 */
private void toggleKeyboard() {// 切换软键盘的显示状态
	InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
			Context.INPUT_METHOD_SERVICE);
	inputMethodManager.toggleSoftInput(0,
			InputMethodManager.HIDE_NOT_ALWAYS);
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.message_image:
		Intent messageIntent=new Intent(getActivity(),MessageActivity.class);
		startActivity(messageIntent);
		break;
	case R.id.cancel_search_btn:
		// Clearing the text fires searchWatcher, which shows the cancel button. showAllProducts
		// runs afterwards so the search button ends up visible again.
		searchEdit.setText("");
		showAllProducts();
		break;
 	case R.id.search_btn:
 		filterProducts();
 		toggleKeyboard();
		break;
	case R.id.failureView:
		// Retries from the first page.
		loadProducts(0, pageSize);
		break;

	default:
		break;
	}
}
/**
 * Parses the response and merges its page into both lists. The flags decide whether the lists are
 * replaced (refresh) or appended to (resume, retry, load-more). The adapter is then rebuilt and
 * the list scrolled to listIndex.
 */
void showProducts(String json) {	
	
	
	BProductBean.CallInfoProduct callinfo = parseResponse(json).CallInfo;
	
	int listSize=0;//数据的条数
	if(callinfo!=null&&callinfo.lists!=null){
		listSize=callinfo.lists.size();
	}
	
	// Only a page of exactly pageSize items is saved to preferences. With a page size of 20, a
	// page of 20 is stored and a last page of 7 is not.
	if(listSize==pageSize){//一整页数据
		PrefsHelper.putString(getActivity(), productType, json);//把原始的json保存进去
		
		Log.d("rrcc", "--productcallinfo--size="+listSize);
	}
	
	// An empty load-more result means no more data. noMoreData then makes onLoadMore finish
	// without requesting.
	if(AppConstants.isLoadingMore&&callinfo.total.equals("0")&&callinfo.lists.size()==0){
		AppConstants.noMoreData=true;
		AppConstants.isLoadingMore=false;
	}
	// Cleared for every handled response, so the next plain request shows the loading dialog
	// again.
	AppConstants.isLoadingMore=false;

	// A refresh replaces the lists here, only once new data exists, rather than when the pull
	// starts.
	if(AppConstants.isRefreshing){//点击下拉刷新按钮
		AppConstants.isRefreshing=false;//更新了
		productList.clear();
		allProducts.clear();
		listIndex=0;
	}else{
		listIndex = productList.size();//下次刷新的索引位置
	}		
	
	Log.d("rrcc", "--getJson--mListIndex="+listIndex);
	// Items that are already present by Product.equals are skipped. New items go into productList
	// unfiltered even while a keyword is typed; the next text change or search applies the filter
	// again.
	for (BProductBean.Product product : callinfo.lists) {
		if (!productList.contains(product)) {
			productList.add(product);				
		}
	}
	// allProducts holds everything loaded, so the filter covers all of it.
	for (BProductBean.Product product : callinfo.lists) {
		if (!allProducts.contains(product)) {
			allProducts.add(product);
		}
	}
	// A new adapter is built for every response, and productAdapter then points at it for later
	// notify calls.
	productAdapter = new ProductAdapter2(getActivity(), productList);
	listView.setAdapter(productAdapter);
	listView.setSelection(listIndex);
	
	productAdapter.notifyDataSetChanged();

}

/**
 * Gson maps the whole response into BProductBean; CallInfo is null if the response has no such
 * field.
 */
BProductBean parseResponse(String json) {
    Gson gson = new Gson();
    return gson.fromJson(json, BProductBean.class);
}

/**
 * offset is sent as "o" and limit, the count, as "l".
 */
public void loadProducts(int offset,int limit){
	//先判断是否有网络
	if(!new NetworkUtils().isConnected(getActivity())){
		
		// With no network no request is sent. A dialog offers the Wi-Fi settings, and its cancel
		// button ends the list's refresh animation.
		DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
		builder.setTitle("网络异常请重新设置");
		builder.setMessage("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_WIFI_SETTINGS);
				getActivity().startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(listView!=null){
					listView.onRefreshComplete();//结束刷新
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
		
		return;
	}
	
	PrefsHelper.getString(getActivity(), productType, "");
	
	//假如进行网络请求，显示加载等待框
	if(!AppConstants.isRefreshing&&!AppConstants.isLoadingMore){
		((BBaseActivity)getActivity()).showLoading("数据加载中...");
	}
	
	
	// The URL carries the session user id and token. uid, userType and enterpriseId come from
	// preferences and default to "" when unset.
	UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
	ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
	paramsList.add(new BasicNameValuePair("uid",PrefsHelper.getString(getActivity(), AppConstants.prisIdKey, "")));
	paramsList.add(new BasicNameValuePair("userType",PrefsHelper.getString(getActivity(), AppConstants.personTypeKey, "")));
	paramsList.add(new BasicNameValuePair("enterpriseId",PrefsHelper.getString(getActivity(), AppConstants.enterpriseIdKey, "")));
	paramsList.add(new BasicNameValuePair("o",offset+""));
	paramsList.add(new BasicNameValuePair("l",limit+""));	
	String url = urlBuilder.buildQueryUrl("E_ProductList", "", paramsList);
	LogUtil.debug("rrcc", ">>>>--BProductFragment-="+url);
	OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
		@Override
		public void onError(Exception e) {
			// If the fragment is no longer attached, no view is touched; only the flags are
			// cleared so the next request is not treated as a refresh or load-more.
			if(getActivity()==null){
				AppConstants.isRefreshing=false;
				AppConstants.isLoadingMore=false;
				return;
			}
			((BBaseActivity)getActivity()).dismissLoading();
			// On a failed request the list is swapped for failureView, and a tap on failureView
			// retries the first page.
			listView.onRefreshComplete();
			AppConstants.isRefreshing=false;
			failureView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(String response) {
			if(getActivity()==null){
				AppConstants.isRefreshing=false;
				AppConstants.isLoadingMore=false;
				return;
			}
			
			((BBaseActivity)getActivity()).dismissLoading();
			listView.onRefreshComplete();
			
			try {
				JSONObject jsonObject = new JSONObject(response);
				
				if(jsonObject!=null&&jsonObject.has("Success")&&jsonObject.getString("Success").equals("1")){
					
					// CallInfo given as the literal "[]" means there are no items. noMoreData is
					// set and showProducts is skipped, so the shown list stays as it was.
					if(jsonObject.has("CallInfo")&&jsonObject.getString("CallInfo").equals("[]")){
						AppConstants.noMoreData=true;
						AppConstants.isLoadingMore=false;
						return;
						
					}
					
					// A previous failure may have hidden the list, so a successful response shows
					// it again.
					failureView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					showProducts(response);
					return;
				}else if(jsonObject!=null&&jsonObject.has("Success")&&jsonObject.getString("Success").equals("-1")&&jsonObject.getString("ErrorCode").equals("2002")){//信息过期的错误码
					Toast.makeText(getActivity(), "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
					AppConstants.autoLoginFlag=false;
					AppConstants.isLoadingMore=false;
					AppConstants.isRefreshing=false;
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					return;
				}
				
			} catch (Exception e) {
				// Malformed JSON or an error inside showProducts ends here; the loading dialog is
				// closed and both flags cleared.
				e.printStackTrace();
				((BBaseActivity)getActivity()).dismissLoading();
				AppConstants.isRefreshing=false;
				AppConstants.isLoadingMore=false;
				LogUtil.debug("rrcc", ">>>>--Exception--");
			}
		}
			
		
		
	});
}

}
