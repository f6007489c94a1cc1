/*
 * Adds to BaseView an invoice list call with an isAppend flag, plus tip and no-more message calls.
 */
package com.evtaza.view;

import com.evtaza.bean.UInvoice;

import java.util.List;

public interface InvoiceView extends BaseView {
    void showInvoices(boolean isAppend, List<UInvoice.Invoice> invoiceList);

    void showInvoiceTip(String message);

    void showNoMore(String message);
}
