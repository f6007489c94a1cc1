/*
 * Lists sales channels in one of two layouts chosen by the constructor. With the four-argument
 * constructor each row shows the count layout: a coloured dot, the channel name, money and order
 * count, and a percentage. With the two-argument one it shows name, money and order count in the
 * main layout. Views are looked up through ViewUtil.findViewCached on recycled rows.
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

public class ChannelAdapter extends BaseAdapter{

    private Context context;
    private List<BEnterpriseBean.Channel> channels;
    /**
     * Only whether this is null is checked: non-null selects the count layout, and its value is
     * never read.
     */
    private Float maxProportion;
    /**
     * Read by position, so when set it needs at least one colour per channel.
     */
    private int[] colors;

    /**
     * Leaves maxProportion and colors null, so every row uses the main layout.
     */
    public ChannelAdapter(Context context, List<BEnterpriseBean.Channel> channels) {
        this.context = context;
        this.channels = channels;
    }
    public ChannelAdapter(Context context, List<BEnterpriseBean.Channel> channels, Float maxProportion, int[] colors) {
        this.context = context;
        this.channels = channels;
        this.maxProportion=maxProportion;
        this.colors=colors;
    }
    @Override
    public int getCount() {
        return channels.size();
    }
    @Override
    public Object getItem(int i) {
        return channels.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v=view;
        if(v==null){
            v=View.inflate(context,R.layout.fragment_bmain_channel_item,null);
        }
        TextView nameText=(TextView) ViewUtil.findViewCached(v,R.id.name_text);
        TextView totalText=(TextView) ViewUtil.findViewCached(v,R.id.total_text);
        TextView amountText=(TextView) ViewUtil.findViewCached(v,R.id.amount_text);
        RelativeLayout layoutMain=(RelativeLayout) ViewUtil.findViewCached(v,R.id.layout_main);
        LinearLayout layoutCount=(LinearLayout) ViewUtil.findViewCached(v,R.id.layout_count);
        TextView nameTextCount=(TextView) ViewUtil.findViewCached(v,R.id.name_text_count);
        TextView totalTextCount=(TextView) ViewUtil.findViewCached(v,R.id.total_text_count);
        TextView proportionCount=(TextView) ViewUtil.findViewCached(v,R.id.proportion_count);
        View dot2 = ViewUtil.findViewCached(v, R.id.dot2);
        if(maxProportion!=null){
            layoutMain.setVisibility(View.GONE);
            layoutCount.setVisibility(View.VISIBLE);
            if(colors!=null){
                dot2.setBackgroundColor(colors[position]); //动态设置
            }
            // Each field is written only when non-null; otherwise the TextView keeps whatever text
            // it already held.
            if(channels.get(position).getChannelname()!=null){
                nameTextCount.setText(channels.get(position).getChannelname());
            }
            if(channels.get(position).getTotal_money()!=null && channels.get(position).getOrdersum()!=null){
                // A total of 120.5 with 3 orders shows as "120.5元  / 3笔".
                totalTextCount.setText(channels.get(position).getTotal_money()+"元  / " +channels.get(position).getOrdersum()+"笔");
            }
            if(channels.get(position).getProportion()!=null){
                proportionCount.setText(channels.get(position).getProportion()+"%");
            }
        }else{
            layoutMain.setVisibility(View.VISIBLE);
            layoutCount.setVisibility(View.GONE);
            // Null values concatenate as "null"; any exception is ignored and leaves the row as it
            // was.
            try{
                nameText.setText(channels.get(position).getChannelname());
                totalText.setText(channels.get(position).getTotal_money()+"元 ");
                amountText.setText(channels.get(position).getOrdersum()+"笔");
            }catch (Exception e){
            }
        }
        return v;
    }

}
