/*
 * Lists a product's SKUs, showing each SKU's attributes, cost, selling price and stock in one row.
 * A row's edit button calls showPriceDialog on the hosting context, which is cast to
 * BProductDetailActivity and so must be that activity, passing the SKU's id, cost and selling
 * price.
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

public class SkuAdapter extends BaseAdapter{
	private Context context;
	private List<BProductDetailBean.sku> skus;
	
	public SkuAdapter(Context context,List<BProductDetailBean.sku> skus){
		this.context = context;
		this.skus = skus;
	}
	@Override
	public int getCount() {
		return skus.size();
	}

	@Override
	public Object getItem(int position) {
		return skus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; a recycled row is re-filled below.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.include_product_detail_item, null);
		}
		
		TextView product_type= (TextView) ViewUtil.get(convertView, R.id.product_type);
		TextView procut_cost= (TextView) ViewUtil.get(convertView, R.id.procut_cost);
		TextView prodcut_price= (TextView) ViewUtil.get(convertView, R.id.prodcut_price);
		TextView prodcut_stock= (TextView) ViewUtil.get(convertView, R.id.prodcut_stock);
		Button btn_edit= (Button) ViewUtil.get(convertView, R.id.btn_edit);
		
		// Each field is set only when non-null; the cost and selling price are shown with a yuan
		// sign in front.
		if(skus.get(position).getAttr()!=null){
			product_type.setText(skus.get(position).getAttr());
		}
		if(skus.get(position).getCost()!=null){
			procut_cost.setText("¥"+skus.get(position).getCost());
		}
		if(skus.get(position).getSellprice()!=null){
			prodcut_price.setText("¥"+skus.get(position).getSellprice());
		}
		if(skus.get(position).getStock()!=null){
			prodcut_stock.setText(skus.get(position).getStock());
		}
		// The listener is replaced on every bind, so the captured position matches the SKU the row
		// currently shows.
		btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BProductDetailActivity)context).showPriceDialog(v,skus.get(position).getId(), skus.get(position).getCost(), skus.get(position).getSellprice());
			}
		});
		return convertView;
	}

}
