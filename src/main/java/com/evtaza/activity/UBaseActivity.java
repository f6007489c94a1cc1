/*
 * Hosts the main screen with a four-tab bottom bar and keeps its badges and keyboard behaviour.
 * bindViews wires each tab layout's click to onClick, which maps the tab to index 0–3 and asks
 * FragmentPresenter to show that fragment. TabHighlighter gets the icon and label views in the
 * same order as the normal and selected icon arrays, so index n means the same tab in every list.
 * Static badge views let static methods update the cart and "myself" counts from outside. A
 * broadcast receiver registered in onCreate and removed in onDestroy refreshes badges when a push
 * message arrives.
 */
package com.evtaza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evtaza.AppManager;
import com.evtaza.R;
import com.evtaza.presenter.FragmentPresenter;
import com.evtaza.util.ProductCart;
import android.text.TextUtils;
import com.evtaza.util.TabHighlighter;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.ProgressView;
import com.evtaza.widget.CTripLinearLayoutScale;

import java.util.ArrayList;
import java.util.List;

public class UBaseActivity extends BaseActivity implements View.OnClickListener, ProgressView {
	/**
	 * True between onResume and onPause, readable by other code without a reference to this
	 * activity.
	 */
	public static boolean isForeground;
	
	//=====标签icon=====begin
	private ImageView homeIcon;
	private ImageView marketIcon;
	private ImageView shopcartIcon;
	private ImageView myselfIcon;
	
	/**
	 * Order home, market, shopcart, myself must match tabIcons; selectedIcons follows the same
	 * order.
	 */
	private Integer[] normalIcons ={
		R.drawable.shouye_moren,
		R.drawable.fenlei_moren,
		R.drawable.gouwu_moren,
		R.drawable.wode_moren
	};
	private Integer[] selectedIcons={
		R.drawable.shouye_dianji,
		R.drawable.fenlei_dianji,
		R.drawable.gouwu_dianji,
		R.drawable.wode_dianji
	};
	
	//=====标签label=====begin
	private TextView homeText;
	private TextView marketText;
	private TextView shopcartText;
	private TextView myselfText;
	
	//=====标签经过处理后的icon列表和label列表，处理通过TabHighlighter=====
	private List<ImageView> tabIcons; //点击时切换成normalIcons或者selectedIcons
	/**
	 * Filled in the same order as tabIcons, so both lists share one index per tab.
	 */
	private List<TextView> tabLabels;
	
	
	//=====导航控制器=====
	private FragmentPresenter navigator;
	/**
	 * Built in onCreate only after initTabLists, because it is given the icon and label lists.
	 */
	private TabHighlighter tabController;
	//=========购物车数量===========
	private static TextView shopcartAmountView; 
	//=======工单下一步提醒===========
	private static TextView myselfAmountView; 
	
	//绑定所有的标签视图的点击监听
	private void bindViews(View layout){
		// Each tab layout reports its click to this activity; onClick tells the tabs apart by view
		// id.
		CTripLinearLayoutScale homeTab = (CTripLinearLayoutScale) ViewUtil.findView(layout, R.id.homepage_layout);
		homeTab.setOnItemClickListener(this);
		homeIcon = (ImageView) ViewUtil.findView(layout, R.id.homepage_image);
		homeText = (TextView) ViewUtil.findView(layout, R.id.homepage_text);
		
		CTripLinearLayoutScale marketTab = (CTripLinearLayoutScale)ViewUtil.findView(layout, R.id.market_layout);
		marketTab.setOnItemClickListener(this);
		marketIcon = (ImageView) ViewUtil.findView(layout, R.id.market_image);
		marketText = (TextView) ViewUtil.findView(layout, R.id.market_text);
		
		CTripLinearLayoutScale shopcartTab = (CTripLinearLayoutScale)ViewUtil.findView(layout, R.id.shopcart_layout);
		shopcartTab.setOnItemClickListener(this);
		shopcartIcon = (ImageView) ViewUtil.findView(layout, R.id.shopcart_image);
		shopcartText = (TextView) ViewUtil.findView(layout, R.id.shopcart_text);
		
		CTripLinearLayoutScale myselfTab = (CTripLinearLayoutScale)ViewUtil.findView(layout, R.id.myself_layout);
		myselfTab.setOnItemClickListener(this);
		myselfIcon = (ImageView) ViewUtil.findView(layout, R.id.myself_image);
		myselfText = (TextView) ViewUtil.findView(layout, R.id.myself_text);
		//购物车数量
		shopcartAmountView = (TextView) ViewUtil.findView(layout, R.id.shopcart_amount);
		myselfAmountView = (TextView) ViewUtil.findView(layout, R.id.myself_amount);
		
		updateShopcartAmount();
	}
	
