/*
 * Shows a list of statements, one row per entry, with the type, order code, amount, order time and
 * platform strings copied into five TextViews. The adapter keeps its own list, which setStatements
 * refills.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UStatement;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class StatementAdapter extends BaseAdapter {
    private Context context;
    private List<UStatement.StatementList> statements;

    /**
     * Starts with an empty list owned by the adapter; setStatements only refills it.
     */
    public StatementAdapter(Context context) {
        this.context = context;
        statements = new ArrayList<>();
    }

    /**
     * Copies the entries, so later changes to the caller's list do not show until this is called
     * again; addAll throws on a null argument.
     */
    public void setStatements(List<UStatement.StatementList> statements) {
        this.statements.clear();
        this.statements.addAll(statements);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return statements.size();
    }

    @Override
    public Object getItem(int position) {
        return statements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_ustatementlist_item, null);
        }
        TextView tvType = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_type);
        TextView tvCode = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_code);
        TextView tvPrice = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_price);
        TextView tvTime = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_time);
        TextView tvPayType = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_pay_type);
        // Values are set as given, with no formatting or null handling.
        tvType.setText(statements.get(position).type);
        tvCode.setText(statements.get(position).ordercode);
        tvPrice.setText(statements.get(position).amount);
        tvTime.setText(statements.get(position).order_time);
        tvPayType.setText(statements.get(position).platform);
        return convertView;
    }
}
