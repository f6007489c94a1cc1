/*
 * Feeds a list of sales territories into a list view, one row per region, using the shared
 * channel-item layout. If the four-argument constructor receives a non-null total, rows use share
 * mode. In share mode a row shows the region name, money with order count, the proportion and a
 * dot colored from colors by position. Otherwise each row shows the plain region name, money and
 * order count. getView reuses recycled rows and switches the visible section every time it fills
 * one.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.BEnterpriseBean;
import com.evtaza.util.ViewUtil;

import java.util.List;

public class TerritoryAdapter extends BaseAdapter {
    private Context                    context;
    private List<BEnterpriseBean.Territory> territories;
    /**
     * Only tested for null: any non-null value selects share mode for every row.
     */
    private Float total;
    /**
     * Read at the row's position, so in share mode it needs one color per territory.
     */
    private int[] colors;
    public TerritoryAdapter(Context context, List<BEnterpriseBean.Territory> territories) {
        this.context = context;
        this.territories = territories;
    }
    public TerritoryAdapter(Context context, List<BEnterpriseBean.Territory> territories,Float total,int[] colors) {
        this.context = context;
        this.territories = territories;
        this.total = total;
        this.colors = colors;
    }
    @Override
    public int getCount() {
        return territories.size();
    }

    @Override
    public Object getItem(int position) {
        return territories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position stands in as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens only when no recycled row is passed in.
            convertView = View.inflate(context, R.layout.fragment_bmain_channel_item, null);
        }
        TextView nameText = (TextView) ViewUtil.findViewCached(convertView, R.id.name_text);
        TextView totalText = (TextView) ViewUtil.findViewCached(convertView, R.id.total_text);
        TextView amountText = (TextView) ViewUtil.findViewCached(convertView, R.id.amount_text);
        RelativeLayout layout_main = (RelativeLayout) ViewUtil.findViewCached(convertView, R.id.layout_main);
        LinearLayout layout_count = (LinearLayout) ViewUtil.findViewCached(convertView, R.id.layout_count);
        TextView name_text_count = (TextView) ViewUtil.findViewCached(convertView, R.id.name_text_count);
        TextView total_text_count = (TextView) ViewUtil.findViewCached(convertView, R.id.total_text_count);
        TextView proportion_count = (TextView) ViewUtil.findViewCached(convertView, R.id.proportion_count);
        View dot2 = ViewUtil.findViewCached(convertView, R.id.dot2);
        final BEnterpriseBean.Territory territory = territories.get(position);
        if(total!=null){
            /**
             * 占比
             */
            layout_main.setVisibility(View.GONE);
            // Both sections are set on every bind because a recycled row may have shown the other
            // one.
            layout_count.setVisibility(View.VISIBLE);
            if(colors!=null){
                // Example: with three colors, row 2 gets the third color.
                dot2.setBackgroundColor(colors[position]);
            }
            if(territories.get(position).getRegionName()!=null){
                name_text_count.setText(territories.get(position).getRegionName());
            }
            if(territories.get(position).getTotal_money() != null && territories.get(position).getOrdersum() !=null){
                // Example: money 900 and count 7 give "900元  / 7笔"; if either value is null, the
                // label keeps its previous text.
                total_text_count.setText(territories.get(position).getTotal_money() + "元"+"  / "+territories.get(position).getOrdersum()+"笔");
            }
            if(territories.get(position).getProportion()!=null){
                // The proportion is shown as returned, with no percent sign added.
                proportion_count.setText(territories.get(position).getProportion());
            }
        }else{
            /**
             * 默认显示
             */
            layout_main.setVisibility(View.VISIBLE);
            layout_count.setVisibility(View.GONE);
            // Exceptions while reading the territory are swallowed, and labels set before the
            // failure keep their new text.
            try {
                nameText.setText(territories.get(position).getRegionName());
                totalText.setText(territories.get(position).getTotal_money() + "元 ");
                amountText.setText(territories.get(position).getOrdersum() + "笔");
            } catch (Exception e) {
            }
        }
        return convertView;
    }
}
