/*
 * Shows statement types as a grid of toggle buttons, using the same selection state as the period
 * grid. The row at selectedPosition shows selected, and all other rows show allChecked. Checking a
 * button moves the selection to that row and redraws. checkedPosition holds the last tapped row if
 * it ended checked, else -1. Here the background is changed only in the listener, not when the row
 * is bound.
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

public class StatementTypeAdapter extends BaseAdapter {

    private Context context;
    private boolean allChecked=false;
    /**
     * Checked state of the row at selectedPosition; every other row shows allChecked.
     */
    private boolean selected=false;
    private int selectedPosition=0;
    private int checkedPosition=-1;
    List<UStatement.StatementType> types;

    public StatementTypeAdapter(Context context, List<UStatement.StatementType> types) {
        this.context = context;
        this.types = types;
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
     * Resets the selection and the tapped row; the row at selectedPosition now shows unchecked
     * whatever allChecked is.
     */
    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
        selected=false;
        checkedPosition=-1;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list becomes empty, so the grid has no rows instead of throwing.
        if(types==null){
            types=new ArrayList<>();
        }
        return types.size();
    }

    @Override
    public Object getItem(int i) {
        return types.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final UStatement.StatementType type=types.get(position);

        View v = view;
        if (v == null) {
            v = View.inflate(context, R.layout.fragment_uscreening_childtags_item, null);
        }

        final ToggleButton tb_child = (ToggleButton) ViewUtil.findViewCached(v, R.id.tv_tag);
        tb_child.setText(type.name);
        tb_child.setTextOn(type.name);
        tb_child.setTextOff(type.name);
        // With selectedPosition 1, selected false and allChecked true, row 1 shows unchecked and
        // the rest checked.
        boolean setChecked=position==selectedPosition?selected:allChecked;
        // The previous bind's listener is still attached, so if this changes the state it runs
        // that listener, with its older position.
        tb_child.setChecked(setChecked);
        tb_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tb_child.setBackgroundResource(isChecked ? R.drawable.screening_tags_selector : R.drawable.screening_tags_normal);
                if (isChecked) {
                    selected=isChecked;
                    // Moves the selection here; the redraw returns the row checked before to
                    // allChecked.
                    setSelection(position,selected);
                } else if (position==selectedPosition) {
                    selected=false;
                }

            }
        });
        tb_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ToggleButton toggles before its click listener runs, so this reads the new
                // state: the row if it ended checked, else -1.
                checkedPosition=tb_child.isChecked()?position:-1;
            }
        });

        return v;

    }
}
