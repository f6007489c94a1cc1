/*
 * Binds a list of customer records to rows showing company, enabled state and channel. Tapping a
 * row's layout opens the customer detail screen, passing the customer's account. Rows are recycled
 * through convertView, and their child views are found with ViewUtil.findViewCached.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.activity.BCustomerDetailActivity;
import com.evtaza.bean.BCustomerBean;
import com.evtaza.util.ViewUtil;

import java.util.List;

public class CustomerListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Used as passed in and read without a null check by getCount and getView, so it must be
	 * non-null.
	 */
	private List<BCustomerBean.Customer> customers;
	
	public CustomerListAdapter(Context context, List<BCustomerBean.Customer> customers) {
		super();
		this.context = context;
		this.customers = customers;
	}
	
	@Override
	public int getCount() {
		return customers.size();
	}

	@Override
	public Object getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids follow the list order rather than the customer.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates a new row only when no recycled one is offered.
		if (view == null) {
			view = View.inflate(context, R.layout.fragment_bcustomer_item, null);
		}
		LinearLayout layout = (LinearLayout)ViewUtil.findViewCached(view, R.id.customerlayout);
		TextView customerName = (TextView)ViewUtil.findViewCached(view, R.id.customer_name);
		TextView customerStatus = (TextView)ViewUtil.findViewCached(view, R.id.customer_status);
		TextView customerChannel = (TextView)ViewUtil.findViewCached(view, R.id.customer_channel);
		
		final BCustomerBean.Customer customer = customers.get(position);
		if(customer!=null){
			if(customer.getCompany()!=null){
				customerName.setText(customer.getCompany());
			}
			// Only the exact string "0" counts as enabled (开启); any other value, including null,
			// shows 停用.
			if("0".equals(customer.getIs_del())){
				customerStatus.setText("开启");
				customerStatus.setBackgroundResource(R.color.color_0D);
			}else{
				customerStatus.setText("停用");
				customerStatus.setBackgroundResource(R.color.color_EA);
			}
			if(customer.getChannelname()!=null){
				customerChannel.setText(customer.getChannelname());
			}
			
			// Set again on every bind, so a recycled row opens the customer it now shows, not the
			// one it held before.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String account = customer.getAccount();
					Intent intent = new Intent(context,BCustomerDetailActivity.class);
					intent.putExtra("account", account);
					context.startActivity(intent);
				}
			});
		}
		return view;
	}

}
