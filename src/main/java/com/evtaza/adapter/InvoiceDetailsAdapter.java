/*
 * Shows invoice detail fields as label and value rows, with a full-width colon added after each
 * label. setItems copies the given entries into the adapter's own list, so later changes to the
 * caller's list reach the adapter only through another setItems call.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UInvoiceDetails;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<UInvoiceDetails.Item> items;

    public InvoiceDetailsAdapter(Context context) {
        this.context = context;
        // Starts empty so the list can be attached before any data arrives; getCount then returns
        // 0.
        items = new ArrayList<>();
    }

    public void setItems(List<UInvoiceDetails.Item> items) {
        // Clearing first makes each call replace the rows instead of appending to them.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final UInvoiceDetails.Item item = items.get(i);

        if (view == null) {
            view = View.inflate(context, R.layout.activity_uinvoice_details_item, null);
        }
        
        TextView label = (TextView) ViewUtil.findViewCached(view, R.id.tv_label);
        TextView value = (TextView) ViewUtil.findViewCached(view, R.id.tv_value);

        // For a label of "Amount" the row shows "Amount：" followed by the value in its own view.
        label.setText(item.label + "：");
        value.setText(item.value);

        return view;
    }

}
