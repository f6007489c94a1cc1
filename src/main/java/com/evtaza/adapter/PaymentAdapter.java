/*
 * Lists payment methods as single-choice rows, showing each name and a check mark on the selected
 * one. A tap on a row's check area stores that position and redraws, so the mark moves to that
 * row. The host reads the choice through getSelectedIndex.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.URecharge;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends BaseAdapter {

	private Context context;
	List<URecharge.Payment> payments;

	public PaymentAdapter(Context context,List<URecharge.Payment> payments) {
		this.context = context;
		this.payments = payments;
	}

	private boolean enabled = false;
	/**
	 * Starts at 0, so the first payment is marked until the user taps another.
	 */
	private int selectedIndex = 0;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one here, so this and later calls see zero rows.
		if(payments==null){
			payments = new ArrayList<URecharge.Payment>();
		}
		return payments.size();
	}

	@Override
	public Object getItem(int position) {
		return payments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_actionsheet_item2, null);
		}

		RelativeLayout rl_checked = ViewUtil.findViewCached(convertView, R.id.checked_layout);
		TextView tv_time = ViewUtil.findViewCached(convertView, R.id.time_text);
		ImageView img_checked = ViewUtil.findViewCached(convertView, R.id.checked_image);
		ImageView img_zfb = ViewUtil.findViewCached(convertView, R.id.img_zfb);

		tv_time.setText(" "+payments.get(position).getName());

		// Only entries whose payment code is exactly the string "1" show the img_zfb icon. Any
		// other code, including "01" or " 1", hides it.
		if (payments.get(position).getPayment_code().equals("1")){
			img_zfb.setVisibility(View.VISIBLE);

		}else {
			img_zfb.setVisibility(View.INVISIBLE);
		}

		rl_checked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = position;
				// Redrawing lets each row re-run the check below, so the mark leaves the old row.
				notifyDataSetChanged();
			}
		});


		if (selectedIndex == position) {
			img_checked.setVisibility(View.VISIBLE);
			img_checked.setImageResource(R.drawable.pay_chk_selected);
		}else{
			img_checked.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
