/*
 * Renders recharge amount options as toggle tags and records which one the user picked. A tag's
 * checked state comes from shared fields: the tag at highlightedPosition shows checked, and every
 * other tag shows allChecked. A tag turning on calls setHighlight, which moves the highlight to
 * it. A click then stores selectedIndex and tells the owning UStatementRechargeActivity to clear
 * its amount input. setAllChecked puts every tag in one state and resets the selection.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.evtaza.R;
import com.evtaza.activity.UStatementRechargeActivity;
import com.evtaza.bean.URecharge;
import com.evtaza.util.ViewUtil;

import java.util.List;

public class AmountTagAdapter extends BaseAdapter {

    private Context context;
    private List<URecharge.amount> amounts;
    private boolean allChecked = false;
    private boolean checked = false;
    /**
     * Only this position reads checked; it starts at the constructor's value but shows unchecked
     * until checked becomes true.
     */
    private int highlightedPosition = 0;
    /**
     * -1 means no amount is chosen.
     */
    private int selectedIndex = -1;
    private UStatementRechargeActivity activity;

    public AmountTagAdapter(Context context, List<URecharge.amount> amounts, int highlightedPosition, UStatementRechargeActivity activity){
        this.context = context;
        this.amounts = amounts;
        this.highlightedPosition = highlightedPosition;
        this.activity = activity;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Asks for a redraw before updating the fields; the list rebuilds rows on a later layout pass,
     * so getView still reads the new values. Example: setHighlight(2, true) with allChecked false
     * leaves only tag 2 checked.
     */
    public void setHighlight(int position,boolean checked) {
        this.notifyDataSetChanged();
        this.highlightedPosition = position;
        this.checked = checked;
    }

    /**
     * With checked false, no position is singled out, so every tag shows allChecked, and the
     * selection drops to -1 until the next click.
     */
    public void setAllChecked(boolean checked) {
        this.allChecked = checked;
        this.checked = false;
        this.selectedIndex = -1;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return amounts.size();
    }

    @Override
    public Object getItem(int position) {
        return amounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        URecharge.amount amount = amounts.get(position);

        if(convertView==null){
            convertView = View.inflate(context, R.layout.activity_urecharge_tag_item,null);
        }

        final ToggleButton togglebutton = ViewUtil.findViewCached(convertView, R.id.tv_tag);
        togglebutton.setText(amount.getName());
        togglebutton.setTextOn(amount.getName());
        togglebutton.setTextOff(amount.getName());
        // Detaches the listener a recycled row still carries, so the setChecked below does not
        // fire it and move the highlight.
        togglebutton.setOnCheckedChangeListener(null);
        togglebutton.setChecked(position==highlightedPosition?checked:allChecked);
        togglebutton.setBackgroundResource(togglebutton.isChecked()? R.drawable.screening_tags_selector : R.drawable.screening_tags_normal);

        togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                togglebutton.setBackgroundResource(isChecked? R.drawable.screening_tags_selector : R.drawable.screening_tags_normal);
                // Only a tag turning on updates shared state; turning off changes just this
                // button's background.
                if(isChecked){
                    checked = isChecked;
                    setHighlight(position,checked);
                }
            }
        });

        togglebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read after the toggle has flipped, so unchecking a tag resets the selection to
                // -1 before the activity clears its amount input.
                selectedIndex = togglebutton.isChecked()?position:-1;
                activity.clearAmountInput();
            }
        });

        return convertView;
    }

}
