/*
 * Shows a list of bank accounts, one row each with account number, bank name and account holder
 * name, each after a Chinese label. The list passed to the constructor is used as is; there is no
 * setter to replace it.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.URecharge;
import com.evtaza.util.ViewUtil;

import java.util.List;

public class RechargeAccountAdapter extends BaseAdapter {
    private Context context;
    private List<URecharge.account> accounts;

    public RechargeAccountAdapter(Context context, List<URecharge.account> accounts) {
        super();
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // The constructor's list is read without a check, so it must be non-null.
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.activity_otherrecharge_item, null);
        }

        TextView tv_bank_account = (TextView) ViewUtil.findViewCached(view, R.id.tv_bank_account);
        TextView tv_bank_name = (TextView) ViewUtil.findViewCached(view, R.id.tv_bank_name);
        TextView tv_account_name = (TextView) ViewUtil.findViewCached(view, R.id.tv_account_name);

        // Each label is joined to the raw value, so a null field shows as the text "null".
        tv_bank_account.setText("银行账号：" + accounts.get(position).getBank_account());
        tv_bank_name.setText("开户银行：" + accounts.get(position).getBank_name());
        tv_account_name.setText("账户名称：" + accounts.get(position).getAccount_name());

        return view;
    }
}
