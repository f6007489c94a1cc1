/*
 * Shows term periods as a grid of toggle buttons where at most one row is taken from the selection
 * state. The row at selectedPosition shows selected, and all other rows show allChecked. Checking
 * a button moves the selection there and redraws, so the row checked before falls back to
 * allChecked. checkedPosition records the last tapped row if it ended checked, for callers of
 * getCheckedPosition.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.evtaza.R;
import com.evtaza.bean.UStatement;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PeriodAdapter extends BaseAdapter {

    private Context context;
    private boolean allChecked=false;
    /**
     * Checked state of the row at selectedPosition; all other rows use allChecked.
     */
    private boolean selected=false;
    private int selectedPosition=0;
    /**
     * -1 means no row is recorded as checked.
     */
    private int checkedPosition=-1;
    List<UStatement.TermPeriodList> periods;

    public PeriodAdapter(Context context, List<UStatement.TermPeriodList> periods) {
        this.context = context;
        this.periods = periods;
    }
    //返回位置
    public int getCheckedPosition(){
        return checkedPosition;
    }
    //设置被点击按钮状态
    public void setSelection(int position, boolean selected){
        notifyDataSetChanged();
        this.selectedPosition=position;
        this.selected=selected;
    }
    /**
     * Clears the selection, so after setAllChecked(true) with selectedPosition 0, row 0 shows
     * unchecked and every other row checked.
     */
    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
        this.selected=false;
        this.checkedPosition=-1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(periods==null){
            periods=new ArrayList<>();
        }
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        return periods.size();
    }

    @Override
    public Object getItem(int i) {
        return periods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final UStatement.TermPeriodList period=periods.get(position);
        View v = view;
        if (v == null) {
            v = View.inflate(context, R.layout.fragment_uscreening_childtags_item, null);
        }
        final ToggleButton tb_child = (ToggleButton) ViewUtil.findViewCached(v, R.id.tv_tag);
        tb_child.setText(period.name);
        tb_child.setTextOn(period.name);
        tb_child.setTextOff(period.name);
        // With selectedPosition 2, selected true and allChecked false, row 2 shows checked and
        // every other row unchecked.
        boolean setChecked=position==selectedPosition?selected:allChecked;
        // Removed first so that setting the recycled button's state does not run the previous
        // bind's listener.
        tb_child.setOnCheckedChangeListener(null);
        tb_child.setChecked(setChecked);
        tb_child.setBackgroundResource(setChecked ? R.drawable.screening_tags_selector : R.drawable.screening_tags_normal);
        tb_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tb_child.setBackgroundResource(isChecked ? R.drawable.screening_tags_selector : R.drawable.screening_tags_normal);
                // Only checking moves the selection. Unchecking the selected row clears selected
                // and leaves selectedPosition as it was.
                if (isChecked) {
                    selected=isChecked;
                    // The redraw from setSelection makes the previous selected row show allChecked
                    // again.
                    setSelection(position,selected);
                } else if (position==selectedPosition) {
                    selected=false;
                }
            }
        });
        tb_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ToggleButton toggles before its click listener runs, so isChecked is already
                // the new state: the row if it ended checked, else -1.
                checkedPosition=tb_child.isChecked()?position:-1;
            }
        });
        return v;
    }
}
