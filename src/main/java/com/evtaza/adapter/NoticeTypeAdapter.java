package com.evtaza.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.TypeListBean;

import java.util.List;

/**
 * One row per notice type. Type "business" gets the message icon and any other type gets the
 * notify icon.
 */
public class NoticeTypeAdapter extends BaseAdapter {

	private List<TypeListBean.NoticeType> types;
	private Context context;
	
	public NoticeTypeAdapter(Context context, List<TypeListBean.NoticeType> types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_message_notice_type_item, null);
			convertView.setTag(holder);
			holder.iconView = (TextView)convertView.findViewById(R.id.message_img_notice);
			holder.unreadDot = (TextView)convertView.findViewById(R.id.message_notice_circle);
			holder.titleView = (TextView)convertView.findViewById(R.id.message_title);
			holder.actionButton = (TextView)convertView.findViewById(R.id.message_notice_btn);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		TypeListBean.NoticeType type = types.get(position);
		// A null entry yields null instead of a row.
		if(type == null){
			return null;
		}
		String message_type = type.getMessage_type();
		Log.d("rrcc", ">>>--type="+message_type+"---name="+type.getName());
		// getMessage_type must not be null here.
		if(message_type.equals("business")){
			holder.iconView.setBackgroundResource(R.drawable.icon_message);  
		}	
		else{
			holder.iconView.setBackgroundResource(R.drawable.icon_notify);
		}
		holder.titleView.setText(type.getName());
		// The unread dot shows when have_unread is "0" and hides for any other value. The value
		// must not be null.
		if(type.getHave_unread().equals("0")){
			holder.unreadDot.setVisibility(View.VISIBLE);
		}else{
			holder.unreadDot.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView iconView;
		TextView unreadDot;
		TextView titleView;
		TextView actionButton;
	}
}
