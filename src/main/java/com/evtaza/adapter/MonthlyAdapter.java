/*
 * Feeds monthly order totals into a list view, one row per month, inflated from the shared
 * channel-item layout. A non-null total selects share mode. That mode shows the month, the
 * all-order price and count, a colored dot, and a percentage computed here from the
 * completed-order price over total. Otherwise rows show the month, the all-order price and the
 * count. getView reuses recycled rows and switches the visible section on each bind.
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

public class MonthlyAdapter extends BaseAdapter {
    private Context             context;
    private List<BEnterpriseBean.Monthly>       monthlies;
    /**
     * In share mode this is the divisor for each month's completed-order price, so the percentages
     * are taken of this sum.
     */
    private Float total;
    /**
     * Indexed by row position, so it needs an entry for each month.
     */
    private int[] colors;
    public MonthlyAdapter(Context context, List<BEnterpriseBean.Monthly> monthlies) {
        this.context = context;
        this.monthlies = monthlies;
    }

    public MonthlyAdapter(Context context, List<BEnterpriseBean.Monthly> monthlies,Float total,int[] colors) {
        this.context = context;
        this.monthlies = monthlies;
        this.total = total;
        this.colors = colors;
    }
    @Override
    public int getCount() {
        return monthlies.size();
    }

    @Override
    public Object getItem(int position) {
        return monthlies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflate only when no recycled row is supplied.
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
        if(total!=null){
            /**
             * 占比
             */
            layout_main.setVisibility(View.GONE);
            // Toggling both sections keeps a recycled row from showing parts of the other mode.
            layout_count.setVisibility(View.VISIBLE);
            if(colors!=null){
                dot2.setBackgroundColor(colors[position]);
            }
            if(monthlies.get(position).getMonth()!=null){
                // Integer.valueOf drops leading zeros, so a month of "03" is shown as "3月".
                name_text_count.setText(Integer.valueOf(monthlies.get(position).getMonth()) + "月");
            }
            if(monthlies.get(position).getAll_order_price() != null && monthlies.get(position).getAll_order_cnt()!=null){
                // Example: price 5000 and count 12 give "5000元  / 12笔".
                total_text_count.setText(monthlies.get(position).getAll_order_price() + "元"+"  / "+monthlies.get(position).getAll_order_cnt()+"笔");
            }
            // The completed count is only checked for null; the percentage uses only the completed
            // price.
            if(monthlies.get(position).getComplete_order_cnt()!=null && monthlies.get(position).getComplete_order_price()!=null){
                // Example: a completed price of "250" over a total of 1000 gives 25.0; Math.round
                // makes 25, and the float cast prints "25.0%".
                proportion_count.setText((float) Math.round(Float.valueOf(monthlies.get(position).getComplete_order_price()) / total * 100) +"%");
            }
        }else{
            /**
             * 默认显示
             */
            layout_main.setVisibility(View.VISIBLE);
            layout_count.setVisibility(View.GONE);
            // A month that cannot be parsed leaves the name blank; fields set before the failure
            // keep their new text.
            try {
                totalText.setText(monthlies.get(position).getAll_order_price()+ "元 ");
                amountText.setText(monthlies.get(position).getAll_order_cnt()+ "笔");
                nameText.setText(Integer.valueOf(monthlies.get(position).getMonth()) + "月");
            } catch (Exception e) {
                nameText.setText("");
            }
        }
        return convertView;
    }

}
