/*
 * Lists a product's sales channels, showing each channel's name, sale state, discount and price.
 * Every row has an open button and a close button, and only one of them is shown depending on the
 * sale state. A button press passes the channel id and a new state to updateChannel on the hosting
 * context, which is cast to BProductDetailActivity and so must be that activity.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.activity.BProductDetailActivity;
import com.evtaza.bean.BProductDetailBean;
import com.evtaza.util.ViewUtil;

import java.util.List;

public class ChannelAdapter2 extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference, so changes made by the caller appear once the adapter is notified.
	 */
	private List<BProductDetailBean.channel> channels;
	
	public ChannelAdapter2(Context context,List<BProductDetailBean.channel> channels){
		this.context = context;
		this.channels = channels;
	}
	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; a recycled row is re-filled below.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.include_product_detail_item2, null);
		}
		
		TextView channel_name= (TextView) ViewUtil.get(convertView, R.id.channel_name);
		TextView channel_status= (TextView) ViewUtil.get(convertView, R.id.channel_status);
		TextView channel_sale= (TextView) ViewUtil.get(convertView, R.id.channel_sale);
		TextView channel_price= (TextView) ViewUtil.get(convertView, R.id.channel_price);
		final Button channel_open= (Button) ViewUtil.get(convertView, R.id.channel_open);
		final Button channel_close= (Button) ViewUtil.get(convertView, R.id.channel_close);
		
		if(channels.get(position).getChannel_name()!=null){
			channel_name.setText(channels.get(position).getChannel_name());
		}
		// Issale "0" shows the stopped-sale label and offers the open button; any other value
		// shows the on-sale label and offers the close button. The field must not be null, since
		// equals is called on it.
		if(channels.get(position).getIssale().equals("0")){
			channel_status.setText("停售");
			channel_open.setVisibility(View.VISIBLE);
			channel_close.setVisibility(View.GONE);
		}
		else{
			channel_status.setText("销售中");
			channel_open.setVisibility(View.GONE);
			channel_close.setVisibility(View.VISIBLE);
		}
		if(channels.get(position).getChannel_discount()!=null){
			channel_sale.setText(channels.get(position).getChannel_discount());
		}
		if(channels.get(position).getPrice()!=null){
			// The price is shown with a yuan sign in front; null name, discount or price fields
			// skip their setText.
			channel_price.setText("¥"+channels.get(position).getPrice());
		}
		
		// Open requests state "1" and close requests "0" for this row's channel id; the listeners
		// are replaced on every bind, so the captured position matches the row's current item.
		channel_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BProductDetailActivity)context).updateChannel(channels.get(position).getId(),"1");
			}
		});
		channel_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BProductDetailActivity)context).updateChannel(channels.get(position).getId(),"0");
			}
		});
		return convertView;
	}

}