	//判定与EditText之间有无边界
	private boolean isTouchOutsideEditText(View v, MotionEvent event) {
		// Any non-EditText or null view returns false, so the keyboard stays. The bounds test is
		// strict: an EditText at window position (20,100) sized 200x50 counts as touched only for
		// 20<x<220 and 100<y<150, so a touch on its edge hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] xy = { 0, 0 };
			v.getLocationInWindow(xy);
			int left = xy[0];
			int top = xy[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// 判定是不是在该输入框中OnTouch，如果不是隐藏输入法
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				//在文本框的范围内
				return false;
			} else {
				//不在文本框的范围，需要隐藏软件键盘
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 更新我的界面数字提醒
	 * @param amount 提醒数量
	 */
	public static void updateMyselfAmountVisibility(String amount){
		//数量为"0"时隐藏，否则显示
		myselfAmountView.setVisibility(amount.equals("0") ? View.GONE : View.VISIBLE);
	}

	/**
	 * Depends on bindViews having set shopcartAmountView. A count of 0 or less hides the badge; 3
	 * shows it with the text "3".
	 */
	public static void updateShopcartAmount(){
		//获取要加入购物车的商品种类数
		int count = ProductCart.getInstance().getCount();
		//购物车商品种类数为0时不显示商品数量，否则显示
		if(count <= 0){
			shopcartAmountView.setVisibility(View.GONE);
		}
		else {				
			shopcartAmountView.setVisibility(View.VISIBLE);
			shopcartAmountView.setText(count + "");
		}
	}
	
	/**
	 * Must run after bindViews, which sets the icon and text fields read here.
	 */
	private void initTabLists(){
		tabIcons = new ArrayList<ImageView>();
		tabIcons.add(homeIcon);
		tabIcons.add(marketIcon);
		tabIcons.add(shopcartIcon);
		tabIcons.add(myselfIcon);
		
		tabLabels = new ArrayList<TextView>();
		tabLabels.add(homeText);
		tabLabels.add(marketText);
		tabLabels.add(shopcartText);
		tabLabels.add(myselfText);
	}
	
	/**
	 * index表示各个标签，从左到右依次为：0,1,2,3
	 */
	public void switchTab(int index){
		// Unlike onClick, this also updates the highlight directly before switching the fragment.
		highlightTab(index);
		// Updates the highlight and the fragment.
		navigator.selectFragment(toTabIndex(index));
	}
	
	/**
	 * Returns the id unchanged, so tab order and fragment index are the same.
	 */
	public int toTabIndex(int tabId){
		return tabId;
	}
	
	/**
	 * 切换标签的样式、内容
	 */
	@Override
	public void highlightTab(int index) {
		tabController.select(index);
	}

	/*
	 * (non-Javadoc)
	 * 点击屏幕任何区域隐藏键盘
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts only on ACTION_DOWN and always passes the event on, so the touch still reaches its
		// target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 隐藏键盘
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// A null token skips hiding.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	//for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * Action string the receiver filters on; only broadcasts with this action are handled.
	 */
	private static final String MESSAGE_RECEIVED_ACTION = "com.evtaza.MESSAGE_RECEIVED_ACTION";
	
	/**
	 * The filter uses the highest system priority; the receiver must be unregistered later, as
	 * onDestroy does.
	 */
	public void registerMessageReceiver() {
	    mMessageReceiver = new MessageReceiver();
	    IntentFilter filter = new IntentFilter();
	    filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
	    filter.addAction(MESSAGE_RECEIVED_ACTION);
	    registerReceiver(mMessageReceiver, filter);
	}
	////////////////////////////////////////////////
	////    各个标签按钮
	////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		// An unmatched view id leaves index 0, so it selects the first tab. Only the fragment is
		// switched here; highlightTab is not called.
		int index = 0;
		switch (v.getId()) {
		case R.id.homepage_layout:
			index = 0;
			break;
		case R.id.market_layout:
			index = 1;
			break;
		case R.id.shopcart_layout:
			index = 2;
			break;
		case R.id.myself_layout:
			index = 3;
			break;
		}
		navigator.selectFragment(toTabIndex(index));
	}

	/**
	 * Order matters: navigator and the views exist before the first selectFragment, and the tab
	 * lists exist before TabHighlighter is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = View.inflate(this, R.layout.activity_ubase, null); 
		setContentView(layout);
		//设置for Activity Manager
		AppManager.getInstance().addActivity(this);
		appContext = this;
		
		navigator = new FragmentPresenter(this, getSupportFragmentManager());
		bindViews(layout);
		initTabLists();
		
		tabController = new TabHighlighter(tabIcons, normalIcons, selectedIcons, tabLabels, 1);
		
		//默认选中第一个标签
		navigator.selectFragment(toTabIndex(0));
		
	    registerMessageReceiver();
	}
	
	/**
	 * The foreground flag is cleared before the rest of the pause work, and JPush is told about
	 * the pause.
	 */
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	    JPushInterface.onPause(this);
	}
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		Log.d("rrcc", ">>>-uBaseA--onResume-");
	    JPushInterface.onResume(this);
	}

	/**
	 * Pairs with registerMessageReceiver in onCreate.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	//for receive customer msg from jpush server
	public class MessageReceiver extends BroadcastReceiver {
	    /**
	     * Reads the "message" and "extras" extras (extras defaults to 0), asks the presenter to
	     * refresh the visible badge, then logs both values.
	     */
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
	            String messge = intent.getStringExtra("message");
	            int extras = intent.getIntExtra("extras", 0);
	            navigator.refreshVisibleBadge();
	            Log.d("rrcc", ">>>>--MessageReceiver-UBaseActivity-" + messge + "-extras=" + extras);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!TextUtils.isEmpty(extras + "") && extras != 0) {
					showMsg.append("extras : " + extras + "\n");
				}
	        }
	    }
	}
}
