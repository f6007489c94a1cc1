/*
 * Hosts a five-tab bottom bar and swaps one fragment per tab into R.id.fragment_content. A tab
 * click goes through onClick, which moves the highlight through tabController and then calls
 * showTab. showTab hides every fragment created so far and either adds the chosen one on first use
 * or shows and reloads it. Fragments are created lazily and kept in fields, tagged tab0 to tab4,
 * so that onCreate can drop stale copies after recreation. A broadcast receiver registered in
 * onCreate and removed in onDestroy refreshes the visible tab when a message arrives, and a touch
 * outside a focused EditText closes the soft keyboard.
 */
package com.evtaza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evtaza.AppManager;
import com.evtaza.R;
import com.evtaza.config.AppConstants;
import android.text.TextUtils;
import com.evtaza.util.TabHighlighter;

import java.util.ArrayList;
import java.util.List;

public class BBaseActivity extends BaseActivity implements View.OnClickListener {

	
	private RelativeLayout homeLayout;
	private RelativeLayout orderLayout;
	private RelativeLayout userLayout;
	private RelativeLayout productLayout;
	private RelativeLayout myselfLayout;
	private ImageView homeImage;
	private ImageView orderImage;
	private ImageView userImage;
	private ImageView productImage;
	private ImageView myselfImage;
	private TextView homeText;
	private TextView orderText;
	private TextView userText;
	private TextView productText;
	private TextView myselfText;
	/**
	 * Static, so it is shared by every instance and can be read without one; onResume sets it true
	 * and onPause sets it false, each before calling super.
	 */
	public static boolean isResumed = false;


	/**
	 * Index i in both icon arrays belongs to tab i, the same order as tabImages, tabTexts, onClick
	 * and the showTab switch: 0 home, 1 order, 2 user, 3 product, 4 myself.
	 */
	private Integer[] normalIcons = { R.drawable.homepage_normal,
			R.drawable.order_normal, R.drawable.user_normal,
			R.drawable.product_normal, R.drawable.myself_normal };

	private Integer[] selectedIcons = { R.drawable.homepage_selected,
			R.drawable.order_selected, R.drawable.user_selected,
			R.drawable.product_selected, R.drawable.myself_selected };

	/**
	 * Filled by initTabLists in tab order and handed to the TabHighlighter constructor in
	 * onCreate, so both lists must be built before that constructor runs.
	 */
	private List<ImageView> tabImages;
	private List<TextView> tabTexts;

	TabHighlighter tabController;

	// fragment
	private BMainFragment mainFragment;
	private BOrderFragment orderFragment;
	private BCustomerFragment customerFragment;
	private BProductFragment productFragment;
	private BMyselfFragment myselfFragment;

	// Fragment manager
	private FragmentManager fragmentManager;

	// for receive customer message
	private MessageReceiver messageReceiver;

