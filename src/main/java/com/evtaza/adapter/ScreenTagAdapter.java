/*
 * Shows text labels as toggle tags whose background switches between selected and normal drawables
 * when toggled. Every tag is bound from the same checked value. The adapter records no choice for
 * any single tag.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.evtaza.R;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenTagAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private boolean checked = false;

    public ScreenTagAdapter(Context context){
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored and the current tags stay. Otherwise the items are copied
     * into the adapter's own list, so later changes to the caller's list do not reach it.
     */
    public void setItems(List<String> items){
        if(items==null){
            return;
        }
        if(items.size()==0){
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = View.inflate(context, R.layout.popup_statement_screen_item,null);
        }
        final ToggleButton togglebutton = ViewUtil.findViewCached(convertView, R.id.tv_tag);
        togglebutton.setText(items.get(position));
        togglebutton.setTextOn(items.get(position));
        togglebutton.setTextOff(items.get(position));
        // All tags take this one shared value, so a redraw resets any tag the user toggled.
        togglebutton.setChecked(checked);

        togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                togglebutton.setBackgroundResource(isChecked? R.drawable.screening_tags_selector : R.drawable.screening_tags_normal);
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
