/*
 * Lists messages with their title, time and content, and shows a marker icon for messages whose
 * status is "0". Tapping a message's content text opens a follow-up screen chosen by the
 * messageType given at construction. For "business" messages that screen is the order or refund
 * detail for the linked order id. For any other type it is UMessageDetail, which receives the
 * message's fields as extras.
 */
package com.evtaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.activity.UMessageDetail;
import com.evtaza.activity.UOrderDetailsActivity;
import com.evtaza.activity.UOrderRefundDetailsActivity;
import com.evtaza.bean.MmsContentListBean;

import java.util.List;

public class MessageContentAdapter extends BaseAdapter {

	private List<MmsContentListBean.MssContent> messages;
	private Activity activity;
	/**
	 * "business" routes taps to order screens; any other value opens the message detail. It must
	 * not be null, since equals is called on it.
	 */
	private String messageType;

	public MessageContentAdapter(Activity activity,
			List<MmsContentListBean.MssContent> messages, String messagetype) {
		this.activity = activity;
		this.messages = messages;
		this.messageType = messagetype;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.activity_message_content_item, null);
			// The tag can be set before the holder's fields are filled, since the same holder
			// object is filled right after.
			convertView.setTag(holder);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.message_img_content);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.message_name_content);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.message_time_content);
			holder.detailView = (TextView) convertView
					.findViewById(R.id.message_detail_content);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MmsContentListBean.MssContent message = messages.get(position);
		if (message == null) {
			return null;
		}
		final String status = message.status;
		String insert_time = message.insert_time;
		String title = message.title;
		String content = message.content;

		// The later status check decides the icon: status "1" is shown here but hidden again
		// below, so only "0" ends visible. The status must not be null for this first equals.
		if (status.equals("1")) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}
		holder.titleView.setText(title);
		holder.timeView.setText(insert_time);
		holder.detailView.setText(content);
		if (status != null && status.equals("0")) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}
		// Only the content text reacts to taps, not the whole row.
		holder.detailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("rrcc", ">>>--AAABBB--position=" + position);
				if (null != message) {
					if(messageType.equals("business")){
						String order_type = message.order_type;
						String order_id = message.order_id;
						// Order type "1" opens the order details with extra OrderId; any other
						// type opens the refund details, passing the same order_id as RefundId.
						if(order_type.equals("1")){
							Intent intent = new Intent(activity,
									UOrderDetailsActivity.class);
							intent.putExtra("OrderId", order_id);
							activity.startActivity(intent);
						}else{
							Intent intent = new Intent(activity,
									UOrderRefundDetailsActivity.class);
							intent.putExtra("RefundId", order_id);
							activity.startActivity(intent);
						}
					}else{
						// The message detail screen receives the status, title, time, content,
						// message type and id as separate string extras.
						String message_status = message.status;
						String message_name = message.title;
						String message_time = message.insert_time;
						String message_detail = message.content;
						String mssContent_id = message.id;
						Intent intent = new Intent();
						intent.setClass(activity, UMessageDetail.class);
						intent.putExtra("message_status", message_status);
						intent.putExtra("message_name", message_name);
						intent.putExtra("message_time", message_time);
						intent.putExtra("message_detail", message_detail);
						intent.putExtra("message_type", messageType);
						intent.putExtra("id", mssContent_id);
						activity.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView timeView;
		TextView detailView;
	}
}
