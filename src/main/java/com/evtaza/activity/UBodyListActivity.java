/*
 * Shows the order bodies of the currently loaded order details in a list. onCreate builds the list
 * and its adapter, then hands the adapter the bodies taken from UBean.mOrderDetailsData. Each row
 * shows the product image, name, SKU attributes, quantity, price and, when nonzero, a gift count.
 * Back, the key or the back(View) handler, closes the screen.
 */
package com.evtaza.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtaza.R;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UOrderDetails.orderBody;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单主体工单列表界面，显示主工单(body)列表
 */
public class UBodyListActivity extends BaseActivity{
	private ListView listView;
	private OrderBodyAdapter adapter;
	
	/**
	 * Must run before loadOrderBodies, which passes data to this adapter.
	 */
	private void initListView(View layout){
		listView = (ListView)ViewUtil.findView(layout, R.id.body_listview);
		adapter = new OrderBodyAdapter();
		listView.setAdapter(adapter);
	}
	
	/**
	 * Reads the shared order-details object, so it must already be loaded when this screen opens.
	 */
	private void loadOrderBodies(){
		List<orderBody> bodies = UBean.mOrderDetailsData.getOrderBody();
		adapter.setBodies(bodies);
	}
	
	/**
	 * Takes a View so it can act as a click handler; it just closes the screen.
	 */
	public void back(View source){
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = View.inflate(this, R.layout.activity_ubodylist, null); 
		setContentView(layout);
		
		initListView(layout);
		loadOrderBodies();
	}

	/**
	 * Back closes the screen and consumes the key; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	class OrderBodyAdapter extends BaseAdapter{
		/**
		 * Starts empty so getCount returns 0 before setBodies is called.
		 */
		private List<orderBody> bodies = new ArrayList<orderBody>();
		
		/**
		 * Keeps the given list itself, not a copy, and redraws the rows.
		 */
		public void setBodies(List<orderBody> bodies){
			this.bodies = bodies;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {return bodies.size();}

		@Override
		public Object getItem(int position) {return bodies.get(position);}

		@Override
		public long getItemId(int position) {return position;}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and inflates a new one only when none is available; views are
			// looked up through ViewUtil.findViewCached.
			if(convertView == null){
				convertView = View.inflate(appContext, R.layout.activity_ubodylist_item, null);
			}
			orderBody body =  bodies.get(position);
			
			ImageView imageView = (ImageView)ViewUtil.findViewCached(convertView, R.id.iv_product);
			TextView nameView = (TextView)ViewUtil.findViewCached(convertView, R.id.tv_name);
			LinearLayout saleLayout = (LinearLayout)ViewUtil.findViewCached(convertView, R.id.sales_layout);
			TextView skuView = (TextView)ViewUtil.findViewCached(convertView, R.id.tv_sku_attr);
			TextView amountView = (TextView)ViewUtil.findViewCached(convertView, R.id.tv_amount);
			TextView priceView = (TextView)ViewUtil.findViewCached(convertView, R.id.tv_price);
			TextView giftAmountView = (TextView)ViewUtil.findViewCached(convertView, R.id.tv_gift_amount);
			// The image is loaded from the body's image URL with the shared display options.
			ImageLoader.getInstance().displayImage(body.getImg(), imageView, ImageDisplayOptions.buildDisplayOptions());
			nameView.setText(body.getProduct_name());
			skuView.setText(body.getProduct_sku_attr());
			//===数量、价格
			amountView.setText("x" + body.getAmount());
			priceView.setText("¥" + body.getPrice());
			// A gift count of 0 or less hides the label; 2 shows "(赠2)". The row also shows e.g.
			// "x3" and "¥12.5" for amount 3 and price 12.5.
			if(body.getActive_num() <= 0){
				giftAmountView.setVisibility(View.GONE);
			} else {
				giftAmountView.setVisibility(View.VISIBLE);
				giftAmountView.setText("(赠" + body.getActive_num() + ")");
			}

			return convertView;
		}
		
	}

}
