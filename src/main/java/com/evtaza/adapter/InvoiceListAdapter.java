/*
 * Lists invoice applications. Each row shows the apply code, status, receipt type, price, title
 * and creation time behind fixed label prefixes. setInvoices copies the data into the adapter's
 * own list and refreshes. Tapping a row's item layout hands that invoice's id to the
 * InvoiceClickListener, which decides what happens next.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UInvoice;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdapter extends BaseAdapter {

    private Context context;
    private InvoiceClickListener listener;
    private List<UInvoice.Invoice> invoices;

    public InvoiceListAdapter(Context context, InvoiceClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Starts empty, so getCount is 0 until setInvoices is called.
        this.invoices = new ArrayList<>();
    }

    public void setInvoices(List<UInvoice.Invoice> invoices) {
        // Clear before addAll so each call replaces the previous contents rather than appending to
        // them.
        this.invoices.clear();
        this.invoices.addAll(invoices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return invoices.size();
    }

    @Override
    public Object getItem(int i) {
        return invoices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Final so the click listener below captures this invoice object itself rather than
        // looking up an index later.
        final UInvoice.Invoice invoice = invoices.get(i);

        if (view == null) {
            view = View.inflate(context, R.layout.activity_uinvoicelist_item, null);
        }

        TextView code = (TextView) ViewUtil.findViewCached(view, R.id.tv_code);
        TextView status = (TextView) ViewUtil.findViewCached(view, R.id.tv_status);
        TextView type = (TextView) ViewUtil.findViewCached(view, R.id.tv_type);
        TextView price = (TextView) ViewUtil.findViewCached(view, R.id.tv_prive);
        TextView title = (TextView) ViewUtil.findViewCached(view, R.id.tv_title);
        TextView time = (TextView) ViewUtil.findViewCached(view, R.id.tv_time);
        LinearLayout item_layout = (LinearLayout) ViewUtil.findViewCached(view, R.id.item_layout);
        
        
        code.setText("申请编号：" + invoice.apply_code);
        status.setText(invoice.status);
        type.setText("开具类型：" + invoice.receipt_type);
        // The price is appended in its plain string form, so 12.5 shows as ¥12.5 with no rounding
        // or padding.
        price.setText("发票金额：¥" + invoice.price);
        title.setText("发票抬头：" + invoice.title);
        // Only an exactly empty title hides the line. VISIBLE is set in every other case so a
        // reused row that an earlier entry hid shows its title again.
        title.setVisibility("".equals(invoice.title) ? View.GONE : View.VISIBLE);
        time.setText("开票时间：" + invoice.create_time);

        // Set on every bind so a reused row reports the id of the invoice it now shows.
        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInvoiceClick(invoice.id);
            }
        });
        
        
        return view;
    }

    public interface InvoiceClickListener {
        void onInvoiceClick(String invoiceId);
    }
}
