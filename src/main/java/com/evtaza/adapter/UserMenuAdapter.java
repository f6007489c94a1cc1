/*
 * Supplies menu rows to a list or grid, each row showing the icon and title found at its position
 * in two parallel arrays. A marker view is visible only on the row whose position equals the
 * selected index, and a click on a row's layout is passed to the registered listener together with
 * that row's position.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.util.ViewUtil;

/**
 * 用户中心菜单的adapter
 * 
 */
public class UserMenuAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Titles and icons are read at the same position, so both arrays must keep the same length;
	 * the row count comes from the titles.
	 */
	private String[] titles=new String[] {"","","","","","","","","",};
	private Integer[] icons=new Integer[]{R.drawable.user_qiye,R.drawable.user_dinghuo,R.drawable.user_tuihuo,R.drawable.user_duizhang,
			R.drawable.user_fapiao,R.drawable.user_xiaoxi,R.drawable.user_mima,R.drawable.user_yijian,R.drawable.user_banben};
	
	/**
	 * -1 matches no position, so no marker shows until setSelectedIndex is called.
	 */
	private int selectedIndex=-1;
	
	private OnMenuClickListener listener;
	
	public void setSelectedIndex(int position) {
		this.selectedIndex = position;
		// Redraws all rows, so the marker moves to the new position.
		notifyDataSetChanged();
	}
	
	public UserMenuAdapter(Context context) {
		this.context = context;
	}
	
	public void setOnItemClickListener(OnMenuClickListener listener){
		this.listener=listener;
	}

	public interface OnMenuClickListener{
		public void onItemClick(View view, int position);
	}
	
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		// A recycled row is reused when one is given; the cached lookups below work on either.
		if(convertView==null){
			view=View.inflate(context, R.layout.fragment_umyself_item, null);
		}else{
			view=convertView;
		}
		ImageView iv_function=(ImageView) ViewUtil.findViewCached(view, R.id.iv_function);
		TextView tv_function=(TextView) ViewUtil.findViewCached(view, R.id.tv_function);
		TextView tv_point=(TextView) ViewUtil.findViewCached(view, R.id.tv_point);
		iv_function.setImageResource(icons[position]);
		tv_function.setText(titles[position]);
		tv_point.setVisibility(selectedIndex==position?View.VISIBLE:View.GONE);
		// A new click listener is set on every bind, so a recycled row reports its current
		// position rather than the one it first showed.
		ViewUtil.findViewCached(view, R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(v, position);
			}
		});
		return view;
	}

	
	
}