	/**
	 * An index from 0 to 4 selects a tab. Any other value leaves every created fragment hidden and
	 * shows nothing, but still commits. On a tab's first visit its fragment is only added under
	 * tag tabN; on later visits it is shown and its reload and badge methods are called directly.
	 */
	void showTab(int idx) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Every fragment created so far gets the same hide call before the chosen tab is handled. The
		// null checks skip tabs that were never opened.
		if (mainFragment != null) {
			fragmentTransaction.hide(mainFragment);
		}
		if (orderFragment != null) {
			fragmentTransaction.hide(orderFragment);
		}
		if (customerFragment != null) {
			fragmentTransaction.hide(customerFragment);
		}
		if (productFragment != null) {
			fragmentTransaction.hide(productFragment);
		}
		if (myselfFragment != null) {
			fragmentTransaction.hide(myselfFragment);
		}
		switch (idx) {
		case 0:
			// Tabs 0 to 3 clear the shared AppConstants refresh and load-more flags before showing
			// their list; tab 4 leaves them as they are.
			AppConstants.isRefreshing = false;
			AppConstants.isLoadingMore = false;
			if (mainFragment == null) {
				mainFragment = new BMainFragment();
				// The tag must stay in the form tab0 to tab4, because onCreate looks up fragments
				// by the same strings after a restore.
				fragmentTransaction.add(R.id.fragment_content, mainFragment, "tab0");
			} else {
				fragmentTransaction.show(mainFragment);
				mainFragment.clearMsgNum();
				mainFragment.loadData();
				mainFragment.clearMsgNum();
				mainFragment.showMsgNum();
			}
			break;
		case 1:
			AppConstants.isRefreshing = false;
			AppConstants.isLoadingMore = false;
			if (orderFragment == null) {
				orderFragment = new BOrderFragment();
				fragmentTransaction.add(R.id.fragment_content, orderFragment, "tab1");
			} else {
				fragmentTransaction.show(orderFragment);
				Log.d("rrcc", "case1--mOrderFragment--");
				orderFragment.resetListState();
				// Unlike refreshFragments, this path reloads the list as well as the badge.
				orderFragment.loadOrders(0, BOrderFragment.pageSize);
				orderFragment.clearMsgNum();
				orderFragment.updateBadgeCount();
			}
			break;
		case 2:
			AppConstants.isRefreshing = false;
			AppConstants.isLoadingMore = false;
			if (customerFragment == null) {
				customerFragment = new BCustomerFragment();
				fragmentTransaction.add(R.id.fragment_content, customerFragment, "tab2");
			} else {
				fragmentTransaction.show(customerFragment);
				Log.d("rrcc","case2-BCustomerFragment--");
				customerFragment.resetListState();
				customerFragment.loadCustomers(0, BCustomerFragment.pageSize);
				customerFragment.hideMessageBadge();
				customerFragment.updateMessageBadge();
			}
			break;
		case 3:
			AppConstants.isRefreshing = false;
			AppConstants.isLoadingMore = false;
			if (productFragment == null) {
				productFragment = new BProductFragment();
				fragmentTransaction.add(R.id.fragment_content, productFragment, "tab3");
			} else {
				fragmentTransaction.show(productFragment);
				productFragment.resetPagination();
				productFragment.loadProducts(0, BProductFragment.pageSize);
				productFragment.clearMsgNum();
				productFragment.updateBadgeCount();
			}
			break;
		case 4:
			if (myselfFragment == null) {
				myselfFragment = new BMyselfFragment();
				fragmentTransaction.add(R.id.fragment_content, myselfFragment, "tab4");
			} else {
				fragmentTransaction.show(myselfFragment);
				myselfFragment.clearMsgNum();
				myselfFragment.showMsgNum();
			}
			break;
		default:
			break;
		}
		// The transaction's commit call comes last, after every fragment has been handled.
		fragmentTransaction.commit();
	}
	
	// fit for keyboard hide
	public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		// A null focus or one that is not an EditText returns false, so dispatchTouchEvent leaves
		// the keyboard alone.
		if ((v != null) && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			// Fills the array with the view's left and top in window coordinates, which the bounds
			// below are built from.
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside. For a
			// view at left 10 with width 100, x = 10 or x = 110 returns true and x = 50 returns
			// false, if y is also inside.
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// points inside the EditText widget.
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the down action can close the keyboard. v.getWindowToken() is reached only with a
		// real EditText, because isTouchOutsideEditText returns false for a null focus.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions skip super and go straight to the window and then to onTouchEvent, the
		// path Activity.dispatchTouchEvent also takes after its down-only user-interaction
		// callback.
		if (this.getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return this.onTouchEvent(ev);
	}
	
	//推送后刷新界面
	public void refreshFragments(){
		// Only the first created fragment whose isHidden() is false, checked in tab order, is refreshed
		// before returning. The others are refreshed when showTab opens them.
		if(mainFragment != null&&!mainFragment.isHidden()){
			Log.d("rrcc", ">>>>--mMainFragment--");
			mainFragment.clearMsgNum();
			mainFragment.showMsgNum();
			return;
		}
		
		// Here the order tab resets its list state and badge but does not call loadOrders, which
		// showTab does when the tab is opened.
		if(orderFragment != null&&!orderFragment.isHidden()){
			Log.d("rrcc", ">>>>--mOrderFragment--");
			orderFragment.clearMsgNum();
			orderFragment.resetListState();
			orderFragment.updateBadgeCount();
			return;
		}
		
		if(customerFragment != null&&!customerFragment.isHidden()){
			Log.d("rrcc", ">>>>---mUserFragment--");
			customerFragment.hideMessageBadge();
			customerFragment.resetListState();
			customerFragment.updateMessageBadge();
			return;
		}
		
		if(productFragment != null&&!productFragment.isHidden()){
			Log.d("rrcc", ">>>>---mProductFragment--");
			productFragment.clearMsgNum();
			productFragment.resetPagination();
			productFragment.updateBadgeCount();
			return;
		}
		
		if(myselfFragment != null&&!myselfFragment.isHidden()){
			Log.d("rrcc", ">>>>--mMyselfFragment--");
			myselfFragment.clearMsgNum();
			myselfFragment.showMsgNum();
		}
		
	}

	// helper functions for initialize tab view
	void findTabViews() {

		// Must run before setTabListeners and initTabLists, which read these fields; onCreate
		// keeps that order.
		homeLayout = (RelativeLayout) findViewById(R.id.homepage_layout);
		homeImage = (ImageView) findViewById(R.id.homepage_image);
		homeText = (TextView) findViewById(R.id.homepage_text);

		orderLayout = (RelativeLayout) findViewById(R.id.order_layout);
		orderImage = (ImageView) findViewById(R.id.order_image);
		orderText = (TextView) findViewById(R.id.order_text);

		userLayout = (RelativeLayout) findViewById(R.id.user_layout);
		userImage = (ImageView) findViewById(R.id.user_image);
		userText = (TextView) findViewById(R.id.user_text);

		productLayout = (RelativeLayout) findViewById(R.id.product_layout);
		productImage = (ImageView) findViewById(R.id.product_image);
		productText = (TextView) findViewById(R.id.product_text);

		myselfLayout = (RelativeLayout) findViewById(R.id.myself_layout);
		myselfImage = (ImageView) findViewById(R.id.myself_image);
		myselfText = (TextView) findViewById(R.id.myself_text);
	}

	void setTabListeners() {

		// All five layouts share this activity as their listener, and onClick tells them apart by
		// view id.
		homeLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		myselfLayout.setOnClickListener(this);
	}

	void initTabLists() {
		tabImages = new ArrayList<ImageView>();
		tabImages.add(homeImage);
		tabImages.add(orderImage);
		tabImages.add(userImage);
		tabImages.add(productImage);
		tabImages.add(myselfImage);

		tabTexts = new ArrayList<TextView>();
		tabTexts.add(homeText);
		tabTexts.add(orderText);
		tabTexts.add(userText);
		tabTexts.add(productText);
		tabTexts.add(myselfText);
	}
	
	// ** 注册接收customer消息 ** //
	public void registerMessageReceiver() {
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only affects ordering among receivers of an ordered broadcast for this
		// action.
		filter.setPriority(1000);  
		filter.addAction("com.evtaza.MESSAGE_RECEIVED_ACTION");
		// Registered in onCreate and released in onDestroy, so the receiver keeps running while
		// the activity is paused or in the background.
		registerReceiver(messageReceiver, filter);
	}

	/**
	 * A non-static inner class, so onReceive can call the enclosing activity's refreshFragments
	 * directly.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("rrcc", ">>>>-aa1-MessageReceiver-BBaseActivity-"+ intent.getAction());
			if ("com.evtaza.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				String messge = intent.getStringExtra("message");
				// A missing extras value reads as 0 and is then left out of the built message.
				int intDat = intent.getIntExtra("extras",0);
				// The refresh runs before the message text is assembled; showMsg is only written
				// to the log.
				refreshFragments();
				Log.d("rrcc", ">>>>-aa2-MessageReceiver-BBaseActivity-"+ messge + "-extras=" + intDat);
				
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				// Only a non-zero extras value is appended. With extras 5, the logged text has one
				// line for the message and one for extras 5.
				if (!TextUtils.isEmpty("" + intDat) && (intDat != 0)) {
					showMsg.append("extras : " + intDat + "\n");
					Log.d("rrcc", ">>>>-bb1-MessageReceiver-BBaseActivity-"+ showMsg.toString());
				}
				
			}
		}
	}
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.homepage_layout:
			// The highlight index and the showTab index must match, or the bar and the shown
			// fragment would disagree.
			tabController.select(0);
			showTab(0);
			break;
		case R.id.order_layout:
			tabController.select(1);
			showTab(1);
			break;
		case R.id.user_layout:
			tabController.select(2);
			showTab(2);
			break;
		case R.id.product_layout:
			tabController.select(3);
			showTab(3);
			break;
		case R.id.myself_layout:
			tabController.select(4);
			showTab(4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbase);

		findTabViews();
		setTabListeners();
		initTabLists();

		// tab controller
		tabController = new TabHighlighter(tabImages, normalIcons,
				selectedIcons, tabTexts, 0);
		// Selecting 0 here and calling showTab(0) below start the activity on the home tab with a
		// matching highlight.
		tabController.select(0);

		// Fragment manager
		fragmentManager = getSupportFragmentManager();
		// After recreation the FragmentManager restores the fragments tagged tab0 to tab4, but
		// this new instance's fragment fields are null. Removing them before showTab(0) keeps a
		// second home fragment from being added over a restored one, with old tabs left on screen
		// behind it.
		if (savedInstanceState != null) {
			FragmentTransaction restored = fragmentManager.beginTransaction();
			// 5 is the tab count, and the tags built here must match those used in showTab.
			for (int i = 0; i < 5; i++) {
				Fragment f = fragmentManager.findFragmentByTag("tab" + i);
				if (f != null) {
					restored.remove(f);
				}
			}
			restored.commit();
		}
		showTab(0);
		// Registered after the views and first tab exist, so a message that arrives right away can
		// refresh a real fragment.
		registerMessageReceiver();
		
		AppManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate and runs before super.onDestroy.
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		isResumed = false;
		super.onPause();
		// JPushInterface gets matching onPause and onResume calls, each after the superclass
		// handler.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		isResumed = true;
		super.onResume();
		JPushInterface.onResume(this);
	}
}
